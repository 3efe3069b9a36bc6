/*
 * Acts as a callback for three interfaces, and the constructor used sets type to 0, 1 or 2; the
 * other constructor arguments are not stored. invoke casts its argument to hi.b_2 when type is 1
 * and to j6.b_2 otherwise, so a null or mistyped argument fails at once. onComplete requests a
 * forced refresh from RemoteConfigManager2 when a task succeeds with result true and
 * AdsDebugLog.instance is set.
 */
package app.condition;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class CompletionCallback
        implements OnCompleteListener,
        jk.s_2.a_2,
        c6.u_2.a_2 {

    public final int type;

    public CompletionCallback() {
        this.type = 0;
    }

    /**
     * States 4 and 5 count as final and 1 to 3 do not; any other value throws NullPointerException
     * through throw null.
     */
    public static boolean isFinalState(int state) {
        if (state != 1 && state != 2 && state != 3) {
            if (state == 4) {
                return true;
            }
            if (state == 5) {
                return true;
            }
            throw null;
        }
        return false;
    }

    @Override
    public void invoke(Object o) {
        switch (type) {
            case 1:
                ((hi.b_2) o).getClass();
                break;
            default:
                ((j6.b_2) o).getClass();
                break;
        }
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful() && Boolean.TRUE.equals(task.getResult())) {
            if (AdsDebugLog.instance != null) {
                RemoteConfigManager2.forceRefresh();
            }

        }
    }

    public CompletionCallback(hi.b_2.a_2 event, String name, long first, long second) {
        this.type = 1;
    }

    public CompletionCallback(j6.b_2.a_2 event, long time) {
        this.type = 2;
    }
}
