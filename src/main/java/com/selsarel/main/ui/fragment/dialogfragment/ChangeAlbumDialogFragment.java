/*
 * Shows a centered, full-width progress dialog while a counted batch of items is added to an
 * album, changed between albums or moved out of one, then swaps to a success panel. The host
 * creates it through getInstance with the count and a ChangeAlbumType, and onViewCreated picks the
 * matching plural progress text. The result appears only after two things have happened: the host
 * has called setMoving, and a one-second timer started in onViewCreated has fired. Whichever of
 * the two comes second reveals the result. The OK button and every dismissal report back to the
 * host when it is a DownloadTaskPhotoViewActivity.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class ChangeAlbumDialogFragment extends ThinkDialogFragment {

    public static final String FRAGMENT_TAG = "ChangeAlbumDialogFragment";

    private static final String ARGS_KEY_TOTAL_COUNT = "arguments_key_total_count";
    private static final String ARGS_KEY_CHANGE_ALBUM_TYPE = "args_key_change_album_type";

    private ViewGroup mMovingLayout;
    private ViewGroup mMovingSucceedLayout;
    private TextView mMoveResultTv;

    /**
     * Set true when the view is created; the host clears it through setMoving once the work ends.
     */
    private boolean mIsMoving;
    /**
     * Becomes true once the one-second timer fires; from then on setMoving shows the result right
     * away.
     */
    private boolean mIsDelayOver;
    private ChangeAlbumType mChangeAlbumType;

    public enum ChangeAlbumType {
        Add(0),
        Change(1),
        MoveOut(2),
        ;
        private final int mValue;

        ChangeAlbumType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Maps the int stored in the arguments back to a type; any unknown number falls back to
         * Change, so 7 gives Change.
         */
        public static ChangeAlbumType valueOf(int value) {
            switch (value) {
                case 0:
                    return Add;
                case 1:
                    return Change;
                case 2:
                    return MoveOut;
            }
            return Change;
        }
    }

    public static ChangeAlbumDialogFragment getInstance(int totalCount, ChangeAlbumType changeAlbumType) {
        ChangeAlbumDialogFragment fragment = new ChangeAlbumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_TOTAL_COUNT, totalCount);
        // The type travels as its int value and is restored with ChangeAlbumType.valueOf(int) in
        // onViewCreated.
        bundle.putInt(ARGS_KEY_CHANGE_ALBUM_TYPE, changeAlbumType.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Widens the window to the screen width and centers it before the dialog appears.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            super.onStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_change_album_progress, container, false);
    }

    /**
     * Before the timer fires this only records the flag, and the timer shows the result later;
     * after it fires, the result panel is shown at once whatever value is passed.
     */
    public void setMoving(boolean moving){
        mIsMoving = moving;
        if(mIsDelayOver){
            showMovingSucceed();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();

        mMovingLayout = view.findViewById(R.id.rl_moving);
        mMovingSucceedLayout = view.findViewById(R.id.rl_move_completed);
        mMoveResultTv = view.findViewById(R.id.tv_title);
        TextView movingTv = view.findViewById(R.id.progress_title);

        if (arguments != null) {
            final int count = arguments.getInt(ARGS_KEY_TOTAL_COUNT);
            mChangeAlbumType = ChangeAlbumType.valueOf(arguments.getInt(ARGS_KEY_CHANGE_ALBUM_TYPE));
            switch (mChangeAlbumType){
                case Change:
                    // The count both picks the plural form and fills the format argument, so 1
                    // item and 3 items get different wording.
                    movingTv.setText(requireContext().getResources().getQuantityString(R.plurals.changing_album,count,count));
                    break;
                case Add:
                    movingTv.setText(requireContext().getResources().getQuantityString(R.plurals.adding_into_album,count,count));
                    break;
                case MoveOut:
                    movingTv.setText(requireContext().getResources().getQuantityString(R.plurals.moving_out_from_album,count,count));
                    break;
            }
        }
        Button okBtn = view.findViewById(R.id.btn_ok);
        // Dismisses first, then tells the host activity the user confirmed the result.
        okBtn.setOnClickListener(v -> {
            dismiss();
            if(getActivity() instanceof DownloadTaskPhotoViewActivity){
                ((DownloadTaskPhotoViewActivity) getActivity()).onChangeAlbumOkClicked();
            }
        });

        mIsMoving = true;

        // Show the result no earlier than one second after the progress appears
        new Handler().postDelayed(() -> {
            // If setMoving(false) came within the first second, the result is shown now; otherwise
            // the flag below lets the later setMoving call show it.
            if(!mIsMoving){
                showMovingSucceed();
            }
            mIsDelayOver = true;
        }, 1000);
    }

    /**
     * Hides the progress panel, shows the completed panel and titles it for the type read in
     * onViewCreated.
     */
    private void showMovingSucceed(){
        mMovingLayout.setVisibility(View.GONE);
        mMovingSucceedLayout.setVisibility(View.VISIBLE);
        switch (mChangeAlbumType){
            case Change:
                mMoveResultTv.setText(R.string.chang_successfully);
                break;
            case Add:
                mMoveResultTv.setText(R.string.add_successfully);
                break;
            case MoveOut:
                mMoveResultTv.setText(R.string.move_out_successfully);
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        getParentFragment();
        // Runs on every dismissal, including the one from the OK button, so that path notifies the
        // host of both the click and the close.
        if(getActivity() instanceof DownloadTaskPhotoViewActivity) {
            ((DownloadTaskPhotoViewActivity) getActivity()).onChangeAlbumDialogFragmentDismiss();
        }
    }
}
