/*
 * Single-method contract that receives an Activity to show something on it.
 */
package app.ads4;

import android.app.Activity;

public interface ActivityAdShower {
    void show(Activity activity);
}
