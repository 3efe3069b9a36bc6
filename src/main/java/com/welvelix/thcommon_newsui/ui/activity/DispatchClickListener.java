/*
 * Dispatches three unrelated click actions by kind. Kind 0 drives NewsSummaryActivity's read-full
 * button: once the summary is shown it opens the original source; otherwise it shows the cached
 * summary or requests one from the presenter. Kind 1 toggles mute for the video player held by a
 * SpeedMenuHolder and syncs its volume button. Any other kind opens a downloaded file from
 * MoreSingleFragment in an external app and marks it opened in the parent download list.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;
import com.welvelix.thvideoplayer.ui.view.RippleButtonView;

import java.io.File;
import java.util.HashMap;

import app.util2.AppUtils;
import app.util2.MimeTypes;
import app.player.fullscreen.SpeedMenuHolder;
import com.selsarel.common.business.LockController;
import analytics.EventTracker;
import app.ui2.DownloadedListFragment;
import app.ui2.MoreSingleFragment;
import media.MediaLibraryUtils;
import videoplayer.VideoPlayerController;

public final class DispatchClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object target;

    public DispatchClickListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view)
    {
        int i = this.kind;
        Object target = this.target;
        switch(i)
        {
            case 0:
                NewsSummaryActivity  activity = (NewsSummaryActivity) target;
                // Without loaded news info the click is ignored.
                if (activity.getNewsInfo() != null)
                {
                    if (activity.getSummaryShown())
                    {
                        EventTracker tracker = EventTracker.getInstance();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("category", activity.getNewsInfo().getCategory());
                        params.put("news_id", activity.getNewsInfo().getId());
                        tracker.trackEvent("CLK_NewsDetailReadFull", params);
                        activity.openNewsSource(activity.getNewsInfo());
                    }
                    else
                    {
                        EventTracker.getInstance().trackEvent("CLK_ShowFullNews", null);
                        NewsSummeryInfo sum = activity.getSummeryInfo();
                        // With no cached summary, the pending flag and the loading view are set
                        // before the load request is made. A cached summary is shown at once.
                        if (sum == null)
                        {
                            activity.setSummaryPending(true);
                            activity.requireBinding().summaryLoadingView.setVisibility(View.VISIBLE);
                            activity.presenterHolder.getPresenter().loadNewsSummery(activity.getNewsInfo().getId(), activity.getNewsType());
                        }
                        else
                        {
                            activity.showSummeryContent(sum);
                        }
                    }
                }
                break;
            case 1:
                SpeedMenuHolder holder = (SpeedMenuHolder) target;
                View root = holder.rootView;
                VideoPlayerController player = holder.getPlayer();
                if (player != null)
                {
                    AudioManager am = (AudioManager) root.getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Mute state comes from the system music stream volume, not from the player. A
                    // volume of 0 means unmute; any other volume, or a missing AudioManager, means
                    // mute.
                    if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                    {
                        player.unmute();
                    }
                    else
                    {
                        player.mute();
                    }

                    RippleButtonView voiceBtn = holder.volumeButton;
                    if (voiceBtn != null)
                    {
                        // The volume is read again after the change, so the button is highlighted
                        // only when the stream volume is now 0.
                        AudioManager am2 = (AudioManager) root.getContext().getSystemService(Context.AUDIO_SERVICE);
                        boolean muted = am2 != null && am2.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
                        voiceBtn.setHighlighted(muted);
                    }
                }
                break;
            default:
                MoreSingleFragment  fragment = (MoreSingleFragment) target;
                // The sheet is dismissed and the notification cancelled before the intent is
                // built, so both happen even if no app can open the file.
                EventTracker.getInstance().trackEvent("click_open_with", null);
                fragment.dismiss();
                Context context = fragment.requireContext();
                DownloadTaskData downloadTask = fragment.downloadTask;
                // The notification id is the task id plus 2000, narrowed to int; task id 5 gives
                // 2005.
                MediaLibraryUtils.cancelNotification((int) (downloadTask.id + 2000L), context);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                String filename = downloadTask.fileName;
                String mimeType = null;
                // Types are tested in the order video, audio, GIF, then other image, and the first
                // match wins. A file that matches none gets a null type.
                if (downloadTask.isVideo())
                {
                    mimeType = "video/*";
                }
                else if (MimeTypes.isAudio(filename))
                {
                    mimeType = "audio/*";
                }
                else if (MimeTypes.isGif(filename))
                {
                    mimeType = "image/gif";
                }
                else if (MimeTypes.isImage(filename))
                {
                    mimeType = "image/*";
                }

                File file = new File(downloadTask.localPath);
                Uri uri = AppUtils.getFileUri(fragment.getContext(), file);
                // The read-grant flag lets the receiving app open the URI returned by
                // AppUtils.getFileUri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, mimeType);

                try
                {
                    fragment.startActivity(intent);
                    LockController.getInstance();
                    // Reached only when startActivity returns without throwing; after that, a
                    // parent DownloadedListFragment marks the task opened.
                    LockController.getInstance().passLockForNextGoForeground(fragment.getContext());

                    Fragment parent = fragment.getParentFragment();
                    if (parent instanceof DownloadedListFragment)
                    {
                        DownloadedListFragment listFragment = (DownloadedListFragment) parent;
                        listFragment.presenterHolder.getPresenter().markOpened(downloadTask.id);
                    }

                }
                catch (ActivityNotFoundException ex)
                {
                    // When no app handles the intent, the error is only logged and the file is not
                    // marked opened.
                    MoreSingleFragment.LOG.error(null, ex);
                }
        }

    }
}
