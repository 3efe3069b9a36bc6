/*
 * Bottom sheet that shows an optional title and message from its arguments, with one OK button.
 * However it closes, onDismiss posts a result under REQUEST_KEY with RESULT_OK set to true, so
 * listeners in the parent fragment manager learn only that the tips were closed, not how.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class BottomTipsDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String REQUEST_KEY = "request_key";

    public static final String RESULT_OK = "ok";

    public static final String FRAGMENT_TAG = "BottomTipsDialogFragment";

    public static final String ARG_TITLE = "title";

    public static final String ARG_MESSAGE = "message";

    public static BottomTipsDialogFragment getInstance(String title, String message) {
        BottomTipsDialogFragment fragment = new BottomTipsDialogFragment();
        Bundle args = new Bundle();
        args.putString(BottomTipsDialogFragment.ARG_TITLE, title);
        args.putString(BottomTipsDialogFragment.ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_tips, container);
        String title = null;
        String message = null;
        // Missing arguments leave both texts null, which hides both text views below.
        if (getArguments() != null) {
            title = getArguments().getString(BottomTipsDialogFragment.ARG_TITLE);
            message = getArguments().getString(BottomTipsDialogFragment.ARG_MESSAGE);
        }

        AppCompatTextView titleTv = contentView.findViewById(R.id.title_tv);
        AppCompatTextView subTitleTv = contentView.findViewById(R.id.subtitle_tv);
        AppCompatButton okBtn = contentView.findViewById(R.id.ok_btn);

        // A null or empty title or message hides its view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            subTitleTv.setText(message);
        } else {
            subTitleTv.setVisibility(View.GONE);
        }
        okBtn.setOnClickListener(v -> {
            // OK only dismisses; the result is posted from onDismiss, so back press and outside
            // taps report it too.
            dismiss();
        });
        return contentView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESULT_OK, true);
        // RESULT_OK is always true here; the bundle carries no other value.
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, bundle);
    }
}
