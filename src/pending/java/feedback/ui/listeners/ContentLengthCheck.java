package feedback.ui.listeners;

import android.text.Editable;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import java.util.function.Function;

public final class ContentLengthCheck implements Function {
    @Override
    public final Object apply(Object o) {
        CharSequence charSequence = (Editable) o;
        int i = AdvancedFeedbackActivity.INIT_MARKER;
        return charSequence.length() >= 10;
    }
}
