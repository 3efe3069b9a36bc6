/*
 * Wraps one d_2 instance, set at construction and never reassigned.
 */
package app.view;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.d_2;

public final class PagerHolder {

    public PagerHolder(@NonNull d_2 pager) {
        this.pager = pager;
    }

    @NonNull
    public final d_2 pager;

}
