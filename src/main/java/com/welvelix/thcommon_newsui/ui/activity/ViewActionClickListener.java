/*
 * Click listener with four behaviors chosen by kind: 0 clears the stored news search history and
 * hides its container, 1 opens the license upgrade screen from any context, 2 opens the screen
 * mirroring help page, and any other value shows the subtitle sheet of a full-screen video widget.
 * The target is cast to the type its kind expects on each click.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.ScreenMirroringGuideActivity;
import com.selsarel.main.ui.activity.ScreenMirroringHelpActivity;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import playerui.ActionBarListener;
import app.player.fullscreen.VideoActionListener;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.handler.AppInitDelegate;
import app.logging.Logger2;
import app.date.FuidProvider;

public final class ViewActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                NewsSearchActivity newsSearchActivity = (NewsSearchActivity) target;
                Logger2 logger2 = NewsSearchActivity.LOG;
                // History is cleared by storing an empty string under its preference key rather
                // than removing the key, and the container is hidden at once so the screen matches
                // without a reload.
                FuidProvider.PREFS.putString(newsSearchActivity, "key_search_news_historical_list", "");
                newsSearchActivity.getBinding().llRecentSearchContainer.setVisibility(View.GONE);
                return;
            case 1: {
                Context context = (Context) target;
                Intent intent = new Intent(context, AppLicenseUpgradeActivity.class);
                Logger2 logger = AppInitDelegate.LOG;
                // unwrap the context to find the hosting activity
                Context current = context;
                // The loop follows getBaseContext() through ContextWrapper layers until it meets
                // an Activity; for example, a ContextThemeWrapper around an Activity yields that
                // Activity after one step, while a null context or a non-wrapper, non-Activity
                // context ends with activity null.
                Context activity;
                while (true) {
                    if (current != null) {
                        if (current instanceof Activity) {
                            activity = (Activity) current;
                            break;
                        }
                        if (current instanceof ContextWrapper) {
                            current = ((ContextWrapper) current).getBaseContext();
                            continue;
                        }
                    }
                    activity = null;
                    break;
                }
                if (activity == null) {
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                    // non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                (activity != null ? activity : context).startActivity(intent);
                return;
            }
            case 2:
                ScreenMirroringGuideActivity screenMirroringGuideActivity = (ScreenMirroringGuideActivity) target;
                int requestCode = ScreenMirroringGuideActivity.REQUEST_CODE;
                screenMirroringGuideActivity.getClass();
                // The help screen starts from the guide activity itself, which is not finished and
                // so stays beneath it.
                screenMirroringGuideActivity.startActivity(new Intent(screenMirroringGuideActivity, ScreenMirroringHelpActivity.class));
                return;
            default:
                // Assumes any listener is a VideoActionListener; another type would throw
                // ClassCastException.
                ActionBarListener actionBarListener = ((VideoActionBarView) target).actionListener;
                // With no action listener attached, the click does nothing.
                if (actionBarListener != null) {
                    FullScreenVideoWidgetController fullScreenVideoWidgetController = ((VideoActionListener) actionBarListener).widget;
                    FullScreenVideoWidgetController.showSubtitleSheet(fullScreenVideoWidgetController);
                    // Hiding of the controls is scheduled only after the subtitle sheet is shown.
                    fullScreenVideoWidgetController.scheduleHideControls();
                    return;
                }
                return;
        }
    }
}
