/*
 * Runs after a row's checked state changes. It copies the holder's checked flag onto the item
 * stored at this position, then reaches the media-select sheet through the sink's owner. In guide
 * mode, the first run marks both guide tips as shown and hides their layouts and animations. For
 * users without the default license who are not on the guide sample, today's download count is
 * checked against a remotely configured daily limit. The run then either opens the upgrade screen
 * or adds the item to the selection and starts the download flow.
 */
package app.download.list;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.thcommon_newsui.ui.activity.TextBuilderCallback;

import logging.LogUtils;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.dialog.DetectFragmentHolder;
import app.dialog.MediaSelectBottomSheetFragment;
import app.download.model.VideoDownloadItem;
import app.license.LicenseManager;
import app.media.helper.AnalyticsTracker;

public final class FreeDownloadCheckRunnable implements Runnable {

  public final CloudFileFragment.ImageVideoDownloadHolder holder;
  public final SparseArray views;
  public final int position;

  public FreeDownloadCheckRunnable(CloudFileFragment.ImageVideoDownloadHolder holder,
      SparseArray views, int position) {
    this.holder = holder;
    this.views = views;
    this.position = position;
  }

  @Override
  public void run() {
    VideoDownloadItem v;
    // The item comes from the SparseArray key equal to the row position.
    v = (VideoDownloadItem) views.get(position);
    v.isChecked = holder.checked;
    DurationSink sink = holder.sink;
    // Without a sink, only the checked flag is updated and nothing is downloaded.
    if (sink == null) return;
    DetectFragmentHolder imageVideoDownloadCallback = sink.owner.detectFragmentHolder;
    if (imageVideoDownloadCallback != null) {
      MediaSelectBottomSheetFragment callback = imageVideoDownloadCallback.fragment;
      boolean shouldDownload = true;
      if (callback.isGuideMode) {
        Context context = callback.getContext();
        // The tips are hidden only the first time. Setting both preference flags keeps either tip
        // from reappearing later.
        if (!AnalyticsTracker.PREFS.getBoolean(context, "has_play_more_smoothly_shown", false)) {
          AnalyticsTracker.PREFS.putBoolean(callback.getContext(), "has_play_more_smoothly_shown", true);
          AnalyticsTracker.PREFS.putBoolean(callback.getContext(), "has_powerful_player_shown", true);

          callback.downloadTips1Layout.setVisibility(View.GONE);
          callback.downloadTips2Layout.setVisibility(View.GONE);
          callback.lottieView1.setVisibility(View.GONE);
          callback.lottieView2.setVisibility(View.GONE);
        }
      }
      // the guide sample video is not counted against the daily limit
      boolean isNotGuideVideo = true;
      // The guide check applies only to a single-item list. Lists with any other size count as not
      // the guide video.
      if (callback.groupAdapter.items.size() == 1) {
        if (callback.groupAdapter.items.get(0) != null) {
          isNotGuideVideo =
              !"file:///android_asset/guide/assets/guide.mp4".equals(callback.groupAdapter.items.get(0).id);
        } else {
          isNotGuideVideo = true;
        }
      }
      // if a defaultLicensed user, there is no limit on download counts per day
      if (isNotGuideVideo && !LicenseManager.getInstance().isDefaultLicensed()) {
        long freeLimitCount =
            AppRemoteConfigController.getInstance().getLong("app", "DailyFreeDownloadLimit", -1L);
        Context mContext = callback.getContext();
        long freeDownloadCountOfDay =
            AnalyticsTracker.PREFS.getLong(mContext, "daily_download_count", 0L);
        LogUtils.appendAndLog(
            TextBuilderCallback.appendValues(
                freeLimitCount, "remote free download count: ", ", downloaded count: "),
            freeDownloadCountOfDay, MediaSelectBottomSheetFragment.LOG
        );

        // With a limit of 3, a count of 3 opens the upgrade screen and a count of 2 proceeds. This
        // code reads the count but does not increment it.
        if (freeLimitCount != -1 && freeLimitCount <= freeDownloadCountOfDay) {
          MediaSelectBottomSheetFragment.LOG.debug("free count is not enough , start upgrade activity.");
          Intent intent = new Intent(callback.getActivity(), AppLicenseUpgradeActivity.class);
          callback.allFileLauncher.launch(intent, null);
          shouldDownload = false;
        }
      }
      if (shouldDownload) {
        // The item is stored under key 0 of the selectedItems SparseArray before the download flow
        // starts.
        callback.selectedItems.append(0, v);
        callback.startDownloadFlow();
      }
    }
  }
}
