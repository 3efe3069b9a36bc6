/*
 * Decides what follows the refresh-complete countdown for NewsListFragment. It works only while
 * the fragment is added and resumed and its activity is neither finishing nor destroyed. In that
 * case it either shows the interstitial through RefreshAdCallback or shows the tip with
 * refreshCount.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;

import app.ads8.AdManager;

import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;

/**
 * 刷新完成弹窗回调。
 * 插页广告就绪时展示广告，否则直接显示刷新结果提示。
 */
public final class RefreshDialogCallback implements RefreshCompleteDialogFragment.CountdownFinishListener {
    public final NewsListFragment fragment;

    public RefreshDialogCallback(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountdownFinished() {
        NewsListFragment frag = this.fragment;
        // If any of these checks fails, the countdown ends with neither an ad nor a tip.
        if (frag.isAdded() && frag.isResumed()) {
            FragmentActivity activity = frag.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (!AdManager.isInterstitialReady(activity, "I_Refresh")) {
                    frag.refreshAdHelper.show(frag.refreshCount);
                } else {
                    AdManager.showInterstitial(activity, "I_Refresh",
                            new RefreshAdCallback(frag, activity));
                }
            }
        }
    }
}
