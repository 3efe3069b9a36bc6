/*
 * Shows a dialog whose open-browser button posts RESULT_OPEN_BROWSER with an empty bundle to the
 * parent fragment manager and then dismisses, while the close icon only dismisses. onStart sizes
 * the window to 80% of the display width and turns off both back-press and outside-touch
 * cancelling.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class DoNotDetectDialogFragment extends ThinkDialogFragment {

    public static final String REQUEST_CANCEL = "request_cancel";
    public static final String RESULT_OPEN_BROWSER = "result_open_browser";

    /**
     * Takes no arguments; every instance is set up the same way.
     */
    public static DoNotDetectDialogFragment getInstance() {
        return new DoNotDetectDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_do_not_detect, container);
        View openBrowserBtn = view.findViewById(R.id.btn_open_browser);
        openBrowserBtn.setOnClickListener(v -> {
            getParentFragmentManager().setFragmentResult(RESULT_OPEN_BROWSER, new Bundle());
            dismiss();
        });

        View closeIv = view.findViewById(R.id.img_close);
        // Closing this way posts no fragment result, so listeners for REQUEST_CANCEL or
        // RESULT_OPEN_BROWSER are not told.
        closeIv.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float widthRatio = (float) 0.8;
        float mWidth = (float) dm.widthPixels * (widthRatio);
        dialog.getWindow().setLayout((int) mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With cancelling off, back presses and outside taps do not cancel, so the REQUEST_CANCEL
        // listener below runs only if cancel() is called on the dialog directly.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(dialog1 -> {
            getParentFragmentManager().setFragmentResult(REQUEST_CANCEL, new Bundle());
            dismiss();
        });

        super.onStart();
    }
}
