/*
 * Shows a bottom sheet describing one downloaded task passed in through the arguments Bundle:
 * name, type, size, dimension, duration, finish date, local path, album and how full the storage
 * volume holding the file is. newInstance stores the task under KEY_DOWNLOADED_FILE_DATA,
 * onCreateView inflates the layout, and initView reads the task back and fills every row. The
 * album name is looked up on a background ThThread and posted back to the view kept in
 * mFileAlbumTv. The change-storage button first dismisses the sheet, then hands the task to
 * whichever host is present: a DownloadedListFragment parent or a DownloadTaskVideoPlayerActivity.
 */
package com.selsarel.main.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.selsarel.R;
import com.selsarel.common.util.StorageUtils;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.Album;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.ThThread;
import com.welvelix.common.track.EasyTracker;
import app.mvp.base.Presenter;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayerContextUtils;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileDetailsDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String KEY_DOWNLOADED_FILE_DATA = "DOWNLOADED_FILE_DATA";

    /**
     * Sends the tracking event when the fragment is built, not when it is shown. The task must be
     * Parcelable, since it goes into the arguments with putParcelable and is read back in
     * initView.
     */
    public static FileDetailsDialogFragment newInstance(DownloadTaskData task) {
        EasyTracker.getInstance().sendEvent("click_downloaded_detail_info", null);
        FileDetailsDialogFragment fragment = new FileDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(FileDetailsDialogFragment.KEY_DOWNLOADED_FILE_DATA, task);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Album value view kept as a field so the background lookup started by getAlbumName can set
     * its text after initView returns; it is null until initView has run.
     */
    private TextView mFileAlbumTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view;
        // Inside the video player activity the layout is inflated through the context from
        // createDarkContext, so its theme comes from that context rather than from the hosting
        // activity.
        if (getActivity() instanceof ThVideoViewActivity) {
            Context context = requireContext();
            inflater = LayoutInflater.from(ThVideoPlayerContextUtils.createDarkContext(context));
        }
        view = inflater.inflate(R.layout.fragment_dialog_file_details, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Without arguments the layout keeps its default texts and no click listeners are
        // attached.
        if (getArguments() == null) {
            return;
        }
        TextView fileNameTv = view.findViewById(R.id.tv_file_name);
        TextView fileTypeTv = view.findViewById(R.id.tv_file_type);
        TextView fileSizeTv = view.findViewById(R.id.tv_file_size);
        TextView fileDimensionTv = view.findViewById(R.id.tv_file_dimension);
        TextView fileDurationTv = view.findViewById(R.id.tv_file_duration);
        TextView downloadTimeTv = view.findViewById(R.id.tv_download_time);
        TextView localPathTv = view.findViewById(R.id.tv_local_path);
        TextView albumTitleTv = view.findViewById(R.id.tv_album_title);
        mFileAlbumTv = view.findViewById(R.id.tv_album);
        Button copyBtn = view.findViewById(R.id.btn_copy);
        Button cancelBtn = view.findViewById(R.id.btn_positive);
        TextView storageLocationTv = view.findViewById(R.id.tv_storage_location);
        TextView storageSituationTv = view.findViewById(R.id.tv_storage_situation);
        ProgressBar storageProgressPb = view.findViewById(R.id.progress_storage);
        Button changeStorageBtn = view.findViewById(R.id.btn_change_storage_location);
        Group localPathGroup = view.findViewById(R.id.local_path_group);

        // A missing task likewise leaves every row at its layout default and the buttons without
        // listeners.
        DownloadTaskData downloadedFile = (DownloadTaskData) getArguments().get(KEY_DOWNLOADED_FILE_DATA);
        if (downloadedFile != null) {
            String fileName = FileUtils.getFileNameWithoutExtension(downloadedFile.getName());
            String fileType;
            // Falls back to the suffix when the MIME type is null or empty; if both are empty the
            // row shows "--".
            if (TextUtils.isEmpty(downloadedFile.getMimeType())) {
                fileType = downloadedFile.getSuffix();
            } else {
                fileType = downloadedFile.getMimeType();
            }
            String fileSize = StringUtils.getHumanFriendlyByteCount(downloadedFile.getTotalSize());
            String fileDuration = downloadedFile.getDuration();
            String localPath = String.valueOf(downloadedFile.getLocalPath());

            // Any path starting with /storage/emulated/0 counts as internal storage and every
            // other path as SD card. getLocalPath is dereferenced here, so the task must carry a
            // non-null path.
            if (downloadedFile.getLocalPath().startsWith("/storage/emulated/0")) {
                storageLocationTv.setText(getString(R.string.internal_storage));
                fillInternalStorageSituation(storageSituationTv, storageProgressPb);
            } else {
                storageLocationTv.setText(getString(R.string.sd_card));
                fillSdCardSituation(storageSituationTv, storageProgressPb);
            }

            // Each host check dismisses first, with state loss allowed, and then hands the same
            // task to that host so it can pick a new download location.
            changeStorageBtn.setOnClickListener(v -> {
                if (getParentFragment() instanceof DownloadedListFragment) {
                    dismissAllowingStateLoss();
                    ((DownloadedListFragment) getParentFragment()).chooseDownloadLocation(downloadedFile);
                }

                if (getActivity() instanceof DownloadTaskVideoPlayerActivity) {
                    dismissAllowingStateLoss();
                    DownloadTaskVideoPlayerActivity activity = (DownloadTaskVideoPlayerActivity) getActivity();
                    activity.chooseDownloadLocation(downloadedFile);
                }
            });

            // When neither host type is present the listener above would do nothing, so the button
            // is hidden instead.
            if (!(getParentFragment() instanceof DownloadedListFragment) &&
                    !(getActivity() instanceof DownloadTaskVideoPlayerActivity)) {
                changeStorageBtn.setVisibility(View.GONE);
            }

            int quality = downloadedFile.getQuality();
            int width = downloadedFile.getWidth();
            int height = downloadedFile.getHeight();
            boolean isVideo = downloadedFile.isVideo();
            String fileDimension = "";
            // Videos show only the quality: 720 becomes "720P", and 0 leaves an empty string.
            // Other files show their pixel size: 1920 by 1080 becomes "1920px*1080px". If either
            // side is 0 the value is null, which the row shows as empty text.
            if (isVideo) {
                if (quality != 0) {
                    fileDimension = quality + "P";
                }
            } else {
                if (width != 0 && height != 0) {
                    fileDimension = width + "px*" + height + "px";
                } else {
                    fileDimension = null;
                }
            }

            // The end time is taken as epoch milliseconds and formatted as year.month.day, with
            // zero-padded fields, in the device's default time zone.
            long downloadTimeStamp = downloadedFile.getEndTime();
            Date date = new Date(downloadTimeStamp);
            String downloadTime = new SimpleDateFormat("yyyy.MM.dd").format(date);

            // Empty values show "--", except duration and dimension, which show blank text.
            fileNameTv.setText(TextUtils.isEmpty(fileName) ? "--" : fileName);
            fileTypeTv.setText(TextUtils.isEmpty(fileType) ? "--" : fileType);
            fileSizeTv.setText(TextUtils.isEmpty(fileSize) ? "--" : fileSize);
            fileDurationTv.setText(TextUtils.isEmpty(fileDuration) ? "" : fileDuration);
            downloadTimeTv.setText(TextUtils.isEmpty(downloadTime) ? "--" : downloadTime);
            localPathTv.setText(!TextUtils.isEmpty(localPath) ? localPath : "--");
            fileDimensionTv.setText(!TextUtils.isEmpty(fileDimension) ? fileDimension : "");

            // Copies the local path to the clipboard as plain text labelled "path", confirms with
            // a toast and dismisses. With no context or an empty path, the click does nothing.
            copyBtn.setOnClickListener(v -> {
                Context context = getContext();
                if (context != null) {
                    if (!TextUtils.isEmpty(localPath)) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (!TextUtils.isEmpty(localPath)) {
                            ClipData clip = ClipData.newPlainText("path", localPath);
                            cmb.setPrimaryClip(clip);
                            Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                }
            });

            cancelBtn.setOnClickListener(v -> dismiss());

            // Locked files hide the whole local path group, so the path row and its copy button
            // are not shown.
            if (downloadedFile.hasLocked()) {
                localPathGroup.setVisibility(View.GONE);
            } else {
                localPathGroup.setVisibility(View.VISIBLE);
            }
            // Album rows appear only for a positive album id. Their text stays at the layout
            // default until the background lookup delivers a name.
            if (downloadedFile.getAlbumId() > 0) {
                albumTitleTv.setVisibility(View.VISIBLE);
                mFileAlbumTv.setVisibility(View.VISIBLE);
                getAlbumName(downloadedFile, view.getContext());
            } else {
                albumTitleTv.setVisibility(View.GONE);
                mFileAlbumTv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Called from the worker thread; the text is posted to the main thread through the view, and
     * isDetached does not cover a destroyed view.
     */
    private void onGetAlbumName(String name) {
        if (!isDetached()) {
            final TextView albumTv = mFileAlbumTv;
            albumTv.post(() -> albumTv.setText(name));
        }
    }

    /**
     * Runs the album lookup off the main thread. Nothing is posted when the id is not positive or
     * AlbumController returns no album, so the album text stays unchanged.
     */
    private void getAlbumName(final DownloadTaskData downloadTaskData, final Context context) {
        new ThThread(() -> {
            if (downloadTaskData != null) {
                long albumId = downloadTaskData.getAlbumId();
                if (albumId > 0) {
                    Album album = AlbumController.getInstance(context).getAlbum(albumId);
                    if (album != null) {
                        onGetAlbumName(album.getName());
                    }
                }
            }

        }).start();
    }

    /**
     * Reports usage of the first entry from StorageUtils.getAllExternalStorage as "(used / total)"
     * text and a 0 to 100 percentage. With an empty list or a total of 0, the text and bar are
     * left as inflated.
     */
    private void fillInternalStorageSituation(TextView textView, ProgressBar progressBar) {
        List<String> externalStorageList = StorageUtils.getAllExternalStorage();
        if (externalStorageList.size() > 0) {
            // always get internal storage
            String firstStoragePath = externalStorageList.get(0);
            FileUtils.StorageInfo storageInfo = FileUtils.getStorageInfo(firstStoragePath);
            long totalSize = storageInfo.totalSize;
            // Example: a total of 64 GB with 16 GB available gives 48 GB used, and 100 * (48 / 64)
            // puts 75 on the bar. The float division keeps the fraction before the int cast
            // truncates it.
            long usedSize = totalSize - storageInfo.availableSize;

            if (totalSize != 0) {
                textView.setText("(" + StringUtils.getHumanFriendlyByteCount(usedSize) + " / " + StringUtils.getHumanFriendlyByteCount(totalSize) + ")");
                progressBar.setProgress((int) (100 * (usedSize * 1.0f / totalSize)));
                progressBar.setMax(100);
                progressBar.invalidate();
            }
        }
    }

    /**
     * Works like fillInternalStorageSituation but reads the second list entry. It therefore needs
     * at least two volumes and otherwise leaves the row untouched.
     */
    private void fillSdCardSituation(TextView textView, ProgressBar progressBar) {
        List<String> externalStorageList = StorageUtils.getAllExternalStorage();
        if (externalStorageList.size() > 1) {
            // always get outside storage
            String firstStoragePath = externalStorageList.get(1);
            FileUtils.StorageInfo storageInfo = FileUtils.getStorageInfo(firstStoragePath);
            long totalSize = storageInfo.totalSize;
            long usedSize = totalSize - storageInfo.availableSize;

            if (totalSize != 0) {
                textView.setText("(" + StringUtils.getHumanFriendlyByteCount(usedSize) + " / " + StringUtils.getHumanFriendlyByteCount(totalSize) + ")");
                progressBar.setProgress((int) (100 * (usedSize * 1.0f / totalSize)));
                progressBar.setMax(100);
                progressBar.invalidate();
            }
        }
    }

}
