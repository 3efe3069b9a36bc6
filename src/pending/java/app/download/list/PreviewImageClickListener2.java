/*
 * Handles a tap on a media preview in the detect sheet. When the dialog helper exists, the tap is
 * logged to analytics. The sheet must be in display mode 2 and the entry must have a non-empty
 * title. The bundled guide sample then opens its preview directly, while any other entry first
 * goes through an interstitial ad shown with a DetachSafeCallback built from the dialog helper and
 * the entry.
 */
package app.download.list;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;
import com.velvotra.director.InterstitialAdController;
import app.dialog.DetachSafeCallback;
import app.dialog.MediaSelectBottomSheetFragment;
import app.dialog.SelectAllHelper;
import app.media.MediaEntry;
import app.web.AnalyticsReporter;

public final class PreviewImageClickListener2 implements View.OnClickListener{

  public final DownloadImageAdapter presenter;
  public final MediaEntry item;

  public PreviewImageClickListener2(DownloadImageAdapter presenter, MediaEntry item) {
    this.presenter = presenter;
    this.item = item;
  }

  @Override
  public void onClick(View paramView) {
    SelectAllHelper tipDialog = presenter.tipDialog;
    // A null helper means the tap is not even logged.
    if (tipDialog != null) {
      AnalyticsReporter.getInstance();
      AnalyticsReporter.LOG.debug("clickImagePreView");
      EventTracker.getInstance().trackEvent("click_preview_image_in_detect_page", null);
      MediaSelectBottomSheetFragment fragment = tipDialog.fragment;
      // In any other display mode, only the analytics events above are sent.
      if (fragment.displayMode == 2) {
        MediaEntry mediaEntry = item;
        if (!TextUtils.isEmpty(mediaEntry.title)) {
          // This test uses the title, not an id, against the guide asset path, and returns before
          // any ad is shown.
          if (item.title.equals("file:///android_asset/guide/assets/guide.mp4")) {
            MediaSelectBottomSheetFragment.startPreviewOnlineVideo(fragment, mediaEntry);
            return;
          }
          InterstitialAdController controller = InterstitialAdController.getInstance();
          FragmentActivity activity = fragment.requireActivity();
          DetachSafeCallback callback = new DetachSafeCallback(tipDialog, mediaEntry);
          controller.showInterstitial(activity, "I_PreviewVideo", callback);
        }
      }
    }
  }
}
