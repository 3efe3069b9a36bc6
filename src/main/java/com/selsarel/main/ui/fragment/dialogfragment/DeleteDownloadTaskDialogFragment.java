/*
 * Confirms deleting download tasks through ConfirmBottomDialogFragment with a red positive button.
 * One factory uses fixed localized title and message, the other takes them from the caller; both
 * label the buttons cancel and delete. A positive click posts BUNDLE_KEY_DELETE_CONFIRMED as true
 * under REQUEST_KEY_DELETE_DOWNLOAD_TASK to the parent fragment manager.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selsarel.R;

public class DeleteDownloadTaskDialogFragment extends ConfirmBottomDialogFragment {
    /**
     * 请求删除下载任务
     */
    public static final String REQUEST_KEY_DELETE_DOWNLOAD_TASK = "request_key_delete_download_task";

    /**
     * 包含是否确认删除任务的标示
     */
    public static final String BUNDLE_KEY_DELETE_CONFIRMED = "bundle_key_delete_confirmed";

    /**
     * Shares its key value with DeleteDownloadHistoryDialogFragment, so one listener for that key
     * serves both dialogs; nothing is posted on cancel.
     */
    @Override
    public void onPositiveClick() {
        Bundle result = new Bundle();
        result.putBoolean(BUNDLE_KEY_DELETE_CONFIRMED, true);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_DELETE_DOWNLOAD_TASK, result);
    }

    /**
     * Uses the fixed sure_to_delete_files title and message resources.
     */
    public static DeleteDownloadTaskDialogFragment newInstance(Context context) {
        DeleteDownloadTaskDialogFragment dialogFragment = new DeleteDownloadTaskDialogFragment();

        String title = context.getString(R.string.sure_to_delete_files);
        String message = context.getString(R.string.sure_to_delete_files_message);
        String negativeText = context.getString(R.string.cancel);
        String positiveText = context.getString(R.string.delete);

        Bundle args = ConfirmBottomDialogFragment.buildArgs(title, message, negativeText, positiveText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * title and message go to buildArgs as given, so the caller must pass already-localized text;
     * only the button labels come from resources here.
     */
    public static DeleteDownloadTaskDialogFragment newInstance(Context context, String title, String message) {
        DeleteDownloadTaskDialogFragment dialogFragment = new DeleteDownloadTaskDialogFragment();

        String negativeText = context.getString(R.string.cancel);
        String positiveText = context.getString(R.string.delete);

        Bundle args = ConfirmBottomDialogFragment.buildArgs(title, message, negativeText, positiveText);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * Overrides the base styling so the destructive action is drawn in red.
     */
    @Override
    public Drawable getPositiveButtonBgDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_rectangle_light_red);
    }

    @Override
    public int getPositiveButtonTextColor() {
        return ContextCompat.getColor(requireContext(), R.color.tips_color_red);
    }
}
