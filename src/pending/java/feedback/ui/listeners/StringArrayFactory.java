package feedback.ui.listeners;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    @Override
    public final Object apply(int i) {
        int i2 = AdvancedFeedbackActivity.INIT_MARKER;
        return new String[i];
    }
}
