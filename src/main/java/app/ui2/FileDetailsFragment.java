/*
 * Builds a dialog that describes one downloaded file from the DownloadTaskData passed in its
 * arguments. It derives the name, type, size, dimension, duration, download date and path from the
 * record and shows them. It also reports used and total space for the storage volume the file sits
 * on. The album title is fetched on a low-priority background pool. The other values are computed
 * synchronously in onCreateView. A missing argument bundle or record leaves the inflated layout
 * unfilled.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import analytics.EventTracker;
import app.mvp.base.Presenter;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util3.NightModeContext;
import app.ui.sheet.BaseDialogFragment;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;
import app.media3.StorageUtils;
import feedback.ui.listeners.MuteClickListener;
import com.welvelix.common.ThreadPoolExecutors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import oneplayer.local.web.video.player.downloader.vault.R;

public class FileDetailsFragment extends BaseDialogFragment<Presenter> {

    /**
     * Each call logs a "click_downloaded_detail_info" event before the fragment is built. The
     * bundle key must match the one read in onCreateView.
     */
    public static FileDetailsFragment newInstance(DownloadTaskData data) {
        EventTracker.getInstance().trackEvent("click_downloaded_detail_info", null);
        FileDetailsFragment fragment = new FileDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("DOWNLOADED_FILE_DATA", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held as a field, not as a local, because the background album loader started below is given
     * this fragment rather than the view.
     */
    public TextView albumView;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When hosted by the video player activity, the layout is inflated with a night-mode
        // context, so the dialog uses dark resources there.
        if (getActivity() instanceof ThVideoViewActivity) {
            inflater = LayoutInflater.from(NightModeContext.createNightContext(requireContext()));
        }

        View parent = inflater.inflate(R.layout.fragment_dialog_file_details, container);
        Bundle args = getArguments();
        if (args != null) {
            TextView tvFileName = parent.findViewById(R.id.tv_file_name);
            TextView tvFileType = parent.findViewById(R.id.tv_file_type);
            TextView tvFileSize = parent.findViewById(R.id.tv_file_size);
            TextView tvFileDimension = parent.findViewById(R.id.tv_file_dimension);
            TextView tvFileDuration = parent.findViewById(R.id.tv_file_duration);
            TextView tvDownloadTime = parent.findViewById(R.id.tv_download_time);
            TextView tvLocalPath = parent.findViewById(R.id.tv_local_path);
            TextView tvAlbumTitle = parent.findViewById(R.id.tv_album_title);
            albumView = parent.findViewById(R.id.tv_album);
            Button btnCopy = parent.findViewById(R.id.btn_copy);
            Button btnOk = parent.findViewById(R.id.btn_positive);

            TextView tvStorageLoc = parent.findViewById(R.id.tv_storage_location);
            TextView tvStorageSize = parent.findViewById(R.id.tv_storage_situation);
            ProgressBar progressBar = parent.findViewById(R.id.progress_storage);
            Button btnChangeLocation = parent.findViewById(R.id.btn_change_storage_location);
            Group localPathGroup = parent.findViewById(R.id.local_path_group);

            DownloadTaskData recordData = (DownloadTaskData) args.get("DOWNLOADED_FILE_DATA");
            if (recordData != null) {
                String fileNameWithoutExtension = FileUtils.removeExtension(recordData.name);
                String fileType;
                // Type fallback chain: use the record's format, else the extension of localPath,
                // else the full file name. For example, an empty format with the path
                // "/x/clip.mp4" uses whatever getFileExtension returns for that path.
                if (TextUtils.isEmpty(recordData.format)) {
                    String path = recordData.localPath;
                    if (path != null) {
                        fileType = FileUtils.getFileExtension(path);
                        if (fileType == null) {
                            fileType = recordData.name;
                        }
                    } else {
                        fileType = recordData.name;
                    }
                } else {
                    fileType = recordData.format;
                }
                String fileSize = FormatUtils.formatFileSize(1, recordData.totalSize);
                String fileDuration = recordData.duration;
                // String.valueOf turns a null localPath into the text "null". The "--" fallback at
                // display time therefore only applies to an empty path.
                String absolutePath = String.valueOf(recordData.localPath);

                // Paths under the primary emulated storage count as internal and are measured on
                // the first storage-list entry. Every other path counts as SD card and is measured
                // on the second entry.
                if (recordData.localPath != null && recordData.localPath.startsWith("/storage/emulated/0")) {
                    tvStorageLoc.setText(getString(R.string.internal_storage));

                    ArrayList<String> paths = StorageUtils.getStorageList(true);
                    if (paths.size() > 0) {
                        String defaultPath = paths.get(0);
                        FileUtils.StorageInfo info = FileUtils.getStorageInfo(defaultPath);
                        // Used space is total minus usable. For example, a 64 GB total with 16 GB
                        // usable gives 48 GB used.
                        long useSpace = info.totalSpace - info.usableSpace;
                        long totalSpace = info.totalSpace;

                        // A zero total skips the text and the bar, which avoids dividing by zero.
                        // 48 of 64 GB gives 75.0 percent, and the cast to int drops any fraction,
                        // so progress is 75 of 100.
                        if (totalSpace != 0) {
                            tvStorageSize.setText("(" + FormatUtils.formatFileSize(1, useSpace) + " / " + FormatUtils.formatFileSize(1, totalSpace) + ")");
                            float percent = useSpace * 1.0f / totalSpace * 100;
                            progressBar.setProgress((int) percent);
                            progressBar.setMax(100);
                            progressBar.invalidate();
                        }
                    }

                } else {
                    tvStorageLoc.setText(getString(R.string.sd_card));

                    ArrayList<String> paths = StorageUtils.getStorageList(true);
                    // The SD card figures need at least two storage entries. With fewer, the
                    // storage text and bar keep their layout defaults.
                    if (paths.size() > 1) {
                        String shellPath = paths.get(1);

                        FileUtils.StorageInfo info = FileUtils.getStorageInfo(shellPath);
                        long useSpace = info.totalSpace - info.usableSpace;
                        long totalSpace = info.totalSpace;

                        if (totalSpace != 0) {
                            tvStorageSize.setText("(" + FormatUtils.formatFileSize(1, useSpace) + " / " + FormatUtils.formatFileSize(1, totalSpace) + ")");
                            float percent = useSpace * 1.0f / totalSpace * 100;
                            progressBar.setProgress((int) percent);
                            progressBar.setMax(100);
                            progressBar.invalidate();
                        }
                    }
                }

                btnChangeLocation.setOnClickListener(new ChooseLocationClickListener(FileDetailsFragment.this, recordData));

                // Moving storage is only offered from the downloaded list or the download player.
                // Every other host hides the button.
                if (!(getParentFragment() instanceof DownloadedListFragment) && !(getActivity() instanceof DownloadTaskVideoPlayerActivity)) {
                    btnChangeLocation.setVisibility(View.GONE);
                }


                String fileDimension;
                int resolution = recordData.quality;
                int width = recordData.width;
                int height = recordData.height;
                // Records that report content show quality as, for example, "720P", or nothing
                // when quality is 0. Other records show pixel size, such as "1920px*1080px", or
                // null when either side is 0.
                if (recordData.hasContent()) {
                    if (resolution == 0) {
                        fileDimension = "";
                    } else {
                        fileDimension = resolution + "P";
                    }
                } else {
                    if (width != 0 && height != 0) {
                        fileDimension = width + "px" + "*" + height + "px";
                    } else {
                        fileDimension = null;
                    }
                }

                long timeMillis = recordData.createdTime;
                Date date = new Date(timeMillis);
                // The date is formatted in the default locale and time zone. For example, a
                // creation time of 0 shows the epoch day in the device's zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String createTime = sdf.format(date);

                // Empty values show "--" for name, type, size, date and path. Duration and
                // dimension show an empty string instead.
                tvFileName.setText(TextUtils.isEmpty(fileNameWithoutExtension) ? "--" : fileNameWithoutExtension);
                tvFileType.setText(TextUtils.isEmpty(fileType) ? "--" : fileType);
                tvFileSize.setText(TextUtils.isEmpty(fileSize) ? "--" : fileSize);
                tvFileDuration.setText(TextUtils.isEmpty(fileDuration) ? "" : fileDuration);
                tvDownloadTime.setText(TextUtils.isEmpty(createTime) ? "--" : createTime);
                tvLocalPath.setText(!TextUtils.isEmpty(absolutePath) ? absolutePath : "--");
                tvFileDimension.setText(!TextUtils.isEmpty(fileDimension) ? fileDimension : "");
                btnCopy.setOnClickListener(new CopyPathClickListener(FileDetailsFragment.this, absolutePath));
                btnOk.setOnClickListener(new MuteClickListener(FileDetailsFragment.this, 1));

                // Locked records hide the local path group, so their path and copy button are not
                // shown.
                if (recordData.locked) {
                    localPathGroup.setVisibility(View.GONE);
                } else {
                    localPathGroup.setVisibility(View.VISIBLE);
                }

                // set album name
                boolean useAlbum = recordData.albumId > 0;
                // Only a positive albumId shows the album rows. The title is then filled later by
                // the loader on the low-priority pool, so it appears after the dialog does.
                if (useAlbum) {
                    tvAlbumTitle.setVisibility(View.VISIBLE);
                    albumView.setVisibility(View.VISIBLE);
                    Context context = parent.getContext();
                    ThreadPoolExecutors.LOW_PRIORITY.execute(new AlbumTitleLoader(FileDetailsFragment.this, recordData, context));

                } else {
                    tvAlbumTitle.setVisibility(View.GONE);
                    albumView.setVisibility(View.GONE);
                }
            }
        }

        return parent;
    }


}
