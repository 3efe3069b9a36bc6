/*
 * Process-wide singleton that holds two stacks of native ad presenters, created lazily by get()
 * using double-checked locking.
 */
package ads2;

import androidx.annotation.Nullable;

import java.util.Stack;

public final class ActivityStacks {

    public final Stack<AdsManager.NativeAdPresenter> foregroundStack = new Stack<>();
    public final Stack<AdsManager.NativeAdPresenter> backgroundStack = new Stack<>();

    public static volatile ActivityStacks instance;

    public static ActivityStacks get() {
        if (instance == null) {
            synchronized (ActivityStacks.class) {
                if (instance == null) {
                    instance = new ActivityStacks();
                }
            }
        }
        return instance;
    }

    @Nullable
    public AdsManager.NativeAdPresenter pop(boolean fg) {
        if (fg && !backgroundStack.isEmpty()) {
            return backgroundStack.pop();
        } else if (!fg && !foregroundStack.isEmpty()) {
            return foregroundStack.pop();
        }
        return null;
    }


}
