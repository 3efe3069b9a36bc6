package app.torvetor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvotra.director.bench.fullscreennative.ui.activity.NativeAppOpenActivity;
import com.velvotra.director.bench.fullscreennative.ui.view.NativeAppOpenTopBar;
import com.music.components.activities.ImportAudioActivity;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

import app.ui2.AllLocalVideoListFragment;
import app.ui2.AppOpenCallback;
import app.ui2.MoreOptionsFragment;

import floatingwindow.CallbackTask;
import floatingwindow.FloatingItemAdapter;

import app.logging.Logger2;

/**
 * 处理点击事件
 */
public final class ActionClickListener implements View.OnClickListener
{
    /**
     * The action code picks the cast for the target; a mismatch throws ClassCastException.
     */
    public final Object target;
    public final int action;

    public ActionClickListener(Object obj, int i)
    {
        this.action = i;
        this.target = obj;
    }

    public final void onClick(View view)
    {
        // Any code not listed below is treated as a floating-window item holder.
        switch (action)
        {
        default:
            // An item with no callback ignores the click.
            CallbackTask callbackTask = ((FloatingItemAdapter.ItemHolder)target).callback;
            if (callbackTask != null)
            {
                callbackTask.run();
                return;
            }
            break;

        case 0:
            TorveTorItemView itemView = (TorveTorItemView)target;
            if (itemView.itemClickListener != null)
            {
                // Passes the stored position and the view id, not the adapter position.
                itemView.itemClickListener.onItemClick(itemView.getPosition(), itemView.getId());
                return;
            }
            break;

        case 1:
            Activity activity = (Activity)target;
            Logger2 serviceLogger = VideoBackgroundPlayService.logger;
            Intent intent = VideoBackgroundPlayService.getLaunchIntent(activity.getApplicationContext(), false);
            // NEW_TASK | CLEAR_TOP | SINGLE_TOP
            intent.addFlags(872415232);
            activity.startActivity(intent);
            return;

        case 2:
            Activity importActivity = (ImportAudioActivity)target;
            Logger2 logger2 = ImportAudioActivity.LOG;
            importActivity.finish();
            return;

        case 3:
            MoreOptionsFragment moreOptionsFragment = (MoreOptionsFragment)target;
            // The delete click is forwarded only when the parent is the local video list; the
            // dialog is dismissed either way.
            if (moreOptionsFragment.getParentFragment() instanceof AllLocalVideoListFragment) {
                ((AllLocalVideoListFragment) moreOptionsFragment.getParentFragment()).deleteLayout.performClick();
            }
            moreOptionsFragment.dismiss();
            return;

        case 4:
            NativeAppOpenTopBar nativeAppOpenTopBar = (NativeAppOpenTopBar) target;
            // Clicks are ignored until close is enabled, and also when no callback is set.
            if (nativeAppOpenTopBar.closeEnabled) {
                AppOpenCallback appOpenCallback = (AppOpenCallback) nativeAppOpenTopBar.listener;
                if (appOpenCallback != null) {
                    NativeAppOpenActivity appOpenActivity = (NativeAppOpenActivity) appOpenCallback.activity;
                    Logger2 activityLogger = NativeAppOpenActivity.log;
                    appOpenActivity.finish();
                }
            }
            return;
        }
    }
}
