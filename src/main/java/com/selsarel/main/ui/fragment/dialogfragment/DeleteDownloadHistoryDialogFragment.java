/*
 * Confirms deleting download history, either one entry or all of it, through
 * ConfirmBottomDialogFragment with a red positive button. A positive click posts
 * BUNDLE_KEY_DELETE_CONFIRMED as true to the parent fragment manager.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selsarel.R;

public class DeleteDownloadHistoryDialogFragment extends ConfirmBottomDialogFragment {
    /**
     * 请求删除下载记录
     */
    public static final String REQUEST_KEY_DELETE_DOWNLOAD_TASK = "request_key_delete_download_task";

    /**
     * 包含是否确认删除的标示
     */
    public static final String BUNDLE_KEY_DELETE_CONFIRMED = "bundle_key_delete_confirmed";

    /**
     * The key value equals DeleteDownloadTaskDialogFragment.REQUEST_KEY_DELETE_DOWNLOAD_TASK, so a
     * listener registered for it receives confirmations from either dialog.
     */
    @Override
    public void onPositiveClick() {
        Bundle result = new Bundle();
        result.putBoolean(BUNDLE_KEY_DELETE_CONFIRMED, true);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_DELETE_DOWNLOAD_TASK, result);
    }

    /**
     * isDeleteAll only chooses the title; the message and button labels are the same in both
     * cases. For example, false gives delete_downloaded_history as the title with
     * delete_all_downloaded_history_describe as the message.
     */
    public static DeleteDownloadHistoryDialogFragment newInstance(Context context, boolean isDeleteAll) {
        DeleteDownloadHistoryDialogFragment dialogFragment = new DeleteDownloadHistoryDialogFragment();

        String title = isDeleteAll ?
                context.getString(R.string.delete_all_downloaded_history) :
                context.getString(R.string.delete_downloaded_history);

        String message = context.getString(R.string.delete_all_downloaded_history_describe);
        String negativeText = context.getString(R.string.cancel);
        String positiveText = context.getString(R.string.delete);

        Bundle args = ConfirmBottomDialogFragment.buildArgs(title, message, negativeText, positiveText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Drawable getPositiveButtonBgDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_rectangle_light_red);
    }

    @Override
    public int getPositiveButtonTextColor() {
        return ContextCompat.getColor(requireContext(), R.color.tips_color_red);
    }
}
