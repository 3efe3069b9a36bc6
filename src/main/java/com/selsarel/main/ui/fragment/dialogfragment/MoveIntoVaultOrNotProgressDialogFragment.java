/*
 * Shows a dialog that displays progress while items move into or out of the vault, then a result
 * screen. getInstance stores the count and two flags; onViewCreated fills the plural texts and
 * starts a one-second timer. The progress layout stays up until both the timer has fired and the
 * caller has called setMoving(false), and whichever comes last switches to the success layout. The
 * two flags are shared between setMoving and the timer, and both run on the main thread. On
 * dismiss, a hosting DownloadTaskPhotoViewActivity is notified.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsarel.R;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * @Description: 移入保险柜的Dialog
 */
public class MoveIntoVaultOrNotProgressDialogFragment extends ThinkDialogFragment {

    /**
     * Argument keys written by getInstance and read in onViewCreated.
     */
    private static final String ARGS_KEY_TOTAL_COUNT = "arguments_key_total_count";
    private static final String ARGS_KEY_MOVING_INTO_VAULT = "arguments_key_moving_into_vault";
    private static final String ARGS_KEY_MOVING_ALBUM = "arguments_key_moving_album";

    /**
     * The two alternative layouts; showMovingSucceed hides the first and shows the second.
     */
    private ViewGroup mMovingLayout;
    private ViewGroup mMovingSucceedLayout;
    /**
     * mIsMoving is set true at view creation and cleared by the caller. mIsDelayOver turns true
     * once the one-second timer has run.
     */
    private boolean mIsMoving;
    private boolean mIsDelayOver;

    public static MoveIntoVaultOrNotProgressDialogFragment getInstance(int count, boolean isIntoVault, boolean isAlbum) {
        MoveIntoVaultOrNotProgressDialogFragment fragment = new MoveIntoVaultOrNotProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_TOTAL_COUNT, count);
        bundle.putBoolean(ARGS_KEY_MOVING_INTO_VAULT, isIntoVault);
        bundle.putBoolean(ARGS_KEY_MOVING_ALBUM, isAlbum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        // Stretches the dialog window to full width and centres it.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            // Width
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Position
            params.gravity = Gravity.CENTER;

            dialog.getWindow().setAttributes(params);
            super.onStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_move_into_or_out_progress, container, false);
        return view;
    }

    /**
     * Before the timer fires, this only records the flag, and the timer shows the result later.
     * After it fires, this switches layouts directly.
     */
    public void setMoving(boolean isMoving) {
        mIsMoving = isMoving;
        // 保证此方法在 onViewCreated 之后调用
        if (mIsDelayOver) {
            showMovingSucceed();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        mMovingLayout = view.findViewById(R.id.rl_moving);
        mMovingSucceedLayout = view.findViewById(R.id.rl_move_completed);


        TextView txtTitle = view.findViewById(R.id.tv_title);
        TextView txtMoveContent = view.findViewById(R.id.progress_title);

        if (bundle != null) {
            int count = bundle.getInt(ARGS_KEY_TOTAL_COUNT);
            // The count picks the plural form and is also the format argument.
            txtMoveContent.setText(requireContext().getResources().getQuantityString(R.plurals.move_to_vault, count, count));
            boolean isIntoVault = bundle.getBoolean(ARGS_KEY_MOVING_INTO_VAULT);
            boolean isSelectedMixAlbum = bundle.getBoolean(ARGS_KEY_MOVING_ALBUM);
            // The album flag picks the album wording. Move-into strings take the vault name as a
            // second format argument; move-out strings do not.
            if (isSelectedMixAlbum) {
                txtTitle.setText(isIntoVault ?
                        getResources().getQuantityString(R.plurals.album_move_into_vault_result_message, count, count, getString(R.string.vault)) :
                        getResources().getQuantityString(R.plurals.album_move_out_of_vault_result_message, count, count));
            } else {
                txtTitle.setText(isIntoVault ?
                        getResources().getQuantityString(R.plurals.move_into_vault_result_message, count, count, getString(R.string.vault)) :
                        getResources().getQuantityString(R.plurals.move_out_of_vault_result_message, count, count));
            }

        }

        view.findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());

        // Marks the move as in progress when the view appears; the caller ends it with
        // setMoving(false).
        mIsMoving = true;
        // Example: the move ends at 300 ms, so setMoving(false) only clears the flag, and at 1000
        // ms this sees false and shows success. If the move ends at 2500 ms, this only sets
        // mIsDelayOver, and setMoving shows success.
        new Handler().postDelayed(() -> {
            if (!mIsMoving) {
                // 已经移动结束了，但是还在 progress 界面，此时切换到 success 界面
                showMovingSucceed();
            }
            mIsDelayOver = true;
        }, 1000);
    }

    /**
     * Needs the layouts found in onViewCreated, so it must not run before the view exists.
     */
    private void showMovingSucceed() {
        mMovingLayout.setVisibility(View.GONE);
        mMovingSucceedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment parent = getParentFragment();
        // 由 DownloadTaskPhotoViewActivity 发起时，通知其弹窗已关闭
        if (getContext() != null && getContext() instanceof DownloadTaskPhotoViewActivity) {
            ((DownloadTaskPhotoViewActivity) getContext()).onMoveIntoVaultOrNotProgressDialogFragmentDismiss();

        }
    }

}
