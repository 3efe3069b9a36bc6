/*
 * Shows the file details bottom sheet for a local file described by a BottomMenuDataModel. It
 * reuses the downloaded-file layout but hides the download time, album and storage location rows.
 * newInstance puts the model in the arguments, onCreateView inflates the layout, and initView
 * fills the rows from the model and from the file on disk. The copy action here is an underlined
 * text view rather than a button. On every dismissal an empty result under REQUEST_KEY_DISMISSED
 * is sent to the parent fragment manager so the host can react.
 */
package com.selsarel.main.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import com.selsarel.R;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.track.EasyTracker;
import app.mvp.base.Presenter;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayerContextUtils;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.io.File;

public class LocalFileDetailsDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String KEY_LOCAL_FILE_DATA = "LOCAL_FILE_DATA";

    /**
     * Request key for the empty result posted from onDismiss; listeners register it on the
     * fragment manager this dialog was added to.
     */
    public static final String REQUEST_KEY_DISMISSED = "LocalFileDetailsDialogFragment_dismissed";

    public static LocalFileDetailsDialogFragment newInstance(BottomMenuDataModel model) {
        EasyTracker.getInstance().sendEvent("click_downloaded_detail_info", null);
        LocalFileDetailsDialogFragment fragment = new LocalFileDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_LOCAL_FILE_DATA, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view;
        // Uses the same inflation through createDarkContext as the downloaded-file sheet when the
        // video player activity is the host.
        if (getActivity() instanceof ThVideoViewActivity) {
            Context context = requireContext();
            inflater = LayoutInflater.from(ThVideoPlayerContextUtils.createDarkContext(context));
        }
        view = inflater.inflate(R.layout.fragment_dialog_file_details, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Without arguments or a model, the layout keeps its defaults and no listeners are set.
        if (getArguments() == null) {
            return;
        }

        BottomMenuDataModel localFile = (BottomMenuDataModel) getArguments().get(KEY_LOCAL_FILE_DATA);
        if (localFile == null) {
            return;
        }

        TextView fileNameTv = view.findViewById(R.id.tv_file_name);
        TextView fileTypeTv = view.findViewById(R.id.tv_file_type);
        TextView fileSizeTv = view.findViewById(R.id.tv_file_size);
        TextView fileDimensionTv = view.findViewById(R.id.tv_file_dimension);
        TextView fileDurationTv = view.findViewById(R.id.tv_file_duration);
        TextView localPathTv = view.findViewById(R.id.tv_local_path);
        TextView downloadTimeTitleTv = view.findViewById(R.id.tv_download_time_title);
        TextView downloadTimeTv = view.findViewById(R.id.tv_download_time);
        TextView albumTitleTv = view.findViewById(R.id.tv_album_title);
        TextView albumTv = view.findViewById(R.id.tv_album);
        RelativeLayout storageLocationRl = view.findViewById(R.id.rl_storage_location);

        // Download time, album and storage usage rows are hidden up front; this fragment never
        // fills them.
        downloadTimeTitleTv.setVisibility(View.GONE);
        downloadTimeTv.setVisibility(View.GONE);
        albumTitleTv.setVisibility(View.GONE);
        albumTv.setVisibility(View.GONE);
        storageLocationRl.setVisibility(View.GONE);

        TextView copyBtn = view.findViewById(R.id.tv_copy);
        // Underlines the whole copy label, with the span running from 0 to the label's length.
        SpannableString builder = new SpannableString(getString(R.string.copy));
        builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        copyBtn.setText(builder);

        Button cancelBtn = view.findViewById(R.id.btn_positive);
        Group localPathGroup = view.findViewById(R.id.local_path_group);

        // The path group is always shown here, whereas the downloaded-file sheet hides it for
        // locked files.
        localPathGroup.setVisibility(View.VISIBLE);

        String fileName = FileUtils.getFileNameWithoutExtension(localFile.getName());
        String fileType;
        if (TextUtils.isEmpty(localFile.getMimeType())) {
            fileType = getSuffix(localFile.getLocalPath());
        } else {
            fileType = localFile.getMimeType();
        }
        // Size is read from the file on disk rather than from the model. File.length gives 0 for a
        // missing file, so a missing file is reported as size 0.
        String fileSize = StringUtils.getHumanFriendlyByteCount(new File(localFile.getLocalPath()).length());
        String fileDuration = localFile.getDuration();
        String localPath = String.valueOf(localFile.getLocalPath());

        int quality = localFile.getQuality();
        boolean isVideo = localFile.isVideo();
        // Only videos get a dimension: quality 1080 gives "1080P" and quality 0 gives empty text.
        // Non-video files keep null, which also shows as empty.
        String fileDimension = null;
        if (isVideo) {
            if (quality != 0) {
                fileDimension = quality + "P";
            } else {
                fileDimension = "";
            }
        }

        fileNameTv.setText(TextUtils.isEmpty(fileName) ? "--" : fileName);
        fileTypeTv.setText(TextUtils.isEmpty(fileType) ? "--" : fileType);
        fileSizeTv.setText(TextUtils.isEmpty(fileSize) ? "--" : fileSize);
        fileDurationTv.setText(TextUtils.isEmpty(fileDuration) ? "" : fileDuration);
        localPathTv.setText(TextUtils.isEmpty(localPath) ? "--" : localPath);
        fileDimensionTv.setText(TextUtils.isEmpty(fileDimension) ? "" : fileDimension);

        // Copies the path as plain text labelled "path", shows a toast and dismisses. Does nothing
        // without a context or with an empty path.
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
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.setFragmentResult(REQUEST_KEY_DISMISSED, new Bundle());
        }
    }

    /**
     * Returns the extension from FileUtils.getExtension, or the whole path when that gives null. A
     * null path returns null, which initView then shows as "--".
     */
    private String getSuffix(String localPath) {
        if (localPath == null) {
            return localPath;
        }
        String extension = FileUtils.getExtension(localPath);
        return extension != null ? extension : localPath;
    }

}
