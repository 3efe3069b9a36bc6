/*
 * Runnable that updates a floating button's badge from a count fixed at construction: it hides the
 * error icon and shows the count text.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.TextView;

import app.util2.LocaleUtils;

import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;

public final class BadgeCountUpdater implements Runnable {
    public final MovableFloatingActionButtonLayout badgeLayout;
    public final int count;

    public BadgeCountUpdater(MovableFloatingActionButtonLayout layout, int videoCount) {
        badgeLayout = layout;
        count = videoCount;
    }

    @Override
    public final void run() {
        MovableFloatingActionButtonLayout fab = badgeLayout;
        fab.ivDetectedVideosError.setVisibility(View.GONE);
        fab.tvDetectedVideos.setVisibility(View.VISIBLE);
        // Above 999 the badge shows three middle dots, so 1000 does; 42 is formatted with the app
        // locale as "42".
        fab.tvDetectedVideos.setText(count > 999
                ? "\u00b7\u00b7\u00b7"
                : String.format(LocaleUtils.getLocale(), "%d", count));
    }
}
