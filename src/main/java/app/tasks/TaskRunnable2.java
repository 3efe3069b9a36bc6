package app.tasks;


import app.callback2.FollowSourceCallback;
import error.NewsCacheException;

/**
 * Posts one of two deferred calls chosen by kind. Target and argument must have the types the
 * chosen case casts them to.
 */
public final class TaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SubtitleRenderer target = (SubtitleRenderer) this.target;
                String argument = (String) this.argument;
                target.textView.setSubtitleText(argument);
                return;
            case 1:
                ((FollowSourceCallback) this.target).onItemSelected((NewsCacheException) this.argument);
                return;
        }
    }
}
