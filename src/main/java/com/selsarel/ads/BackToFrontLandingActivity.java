/*
 * A landing activity for the app-back-to-front scene. It supplies the base class with its decor
 * flags, its root view, the scene name "O_AppBackToFront" and a rule for whether app-open ads may
 * show. onCreate applies the navigation bar style for the theme and sets the landing layout.
 */
package com.selsarel.ads;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;

import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;
import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class BackToFrontLandingActivity extends BaseAppOpenLandingActivity<Presenter> {
    @Override
    public final int getDecorFlags() {
        return 15;
    }

    @Override
    @Nullable
    public final View getContentView2() {
        return findViewById(R.id.root_view);
    }

    @Override
    public final boolean shouldShowAppOpenAds() {
        // Ads are allowed only when the recorded launch count is above zero, so a count of 0 shows
        // none.
        return AnalyticsTracker.getLaunchTimes(this) > 0;
    }

    @Override
    public final String getScene() {
        return "O_AppBackToFront";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar style is applied to the window after super.onCreate and before the
        // content is set.
        AppUtils.setNavigationBarLightByTheme(this.getWindow());
        this.setContentView(R.layout.activity_landing);
    }
}
