/*
 * Shows a details dialog for one local file that is passed in as a parcelable argument.
 * newInstance records an analytics event and stores the model under "LOCAL_FILE_DATA".
 * onCreateView reads the model back, hides the download-time, album, storage and copy-button rows,
 * and fills in the name, type, size, resolution and path, using "--" or an empty string where a
 * value is missing. On dismissal the dialog posts an empty
 * "LocalFileDetailsDialogFragment_dismissed" result to the parent fragment manager, so whoever
 * opened it can react.
 */
package app.ui2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import analytics.EventTracker;
import app.ui.sheet.BaseDialogFragment;
import app.mvp.base.Presenter;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import app.util3.NightModeContext;
import com.selsarel.main.model.BottomMenuDataModel;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.io.File;

import oneplayer.local.web.video.player.downloader.vault.R;

public class FileDetailsDialogFragment extends BaseDialogFragment<Presenter> {
    public static FileDetailsDialogFragment newInstance(BottomMenuDataModel localFile) {
        // The event is tracked when the instance is built, so each call to newInstance counts as a
        // click even if the dialog is never shown.
        EventTracker.getInstance().trackEvent("click_downloaded_detail_info", null);
        FileDetailsDialogFragment fragment = new FileDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("LOCAL_FILE_DATA", localFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentManager fm = getParentFragmentManager();

        if (fm != null) {
            fm.setFragmentResult("LocalFileDetailsDialogFragment_dismissed", new Bundle());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater selectedInflater = inflater;
        // Inside ThVideoViewActivity the layout is inflated through the context from
        // NightModeContext.createNightContext instead of through the given inflater.
        if (getActivity() instanceof ThVideoViewActivity) {
            selectedInflater = LayoutInflater.from(NightModeContext.createNightContext(requireContext()));
        }

        // The two-argument inflate attaches the view to container whenever container is non-null.
        View view = selectedInflater.inflate(R.layout.fragment_dialog_file_details, container);
        // With no arguments, or with no file model, the bare layout is returned with its default
        // texts.
        if (getArguments() != null) {
            BottomMenuDataModel localFile = (BottomMenuDataModel) getArguments().get("LOCAL_FILE_DATA");
            if(localFile == null){
                return view;
            }
            // The model's quality becomes the resolution text; for example, 720 is shown as
            // "720P".
            int currentProgress = localFile.getQuality();

            final TextView tvFileName = view.findViewById(R.id.tv_file_name);
            final TextView tvFileType = view.findViewById(R.id.tv_file_type);
            final TextView tvFileSize = view.findViewById(R.id.tv_file_size);
            final TextView tvFileDimension = view.findViewById(R.id.tv_file_dimension);
            final TextView tvFileDuration = view.findViewById(R.id.tv_file_duration);
            final TextView tvLocalPath = view.findViewById(R.id.tv_local_path);
            final TextView tvDownloadTimeTitle = view.findViewById(R.id.tv_download_time_title);
            final TextView tvDownloadTime = view.findViewById(R.id.tv_download_time);
            final TextView tvAlbumTitle = view.findViewById(R.id.tv_album_title);
            final TextView tvAlbum = view.findViewById(R.id.tv_album);
            final RelativeLayout rlStorageLocation = view.findViewById(R.id.rl_storage_location);

            tvDownloadTimeTitle.setVisibility(View.GONE);
            tvDownloadTime.setVisibility(View.GONE);
            tvAlbumTitle.setVisibility(View.GONE);
            tvAlbum.setVisibility(View.GONE);
            rlStorageLocation.setVisibility(View.GONE);
            // The layout's Copy button is FileDetailsFragment's; this dialog copies through tv_copy.
            view.findViewById(R.id.btn_copy).setVisibility(View.GONE);

            final TextView tvCopyPath = view.findViewById(R.id.tv_copy);
            SpannableString stringCopy = new SpannableString(getString(com.ironsource.adqualitysdk.sdk.R.string.copy));
            stringCopy.setSpan(new UnderlineSpan(), 0, stringCopy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCopyPath.setText(stringCopy);

            final Button btnPositive = view.findViewById(R.id.btn_positive);
            final Group localPathGroup = view.findViewById(R.id.local_path_group);
            localPathGroup.setVisibility(View.VISIBLE);

            String fileName = FileUtils.removeExtension(localFile.name);
            String fileType;

            // With no MIME type the type shown is the path's extension, or the whole path when no
            // extension is found; a null path leaves the type null, which then displays as "--".
            if (TextUtils.isEmpty(localFile.mimeType)) {
                fileType = localFile.path;
                if (fileType != null) {

                    String extension = FileUtils.getFileExtension(fileType);
                    if (extension != null) {
                        fileType = extension;
                    }
                }
            } else {
                fileType = localFile.mimeType;
            }


            // The size is measured from the file on disk at display time and is not taken from the
            // model; a file that does not exist has length 0.
            String fileSize = FormatUtils.formatFileSize(1, new File(localFile.path).length());
            // fileDimension carries the model's duration text and fills tv_file_duration, while
            // duration below carries the resolution and fills tv_file_dimension.
            String fileDimension = localFile.duration;
            String localPath = String.valueOf(localFile.path);
            String duration = null;
            // A resolution is computed for videos and for any file with a duration or a positive
            // quality. Quality 1080 gives "1080P"; quality 0 gives "". A non-video with no
            // duration and quality 0 leaves it null, and both of those cases blank the view.
            if (MimeTypes.isVideo(localFile.mimeType) || !TextUtils.isEmpty(localFile.duration) || currentProgress>0) {
                if (currentProgress == 0){
                    duration = "";
                }else {
                    duration = currentProgress + "P";
                }
            }

            // Name, type, size and path fall back to "--"; duration and resolution fall back to
            // blank instead.
            tvFileName.setText(!TextUtils.isEmpty(fileName) ? fileName : "--");
            tvFileType.setText(!TextUtils.isEmpty(fileType) ? fileType : "--");
            tvFileSize.setText(!TextUtils.isEmpty(fileSize) ? fileSize : "--");
            tvFileDuration.setText(!TextUtils.isEmpty(fileDimension) ? fileDimension : "");
            tvLocalPath.setText(!TextUtils.isEmpty(localPath) ? localPath : "--");
            tvFileDimension.setText(!TextUtils.isEmpty(duration) ? duration : "");

            // The copy link receives the same path string that is displayed.
            tvCopyPath.setOnClickListener(new CopyPathClickListener2(this, localPath));

            btnPositive.setOnClickListener(new ActionClickListener4(this, 0));
        }
        return view;
    }
}
