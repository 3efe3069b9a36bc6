/*
 * Serves either the layout callback of an anti-killed guide dialog or the delete confirmation of a
 * downloaded item's menu. As a view callback it tints the background panel, sets the app icon from
 * the app context, clears the app-screen image, keeps two views on the fragment and attaches
 * listeners to its slide-down and slide-up animations. As a result listener it deletes the one
 * task through the downloaded list's presenter once deletion is confirmed.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.view.callback.DownloadListPresenter;
import app.handler.AppInitDelegate.AppContextHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.permissionguide.activity.AnimationChainListener;
import com.welvelix.common.permissionguide.activity.DelayedRevealAnimationListener;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * One class serving two callbacks; the constructor used decides what owner and arg hold, so
 * onViewInflated only works after the first constructor and f only after the second.
 */
public final class DialogCallbackWrapper implements androidx.fragment.app.FragmentResultListener, ThinkDialogFragment.Builder.ViewInflateCallback {
    public final Object owner;
    public final Object arg;

    public DialogCallbackWrapper(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment owner, AppContextHolder arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onViewInflated(View view) {
        MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment fragment = (MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment) this.owner;
        AppContextHolder holder = (AppContextHolder) this.arg;
        ImageView iv_background_panel = view.findViewById(R.id.iv_background_panel);
        iv_background_panel.setColorFilter(Color.BLUE);
        // The lock icon and the app-screen view are stored on the fragment rather than in locals,
        // so code outside this callback can reach them.
        fragment.imageView = view.findViewById(R.id.iv_lock_icon);
        ImageView iv_app_icon = view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.iv_app_icon);
        iv_app_icon.setImageDrawable(holder.appContext.getDrawable(R.mipmap.ic_launcher));
        ImageView iv_app_screen = view.findViewById(R.id.iv_app);
        iv_app_screen.setImageDrawable(null);
        fragment.animatedView = view.findViewById(R.id.v_app_screen);
        fragment.slideDownAnimation.setAnimationListener(new AnimationChainListener(fragment));
        fragment.slideUpAnimation.setAnimationListener(new DelayedRevealAnimationListener(fragment));
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        DownloadTaskData task = (DownloadTaskData)this.owner;
        DownloadedListFragment fragment = (DownloadedListFragment)this.arg;
        // A missing confirmation key defaults to false, so only an explicit true deletes anything.
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            long downloadUID = task.id;
            // With a null list fragment the confirmation has no effect.
            if (fragment != null) {
                // deleteItems takes an array of ids; here it always holds this one task's id.
                fragment.presenterHolder.getPresenter().deleteItems(new long[]{downloadUID});
            }
        }
    }

    /**
     * The MoreSingleFragment argument is not stored; only the task and the list fragment are used
     * later.
     */
    public DialogCallbackWrapper(MoreSingleFragment moreFragment, DownloadTaskData owner, DownloadedListFragment arg) {
        this.owner = owner;
        this.arg = arg;
    }
}
