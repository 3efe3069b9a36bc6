/*
 * Shows a bottom sheet of actions for one downloaded task: rename, open with another app, open its
 * source web page, show file details, plus a storage-location row that stays hidden. The task
 * comes from the constructor or, after re-creation, from the arguments, and every row listener
 * reads it. Each click hands the task to whichever host is present, either a parent
 * DownloadedListFragment or a DownloadTaskPhotoViewActivity, then dismisses the sheet. Several
 * actions also call onActionDone so the parent list can react afterwards.
 */
package com.selsarel.main.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsarel.R;
import com.selsarel.common.business.LockController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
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

/**
 * 批量操作的弹出菜单浮层
 */
public class MoreBatchBottomMenuFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_START_OPEN_BROWSER = "fragment_result_bundle_key_start_open_browser";
    public static final String REQUEST_KEY_START_OPEN_BROWSER = "request_key_start_open_browser";
    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadTaskDetailDialogFragment");
    private static final String KEY_DOWNLOAD_TASK_DATA = "download_task_data";
    private DownloadTaskData mDownloadTaskData;

    public MoreBatchBottomMenuFragment() {    }

    /**
     * The task is also kept in the arguments, so a sheet recreated through the no-argument
     * constructor after rotation or process restore reads it back in onCreateView.
     */
    public MoreBatchBottomMenuFragment(DownloadTaskData downloadTaskData) {
        mDownloadTaskData = downloadTaskData;
        Bundle args = new Bundle();
        args.putParcelable(KEY_DOWNLOAD_TASK_DATA, downloadTaskData);
        setArguments(args);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field is only empty when the sheet was rebuilt through the no-argument constructor,
        // so the arguments are read only in that case.
        if (mDownloadTaskData == null && getArguments() != null) {
            mDownloadTaskData = getArguments().getParcelable(KEY_DOWNLOAD_TASK_DATA);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_downloaded_bottom_bar_more, container);
        initView(view);
        return view;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Only a parent DownloadedListFragment is told that an action finished; with a photo-view
     * activity host this does nothing.
     */
    private void onActionDone() {
        Fragment parent = getParentFragment();
        if (parent instanceof DownloadedListFragment) {
            ((DownloadedListFragment) parent).onActionDone();
        }
    }

    private void initView(View view) {
        View llRename = view.findViewById(R.id.ll_rename);
        View llOpenWith = view.findViewById(R.id.ll_open_with);
        View llOpenWebsite = view.findViewById(R.id.ll_open_website);
        View llChangeStoragePosition = view.findViewById(R.id.ll_change_storage_position);
        // Hidden before any check, so the later rule for non-list parents can only hide it again,
        // and the row stays gone.
        llChangeStoragePosition.setVisibility(View.GONE);
        View llDownloadDetail = view.findViewById(R.id.ll_download_detail);
        // Without a task no listeners are attached, so the rows are shown but do nothing when
        // tapped.
        if(mDownloadTaskData != null) {
            llRename.setOnClickListener(v -> {
                if(getContext() == null) {
                    return;
                }
                // The parent-fragment and host-activity checks are independent, so rename reaches
                // whichever host currently shows the sheet.
                if (getParentFragment() instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) getParentFragment()).rename(mDownloadTaskData);
                }
                if(getContext() instanceof DownloadTaskPhotoViewActivity) {
                    ((DownloadTaskPhotoViewActivity)getContext()).rename(mDownloadTaskData);
                }
                dismiss();
            });

            llOpenWith.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("click_open_with", null);
                // The sheet closes before the viewer launches; allowing state loss keeps the
                // dismissal from failing if the host's state is already saved.
                dismissAllowingStateLoss();
                // The task id is narrowed to int to match the notification id, so ids beyond the
                // int range are truncated.
                NotificationHelper.dismissNotification(requireContext(), (int) mDownloadTaskData.getId());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeType = mDownloadTaskData.getMimeType();
                String type = null;
                if (mDownloadTaskData.isVideo()) {
                    type = "video/*";
                } else if (MimeTypeUtils.isAudio(mimeType)) {
                    type = "audio/*";
                } else if (MimeTypeUtils.isGif(mimeType)) {
                    type = "image/gif";
                } else if (MimeTypeUtils.isImage(mimeType)) {
                    type = "image/*";
                }
                File file = new File(mDownloadTaskData.getLocalPath());
                Uri uri = AndroidUtils.getFileUri(getContext(), file);
                // Lets the chosen viewer read the file URI without holding storage permission
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, type);
                try {
                    startActivity(intent);

                    // Reached only when startActivity did not throw, so a failed launch neither
                    // passes the lock nor notifies the parent.
                    LockController.getInstance().passLockForNextGoForeground(getContext());

                    if (getParentFragment() instanceof DownloadedListFragment) {
                        ((DownloadedListFragment) getParentFragment()).openFileWith(mDownloadTaskData);
                        onActionDone();
                    }
                } catch (ActivityNotFoundException e) {
                    gDebug.e(e);
                }
            });

            // The built-in guide page has no external site to open, so the row is hidden for it;
            // its listener is still attached below.
            if("file:///android_asset/guide/index.html".equals(mDownloadTaskData.getWebUrl())){
                llOpenWebsite.setVisibility(View.GONE);
            }

            // The URL goes to the photo-view activity as a result bundle. Under a list parent,
            // vault and album activities return it to their caller as RESULT_OK with "open_url"
            // and finish. The main activity opens it directly, and other hosts get nothing.
            llOpenWebsite.setOnClickListener(v -> {
                Activity activity = getActivity();
                Bundle result = new Bundle();
                String webUrl = mDownloadTaskData.getWebUrl();
                result.putString(MoreBatchBottomMenuFragment.FRAGMENT_RESULT_BUNDLE_KEY_START_OPEN_BROWSER, webUrl);
                if(activity instanceof DownloadTaskPhotoViewActivity){
                    ((DownloadTaskPhotoViewActivity)activity).openWebsite(result);
                } else if(getParentFragment() instanceof DownloadedListFragment){
                    if(activity instanceof VaultActivity){
                        Intent intent = new Intent();
                        intent.putExtra("open_url", webUrl);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else if(activity instanceof AlbumActivity){
                        Intent intent = new Intent();
                        intent.putExtra("open_url", webUrl);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else if(activity instanceof MainActivity){
                        ((MainActivity) activity).openUrlInBrowser(webUrl);
                    }
                }
                // Runs even when the host activity has just been finished above.
                onActionDone();
                dismissAllowingStateLoss();
            });

            if(!(getParentFragment() instanceof DownloadedListFragment)){
                llChangeStoragePosition.setVisibility(View.GONE);
            }

            llChangeStoragePosition.setOnClickListener(v -> {
                if (getParentFragment() instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) getParentFragment()).chooseDownloadLocation(mDownloadTaskData);
                }
                dismissAllowingStateLoss();
            });

            // Details open on the list parent's or the photo-view activity's fragment manager, so
            // the dialog outlives this sheet, which is dismissed next.
            llDownloadDetail.setOnClickListener(v -> {
                if(getContext() != null) {
                    if (getParentFragment() instanceof DownloadedListFragment) {
                        ((DownloadedListFragment) getParentFragment())
                                .showDialogFragmentSafely(FileDetailsDialogFragment.newInstance(mDownloadTaskData), "FileDetailsDialogFragment");
                    }
                    if(getContext() instanceof DownloadTaskPhotoViewActivity) {
                        FileDetailsDialogFragment.newInstance(mDownloadTaskData).showSafely(((DownloadTaskPhotoViewActivity)getContext()), "FileDetailsDialogFragment");
                    }
                }
                onActionDone();
                dismissAllowingStateLoss();
            });
        }
    }
}
