/*
 * Shows a bottom-sheet form for naming a new album and creates the album off the main thread.
 * newInstance stores whether the album is locked in the arguments. onViewCreated reads that flag
 * and wires the create button, the keyboard Done/Enter action and a text watcher to the name
 * field; both triggers funnel into createNewAlbum. That method cleans the name, rejects empty or
 * existing names with a toast, creates the album, then on the main thread notifies a parent
 * fragment implementing ICreateAlbumCallback and dismisses.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selsarel.R;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThThread;
import app.mvp.base.Presenter;
import com.welvelix.common.util.FileUtils;

public class CreateAlbumDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    /**
     * Argument key for the locked flag; onViewCreated reads it and the value is passed on to
     * AlbumController.createAlbum.
     */
    public static final String ARGS_IS_LOCKED = "args_is_locked";

    private TextView mCreateAlbumTv;
    private EditText mAlbumNameEt;
    private boolean mIsLocked;

    /**
     * The flag travels in the argument Bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static CreateAlbumDialogFragment newInstance(boolean isLocked) {
        CreateAlbumDialogFragment createAlbumDialogFragment = new CreateAlbumDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_IS_LOCKED, isLocked);
        createAlbumDialogFragment.setArguments(args);
        return createAlbumDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_create_album, container);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // ADJUST_RESIZE lets the window shrink when the keyboard opens, so the name field and
            // the create button stay visible.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the method returns before any view is looked up or listener attached,
        // leaving the create button and name field without handlers.
        if (args == null) {
            return;
        }
        mIsLocked = args.getBoolean(ARGS_IS_LOCKED);
        mAlbumNameEt = view.findViewById(R.id.et_album_name);
        mCreateAlbumTv = view.findViewById(R.id.tv_create);
        mCreateAlbumTv.setOnClickListener(v -> createNewAlbum(String.valueOf(mAlbumNameEt.getText())));
        mAlbumNameEt.addTextChangedListener(mAlbumNameTextWatcher);
        mAlbumNameEt.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Either the IME Done action or an Enter key event triggers creation; keyEvent is null
            // for plain IME actions, so it is checked before its key code is read.
            if (actionId == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                createNewAlbum(String.valueOf(mAlbumNameEt.getText()));
                InputMethodManager imm =
                        (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // true is returned only when the keyboard could be hidden; otherwise false lets
                // default editor handling run even though creation has already started.
                if (imm != null && getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    return true;
                }
            }
            return false;
        });
        /* 显示输入法并选中EditText光标 */
        mAlbumNameEt.requestFocus();
        // Focus is requested first so showSoftInput has a focused target; SHOW_IMPLICIT asks for
        // the keyboard without forcing it.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mAlbumNameEt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The cleanup, lookup and creation run on a ThThread at high priority, so AlbumController is
     * not called on the main thread; every toast and the dismissal are posted back with
     * runOnMainUiThread. Example: "  ab " is trimmed to "ab", then removeIllegalChar strips
     * whatever it treats as illegal; if nothing is left, the error tip is shown and no album is
     * created.
     */
    private void createNewAlbum(String albumName) {
        new ThThread(() -> {
            AlbumController albumController = AlbumController.getInstance(getContext());
            String name = FileUtils.removeIllegalChar(albumName.trim());
            if (TextUtils.isEmpty(name)) {
                AppContext.runOnMainUiThread(() -> Toast.makeText(getContext(), getString(R.string.tips_create_album_error), Toast.LENGTH_SHORT).show());
                return;
            }
            // A name that already exists stops here before createAlbum, so this dialog does not
            // create the same name twice.
            if (albumController.getAlbumNameIfExistsWithUnlockState(name)) {
                AppContext.runOnMainUiThread(() -> Toast.makeText(getContext(), "Name is exists", Toast.LENGTH_SHORT).show());
                return;
            }
            albumController.createAlbum(name, mIsLocked);
            // The parent is notified before dismiss; only a parent fragment implementing the
            // callback is told, not the host activity.
            AppContext.runOnMainUiThread(() -> {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ICreateAlbumCallback) {
                    ((ICreateAlbumCallback) parentFragment).onCreateAlbum();
                }
                dismiss();
            });
        }).start(ThThread.Priority.High);
    }

    /**
     * Initialized together with the instance, so it already exists when onViewCreated attaches it.
     * It only recolors the button by whether the trimmed text is empty; clicks are still accepted
     * and validated in createNewAlbum, which also strips illegal characters.
     */
    private final TextWatcher mAlbumNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String albumName = String.valueOf(s).trim();
            if (TextUtils.isEmpty(albumName)) {
                mCreateAlbumTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_color_for_button_disabled));
            } else {
                mCreateAlbumTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_color));
            }
        }
    };

    /**
     * Implemented by the parent fragment to react after an album is created; it is called on the
     * main thread once createAlbum has returned.
     */
    public interface ICreateAlbumCallback {
        void onCreateAlbum();
    }
}
