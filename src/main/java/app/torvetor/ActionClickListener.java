package app.torvetor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.music.components.activities.ImportAudioActivity;

import app.ui2.AllLocalVideoListFragment;
import app.ui2.MoreOptionsFragment;

import videoplayer.ControllerHolder;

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

    public ActionClickListener(Object target, int i)
    {
        this.action = i;
        this.target = target;
    }

    public final void onClick(View view)
    {
        switch (action)
        {
        default:
            // No other action is created. (A floating-window item half and the native app-open
            // top bar's close, which the compiled NativeAppOpenTopBar handles itself, were merged
            // in here: dropped.)
            return;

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
            // Opens the player screen that holds the background controller, as the background-play
            // notification of VideoBackgroundPlayService does; nothing opens without one.
            Class<?> playerClass = ControllerHolder.getInstance().controllerClass;
            if (playerClass == null) {
                return;
            }
            Intent intent = new Intent(activity.getApplicationContext(), playerClass);
            // NEW_TASK | CLEAR_TOP | SINGLE_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
        }
    }
}
