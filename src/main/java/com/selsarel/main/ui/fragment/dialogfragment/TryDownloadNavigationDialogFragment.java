/*
 * Centered, non-cancelable dialog that invites the user to try a download guide. The close icon is
 * shown only when the remote config allows it, and then only faintly. The tip text is parsed as
 * HTML, and the try button asks a MainActivity host to open a bundled asset page before
 * dismissing.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.R;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class TryDownloadNavigationDialogFragment extends ThinkDialogFragment {

    /**
     * Non-cancelable, so back presses and outside touches do not close it.
     */
    public static TryDownloadNavigationDialogFragment newInstance() {
        TryDownloadNavigationDialogFragment fragment = new TryDownloadNavigationDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            super.onStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_try_download_navigation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(v -> dismiss());
        if (AppRemoteConfigHelper.shouldShowCloseOnTryDemoDownloadDialog()) {
            // Zero duration applies the 0.2 alpha at once, leaving the icon faint but tappable.
            imgClose.animate().alpha(0.2f).setDuration(0);
            imgClose.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.GONE);
        }

        TextView tipsTv = view.findViewById(R.id.tv_tips);
        // Html.fromHtml turns the markup in the string resource into styled text.
        tipsTv.setText(Html.fromHtml(getString(R.string.try_download_navigation_tips)));

        Button tryBt = view.findViewById(R.id.btn_try_now);
        tryBt.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // Outside a MainActivity the button does nothing and the dialog stays open.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).onTryDownloadNavigationNow("file:///android_asset/guide/index.html");
                dismiss();
            }
        });
    }
}
