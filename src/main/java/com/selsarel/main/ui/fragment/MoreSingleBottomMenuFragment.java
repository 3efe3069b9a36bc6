/*
 * A bottom sheet of actions for one downloaded task: share, sync to the system album, rename,
 * delete, open the source website, change storage location, show details and open with another
 * app. The task comes in through the constructor, and every action reads it. Most actions hand off
 * to the parent DownloadedListFragment or to FileOperationHelper and then dismiss the sheet. The
 * open-website action either returns the URL to the hosting activity as a result or, in
 * MainActivity, opens it in place.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.business.LockController;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import app.mvp.base.Presenter;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.MimeTypeUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 点击更多弹出的功能选择view
 * 单文件，点击更多
 */

public class MoreSingleBottomMenuFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String REQUEST_KEY_OPEN_WEBSITE = "request_key_open_website";
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_OPEN_WEBSITE_URL = "fragment_result_bundle_key_open_website_url";

    private static final ThLog gDebug = ThLog.createCommonLogger("MoreSingleFragment");

    /**
     * The task whose actions are offered. It is null only after the no-arg constructor, and then
     * initView dismisses the sheet before any view is wired.
     */
    private final DownloadTaskData mData;

    public MoreSingleBottomMenuFragment(DownloadTaskData data) {
        mData = data;
    }

    /**
     * Used by the system when it recreates the fragment; with no task the sheet closes itself.
     */
    public MoreSingleBottomMenuFragment() {
        mData = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_downloaded_more, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (mData == null) {
            dismiss();
            return;
        }
        ImageView thumbnail = view.findViewById(R.id.img_thumbnail);
        TextView title = view.findViewById(R.id.tv_title);

        // Tapping the title reloads the thumbnail with the same task data as the initial load
        // below.
        title.setOnClickListener(v -> loadThumbnail(thumbnail, mData));
        View rl_duration = view.findViewById(R.id.rl_duration);
        TextView tv_duration = view.findViewById(R.id.tv_duration);
        View play = view.findViewById(R.id.img_play);
        // For videos the duration row is shown, and an empty duration swaps the text for a play
        // icon. For other files the row keeps its layout default.
        if (mData.isVideo()) {
            rl_duration.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mData.getDuration())) {
                tv_duration.setText(mData.getDuration());
            } else {
                tv_duration.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout llShare = view.findViewById(R.id.ll_share);
        LinearLayout llDelete = view.findViewById(R.id.ll_delete);
        LinearLayout llSyncToAlbum = view.findViewById(R.id.ll_sync_to_album);
        LinearLayout llRename = view.findViewById(R.id.ll_rename);
        LinearLayout llOpenWebsite = view.findViewById(R.id.ll_open_website);
        LinearLayout llChangeStoragePosition = view.findViewById(R.id.ll_change_storage_position);
        LinearLayout llDetails = view.findViewById(R.id.ll_details);
        LinearLayout llOpenWith = view.findViewById(R.id.ll_open_with);

        loadThumbnail(thumbnail, mData);
        title.setText(mData.getName());
        // The path is read once, when the view is built, and the share action uses that value.
        // Open-with reads getLocalPath() again at click time.
        String localPath = mData.getLocalPath();
        llShare.setOnClickListener(v -> {
            ArrayList<Uri> uris = new ArrayList<>();
            File file = new File(localPath);
            uris.add(AndroidUtils.getFileUri(view.getContext(), file));
            FileOperationHelper.share(getContext(), uris);
            // The share target takes the user out of the app, so LockController is told about the
            // next return to the foreground before the sheet closes.
            LockController.getInstance().passLockForNextGoForeground(getContext());
            dismiss();
        });

        llSyncToAlbum.setOnClickListener(v -> {
            // The single task is passed as a one-element id array, the same form the dialog takes
            // for several tasks.
            FileOperationHelper.showSyncToSystemAlbumDialog(getParentFragmentManager(), new long[]{mData.getId()});
            dismiss();
        });

        llRename.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("click_rename_downloaded_files", null);
            // The parent is cast to DownloadedListFragment. A null parent skips the rename, but
            // the sheet is still dismissed.
            DownloadedListFragment downloadedListFragment = ((DownloadedListFragment) getParentFragment());
            if (downloadedListFragment != null) {
                downloadedListFragment.rename(mData);
            }
            dismiss();
        });

        llDelete.setOnClickListener(v -> {
            // With no parent, nothing happens and the sheet stays open.
            if (getParentFragment() == null) {
                return;
            }
            DownloadTaskData downloadTaskData = mData;
            DownloadedListFragment downloadedListFragment = ((DownloadedListFragment) getParentFragment());
            // The delete dialog is shown on the parent list fragment, so its result still arrives
            // after this sheet is dismissed. The task is deleted only when the result carries
            // bundle_key_delete_confirmed set to true, and a missing key counts as false.
            FileOperationHelper.showDeleteDialog(downloadedListFragment, (requestKey, result) -> {
                boolean deleteConfirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                if (!deleteConfirmed) {
                    return;
                }
                deleteSelectedDownloadedTask(downloadTaskData.getId(), downloadedListFragment);
            });
            dismiss();
        });

        // The built-in guide page has no website to open
        if ("file:///android_asset/guide/index.html".equals(mData.getWebUrl())) {
            llOpenWebsite.setVisibility(View.GONE);
        }
        llOpenWebsite.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("click_downloaded_to_go_browser", null);
            // The sheet is dismissed allowing state loss because the host activity may finish
            // right after.
            dismissAllowingStateLoss();
            Activity activity = getActivity();
            // Vault and Album activities return the URL under "open_url" with RESULT_OK and
            // finish, so their caller opens it. MainActivity opens it directly. Under any other
            // host the click only dismisses the sheet.
            if (activity instanceof VaultActivity) {
                Intent intent = new Intent();
                intent.putExtra("open_url", mData.getWebUrl());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (activity instanceof AlbumActivity) {
                Intent intent = new Intent();
                intent.putExtra("open_url", mData.getWebUrl());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (activity instanceof MainActivity) {
                ((MainActivity) activity).openUrlInBrowser(mData.getWebUrl());
            }
        });

        llChangeStoragePosition.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // The sheet is dismissed first. The location chooser runs only when the parent really
            // is a DownloadedListFragment.
            if (getParentFragment() instanceof DownloadedListFragment) {
                ((DownloadedListFragment) getParentFragment()).chooseDownloadLocation(mData);
            }
        });

        llDetails.setOnClickListener(v -> {
            DownloadedListFragment downloadedListFragment = ((DownloadedListFragment) getParentFragment());
            // The details dialog is shown through the parent and only while this fragment still
            // has a context.
            if (downloadedListFragment != null && getContext() != null) {
                downloadedListFragment.showDialogFragmentSafely(FileDetailsDialogFragment.newInstance(mData), "FileDetailsDialogFragment");
            }
            dismiss();
        });

        llOpenWith.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("click_open_with", null);
            dismiss();
            // The task's result notification is cleared, keyed by the task id, before the file is
            // opened.
            NotificationHelper.dismissNotification(requireContext(), Constants.NotificationIds.getTaskResultNotificationId(mData.getId()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeTypeOriginal = mData.getMimeType();
            String mimeType = null;
            if (mData.isVideo()) {
                mimeType = "video/*";
            } else if (MimeTypeUtils.isAudio(mimeTypeOriginal)) {
                mimeType = "audio/*";
            } else if (MimeTypeUtils.isGif(mimeTypeOriginal)) {
                mimeType = "image/gif";
            } else if (MimeTypeUtils.isImage(mimeTypeOriginal)) {
                mimeType = "image/*";
            }

            File file = new File(mData.getLocalPath());
            Uri uri = AndroidUtils.getFileUri(getContext(), file);
            // This lets the receiving app read the file URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            try {
                // If no app can handle the intent, the exception is only logged. The lock pass and
                // the parent's openFileWith run only after a successful start.
                startActivity(intent);
                LockController.getInstance().passLockForNextGoForeground(getContext());
                if (getParentFragment() instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) getParentFragment()).openFileWith(mData);
                }
            } catch (ActivityNotFoundException e) {
                gDebug.e(e);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void deleteSelectedDownloadedTask(long data, DownloadedListFragment fragment) {
        if (fragment != null) {
            fragment.deleteTask(data);
        }
    }


    private void loadThumbnail(ImageView thumbnail, DownloadTaskData task) {
        // requireContext() throws if the fragment is detached. The helper gets the local path,
        // MIME type, id, remote thumbnail URL and begin time of the task.
        ThumbnailHelper.loadDownloadedTaskThumbnail(requireContext(),
                thumbnail, task.getLocalPath(),
                task.getMimeType(), task.getId(),
                task.getThumbnailUrl(), task.getBeginTime());
    }

}
