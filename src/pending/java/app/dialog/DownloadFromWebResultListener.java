/*
 * Fragment result listener for the download-from-web choice. A result with is_cancel set only
 * dismisses the action sheet. Otherwise, when the host is a VDBaseActivity, it records
 * DownloadFromWebBrowser as the last selected tab and asks the activity's action helper to perform
 * with two callbacks built on the fragment.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ironsource.wh_2;
import com.selsarel.main.ui.activity.VDBaseActivity;

import app.media.helper.AnalyticsTracker;
import callbacks.FragmentCallback;
import app.logging.Logger2;

public final class DownloadFromWebResultListener implements androidx.fragment.app.FragmentResultListener {
  public final MediaSelectBottomSheetFragment owner;
  public final ActionSheetDialog dialog;

  public DownloadFromWebResultListener(MediaSelectBottomSheetFragment owner, ActionSheetDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  public final void onFragmentResult(String str, Bundle bundle) {
    Logger2 logger2 = MediaSelectBottomSheetFragment.LOG;
    boolean isCancel = bundle.getBoolean("is_cancel");
    if (isCancel) {
      dialog.dismiss();
      return;
    }

    MediaSelectBottomSheetFragment fragment = this.owner;
    FragmentActivity activity = fragment.getActivity();
    // Under any other host nothing happens and the sheet stays open.
    if (activity instanceof VDBaseActivity) {
      AnalyticsTracker.setLastSelectedTabTag(fragment.requireContext(), "DownloadFromWebBrowser");
      VDBaseActivity vdActivity = (VDBaseActivity) activity;
      vdActivity.actionHelper.perform(new FragmentCallback(fragment, 4), new wh_2(fragment, 2));
    }
  }
}
