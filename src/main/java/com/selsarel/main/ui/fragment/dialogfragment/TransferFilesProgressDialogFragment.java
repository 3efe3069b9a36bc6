/*
 * Progress dialog for copying files between download locations, with a syncing panel and a
 * completed panel. showOn stores the total file count in the arguments, makes the dialog
 * non-cancelable and shows it from an activity or a fragment. onViewCreated binds the views and,
 * for a positive count, sets the title and buttons; a count of one switches to an indeterminate
 * bar with no percentage or remaining text. The host then drives the dialog by calling
 * updateSyncDetails as bytes move, and finally showTransferSuccess or showTransferFailure, which
 * swap the syncing panel for the result panel. Those calls need onViewCreated to have bound the
 * views first.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.R;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.model.DownloadLocation;
import com.selsarel.main.ui.fragment.DownloadedListFragment;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.fragment.ThinkFragment;
import com.welvelix.common.util.StringUtils;

import java.io.File;

public class TransferFilesProgressDialogFragment extends ThinkDialogFragment {

    public static final String FRAGMENT_TAG = "TransferFilesProgressDialogFragment";

    /**
     * Holds the total file count; onViewCreated reads a missing value as -1.
     */
    private static final String ARGS_KEY_TOTAL_COUNT = "arguments_key_total_count";

    public static final String RESULT_KEY_OK = "ok";

    private Button mCancelBtn;
    private TextView mProgressTv;
    private TextView mRemainTv;
    private ProgressBar mProgressBar;
    private TextView mCopiedSizeTv;
    private ImageView mResultIv;
    private TextView mResultTv;
    private RelativeLayout mTransferLayout;
    private RelativeLayout mTransferSuccessfullyLayout;
    private Button mBackProcessBtn;

    /**
     * Not cancelable, so back presses and outside touches do not close it; it closes through its
     * own buttons.
     */
    public static void showOn(ThinkActivity thinkActivity, long totalCount, String fragmentTag) {
        TransferFilesProgressDialogFragment dialogFragment = new TransferFilesProgressDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_KEY_TOTAL_COUNT, totalCount);
        dialogFragment.setArguments(args);
        dialogFragment.setCancelable(false);
        thinkActivity.showDialogFragmentSafely(dialogFragment, fragmentTag);
    }

    /**
     * Same setup as the activity form, shown through the given fragment instead.
     */
    public static void showOn(ThinkFragment thinkFragment, long totalCount, String fragmentTag) {
        TransferFilesProgressDialogFragment dialogFragment = new TransferFilesProgressDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_KEY_TOTAL_COUNT, totalCount);
        dialogFragment.setArguments(args);
        dialogFragment.setCancelable(false);
        thinkFragment.showDialogFragmentSafely(dialogFragment, fragmentTag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_transfer_files_progress, container, false);

    }

    @Override
    public void onStart() {
        // Makes the window full width and centered before it is shown.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            super.onStart();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mProgressTv = view.findViewById(R.id.tv_progress_value);
        mRemainTv = view.findViewById(R.id.tv_remaining);
        mCopiedSizeTv = view.findViewById(R.id.tv_copied_progress);
        mResultTv = view.findViewById(R.id.tv_sync_result);
        mResultIv = view.findViewById(R.id.img_sync_result);
        mTransferLayout = view.findViewById(R.id.rl_syncing);
        mTransferSuccessfullyLayout = view.findViewById(R.id.rl_sync_completed);
        mCancelBtn = view.findViewById(R.id.btn_cancel);
        mBackProcessBtn = view.findViewById(R.id.btn_background_process);

        // The OK button of the result panel closes the dialog.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putBoolean(RESULT_KEY_OK, true);
            dismiss();
        });

        // A missing arguments bundle keeps the count at 0, so both missing cases end at the early
        // return below.
        long totalCount = 0;
        Bundle args = getArguments();
        if (args != null) {
            totalCount = args.getLong(ARGS_KEY_TOTAL_COUNT, -1);
        }
        // With no usable count, the title, cancel and background buttons are left unwired.
        if (totalCount <= 0) {
            return;
        }
        // A single file gives no useful file counts, so the bar spins without a value and the
        // percentage and remaining-files texts are hidden.
        if (totalCount == 1) {
            mProgressBar.setIndeterminate(true);
            mRemainTv.setVisibility(View.GONE);
            mProgressTv.setVisibility(View.GONE);
        }

        TextView titleTv = view.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.transfering));

        mCancelBtn.setOnClickListener(v -> {
            Fragment fragment = getParentFragment();
            // Cancel is forwarded only to a DownloadedListFragment parent and does not itself
            // dismiss the dialog.
            if (fragment instanceof DownloadedListFragment) {
                ((DownloadedListFragment) fragment).onTransferCancel();
            }

            // A SettingActivity host is built nowhere; it named onTransferCancel of another version
        });

        // The background button only hides the dialog; the transfer itself is not touched here.
        mBackProcessBtn.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public void updateSyncDetails(long transferedCount, long totalCount, long uploadedSize, long totalSize) {
        // Percentage is based on bytes, not files: 512 of 2048 bytes gives (512 / 2048) * 100 =
        // 25, truncated to an int.
        int progress = (int) (((float) uploadedSize / (float) totalSize) * 100);
        mProgressTv.setText(getString(R.string.number_end_with_percentage, progress));
        mProgressBar.setProgress(progress);

        // The file now being copied is not counted as remaining: with 5 in total and 2 done this
        // gives 5 - 2 - 1 = 2.
        int remainingFileCount = (int) (totalCount - transferedCount - 1);
        mRemainTv.setText(requireContext().getResources().getQuantityString(R.plurals.file_remaining, remainingFileCount, remainingFileCount));

        String uploadedSizeStr = StringUtils.getHumanFriendlyByteCount(uploadedSize);
        String totalSizeStr = StringUtils.getHumanFriendlyByteCount(totalSize);
        // The size line is made visible on the first update.
        mCopiedSizeTv.setVisibility(View.VISIBLE);
        mCopiedSizeTv.setText(getString(R.string.a_slash_b, uploadedSizeStr, totalSizeStr));
    }

    /**
     * Shows the completed panel and names the destination: a path under the primary shared storage
     * prefix is shown as that prefix, anything else as the sd_card string. If PathHelper returns
     * null, the panel shows without its result text being set.
     */
    public void showTransferSuccess(long count, @DownloadLocation int to) {
        mTransferLayout.setVisibility(View.GONE);
        mTransferSuccessfullyLayout.setVisibility(View.VISIBLE);

        File file = PathHelper.getDownloadLocationFile(getContext(), to);
        if (file != null) {
            String fileAbsolutePath = file.getAbsolutePath();
            String sdCard = "/storage/emulated/0";
            String localSd = fileAbsolutePath.startsWith(sdCard) ? sdCard : getString(R.string.sd_card);
            mResultTv.setText(requireContext().getResources().getQuantityString(R.plurals.transfer_succeed,
                    (int) count,
                    count,
                    localSd));
        }
    }

    /**
     * Reuses the completed panel, swapping its icon for the failure image and its text for the
     * failed-file count.
     */
    public void showTransferFailure(int failedFileCount) {
        mTransferLayout.setVisibility(View.GONE);
        mTransferSuccessfullyLayout.setVisibility(View.VISIBLE);

        mResultTv.setText(requireContext().getResources().getQuantityString(R.plurals.transfer_failed_with_failed_file_count, failedFileCount, failedFileCount));
        mResultIv.setImageResource(R.drawable.th_ic_vector_failed);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
