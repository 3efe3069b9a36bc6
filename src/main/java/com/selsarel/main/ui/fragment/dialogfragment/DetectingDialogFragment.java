/*
 * Shows a progress dialog and reports cancellation to the parent fragment manager under
 * REQUEST_CANCEL with an empty bundle. The cancel button and a back-press cancel both post that
 * same result and then dismiss, so a result listener sees one key for either path. onStart sizes
 * the window and installs the cancel behaviour before calling the superclass.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.activity.DetectActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class DetectingDialogFragment extends ThinkDialogFragment {

    public static final String REQUEST_CANCEL = "request_cancel";
    private static final String ARGS_APP_TYPE = "app_type";

    /**
     * Stores the app type as its integer value, not the enum, under ARGS_APP_TYPE.
     */
    public static DetectingDialogFragment getInstance(@NonNull AppType appType) {
        DetectingDialogFragment fragment = new DetectingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_APP_TYPE, appType.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_detecting, container);
        final ProgressBar progressBar = view.findViewById(R.id.loading_progress_bar);

        final Button cancelBtn = view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(v -> {
            getParentFragmentManager().setFragmentResult(REQUEST_CANCEL, new Bundle());
            dismiss();
        });

        //Debug only: a long press on the progress bar shows the WebView.
        if (ConfigHost.isDebugEnabled(getContext())) {
            progressBar.setOnLongClickListener(v -> {
                if (getActivity() instanceof DetectActivity) {
                    DetectActivity activity = (DetectActivity) getActivity();
                    activity.showWebView();
                }
                // Returning false leaves the long press unconsumed, so other long-press handling
                // on the bar still runs.
                return false;
            });
        }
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
        // The dialog is 80% of the display width in pixels, truncated to int: a 1080 px wide
        // display gives 864 px, and the height follows the content.
        float widthRatio = (float) 0.8;
        float mWidth = (float) dm.widthPixels * (widthRatio);
        dialog.getWindow().setLayout((int) mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        // A back press cancels and fires the listener below, but taps outside the dialog do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(dialog1 -> {
            getParentFragmentManager().setFragmentResult(REQUEST_CANCEL, new Bundle());
            dismiss();
        });

        super.onStart();
    }
}
