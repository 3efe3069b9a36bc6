/*
 * Keeps DownloadFromAppTipsActivity in step with its pager. On each page selection it reads that
 * page's app type from APP_TYPES, shows the matching app icon and stores the type on the activity.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadTipsPageListener extends ViewPager2.OnPageChangeCallback {
    public final DownloadFromAppTipsActivity activity;

    public DownloadTipsPageListener(DownloadFromAppTipsActivity downloadFromAppTipsActivity) {
        this.activity = downloadFromAppTipsActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        // The page position indexes APP_TYPES directly, so the pager must not have more pages than
        // the array has entries.
        int appType = DownloadFromAppTipsActivity.APP_TYPES[i];
        DownloadFromAppTipsActivity activity = this.activity;
        if (appType != 0) {
            // Types are 1-based here. For example, type 1 becomes case 0 (Facebook icon) and type
            // 4 becomes case 3 (TikTok icon). Type 0 and types above 4 leave the previous icon on
            // screen.
            int ordinal = (appType - 1);
            int iconRes;
            switch (ordinal) {
                case 0:
                    iconRes = R.drawable.pic_icon_facebook;
                    break;
                case 1:
                    iconRes = R.drawable.pic_icon_instagram;
                    break;
                case 2:
                    iconRes = R.drawable.pic_icon_twitter;
                    break;
                case 3:
                    iconRes = R.drawable.pic_icon_tiktok;
                    break;
                default:
                    iconRes = 0;
                    break;
            }
            if (iconRes != 0) {
                activity.appIcon.setImageResource(iconRes);
            }
        }
        // The type is stored even when it is 0 or unmapped, so the activity's type always follows
        // the selected page.
        activity.appType = appType;
    }
}
