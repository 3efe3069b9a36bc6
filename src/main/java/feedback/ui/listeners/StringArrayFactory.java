/*
 * IntFunction returning a new String array of the requested size, the shape Stream.toArray
 * accepts. A negative size throws NegativeArraySizeException.
 */
package feedback.ui.listeners;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import app.logging.Logger2;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    @Override
    public final Object apply(int i) {
        Logger2 logger = AdvancedFeedbackActivity.LOG;
        return new String[i];
    }
}
