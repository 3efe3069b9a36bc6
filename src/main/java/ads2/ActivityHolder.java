/*
 * Process-wide singleton that holds one themed activity in a public mutable field; get() creates
 * the instance lazily using double-checked locking on the class, with the volatile field.
 */
package ads2;

import android.annotation.SuppressLint;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

public final class ActivityHolder {
    @SuppressLint("StaticFieldLeak")
    public static volatile ActivityHolder instance;
    public ThemedBaseActivity activity;
    public static ActivityHolder get() {
        if (instance == null) {
            synchronized (ActivityHolder.class) {
                if (instance == null) {
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }

}
