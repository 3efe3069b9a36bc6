/*
 * Shows a file-transfer dialog with two panels. The syncing panel holds a percentage, a bar, a
 * remaining-file count and a copied/total size line, and updateProgress refreshes them.
 * showSucceedResult or showFailedResult switches to the completed panel. The view fields are only
 * filled in onViewCreated, so the show and update methods need the view to exist first. Arguments
 * decide the setup: a total count of one makes the bar indeterminate and hides the count and
 * percentage. A missing or non-positive count stops setup before the title and the cancel and
 * background buttons are wired.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Resources;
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

import app.ui.sheet.BaseDialogFragment;

import java.io.File;

import app.media.helper.Directories;
import app.util2.FormatUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

public class TransferProgressDialog extends BaseDialogFragment {
    public Button backgroundButton;
    public Button cancelButton;
    public TextView copiedProgressText;
    public RelativeLayout syncCompletedLayout;
    public RelativeLayout syncingLayout;
    public ProgressBar progressBar;
    public TextView progressValueText;
    public ImageView syncResultImage;
    public TextView syncResultText;
    public TextView remainingText;

    /**
     * Hides the syncing panel and shows the completed one. The failed count both picks the plural
     * form and fills it in, so a count of 3 selects the plural for 3 and prints 3.
     */
    public final void showFailedResult(int failedFileCount) {
        syncingLayout.setVisibility(View.GONE);
        syncCompletedLayout.setVisibility(View.VISIBLE);
        syncResultText.setText(requireContext().getResources().getQuantityString(R.plurals.transfer_failed_with_failed_file_count, failedFileCount, failedFileCount));
        syncResultImage.setImageResource(R.drawable.th_ic_vector_failed);
    }

    /**
     * Reports success with a location label. Directory paths under /storage/emulated/0 show that
     * path, and any other path shows the sd_card string. When Directories returns no directory for
     * the type, the panels still switch but the result text is left unchanged.
     */
    public final void showSucceedResult(int type, long num) {
        syncingLayout.setVisibility(View.GONE);
        syncCompletedLayout.setVisibility(View.VISIBLE);
        getContext();
        String location = "/storage/emulated/0";
        File file = Directories.getDirectory(type);
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.startsWith(location)) {
                location = getString(R.string.sd_card);
            }
            // num is narrowed to int only to choose the plural form. The full long is passed as
            // the first format argument and the location as the second.
            syncResultText.setText(requireContext().getResources().getQuantityString(R.plurals.transfer_succeed, (int) num, Long.valueOf(num), location));
        }
    }

    /**
     * Progress is copied size over total size as a truncated percentage, so 50 of 200 bytes gives
     * 25 and 1 of 3 gives 33. Remaining files are total minus index minus one, so index 2 of 10
     * leaves 7.
     */
    public final void updateProgress(long mCurrentIndex, long mTotalCount, long copiedSize, long totalSize) {
        int progress = (int) ((((float) copiedSize) / ((float) totalSize)) * 100.0f);
        this.progressValueText.setText(getString(R.string.number_end_with_percentage, new Object[]{Integer.valueOf(progress)}));
        this.progressBar.setProgress(progress);

        int totalCount = (int) (mTotalCount - mCurrentIndex - 1);
        TextView textView = this.remainingText;
        Resources resources = requireContext().getResources();
        Object[] remainingCount = new Object[1];
        remainingCount[0] = totalCount;
        textView.setText(resources.getQuantityString(R.plurals.file_remaining, totalCount, remainingCount));
        Object[] args = new Object[2];
        args[0] = FormatUtils.formatFileSize(1, copiedSize);
        args[1] = FormatUtils.formatFileSize(1, totalSize);
        // The copied/total line is set visible on every update, so it shows from the first call
        // onward.
        this.copiedProgressText.setVisibility(View.VISIBLE);
        this.copiedProgressText.setText(getString(R.string.a_slash_b, args));
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_transfer_files_progress, container, false);
    }

    /**
     * Widens the window to match parent, since -1 is MATCH_PARENT.
     */
    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        // getDialog or its window can be null, and in that case the default window width is kept.
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = -1;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }
        super.onStart();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.progressValueText = view.findViewById(R.id.tv_progress_value);
        this.remainingText = view.findViewById(R.id.tv_remaining);
        this.copiedProgressText = view.findViewById(R.id.tv_copied_progress);
        this.syncResultText = view.findViewById(R.id.tv_sync_result);
        this.syncResultImage = view.findViewById(R.id.img_sync_result);
        this.syncingLayout = view.findViewById(R.id.rl_syncing);
        this.syncCompletedLayout = view.findViewById(R.id.rl_sync_completed);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
        this.backgroundButton = view.findViewById(R.id.btn_background_process);

        // The OK button is wired before the argument checks, so it works even when setup stops
        // early.
        view.findViewById(R.id.btn_ok).setOnClickListener(new DialogButtonClickListener(this, 0));
        Bundle arguments = getArguments();
        long totalRequestCount = 0;
        if (arguments != null) {
            // With no arguments the count stays 0, and with arguments but no key it becomes -1.
            // Both end setup at the next check.
            totalRequestCount = arguments.getLong("arguments_key_total_count", -1);
        }

        if (totalRequestCount <= 0) {
            return;
        }
        // For a single request only the indeterminate bar is shown. The title and button wiring
        // below still run.
        if (totalRequestCount == 1) {
            this.progressBar.setIndeterminate(true);
            this.remainingText.setVisibility(View.GONE);
            this.progressValueText.setVisibility(View.GONE);
        }

        TextView title = view.findViewById(R.id.tv_title);
        title.setText(getString(R.string.transfering));
        this.cancelButton.setOnClickListener(new SettingsClickListener(this));
        this.backgroundButton.setOnClickListener(new DismissClickListener2(this));
    }

}
