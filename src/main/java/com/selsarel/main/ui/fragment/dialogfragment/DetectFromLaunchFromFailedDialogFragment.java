/*
 * Shows a dialog built around one app type string, which getInstance stores in the arguments and
 * onViewCreated reads back. That string is formatted into the message text and the open button
 * label. It also picks the button icon when it equals the name of the Facebook, Instagram, TikTok
 * or Twitter AppType constant. The close icon only dismisses, while the two action buttons dismiss
 * and then hand the same string to the parent fragment through DownloadFromAppCallback. When the
 * parent fragment does not implement that interface, the action buttons just close the dialog.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.selsarel.R;
import com.selsarel.main.model.AppType;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class DetectFromLaunchFromFailedDialogFragment extends ThinkDialogFragment {
    private static final String ARGS_KEY_APP_TYPE = "key_app_type";

    public static DetectFromLaunchFromFailedDialogFragment getInstance(String appType) {
        Bundle bundle = new Bundle();

        bundle.putString(ARGS_KEY_APP_TYPE, appType);
        DetectFromLaunchFromFailedDialogFragment fragment = new DetectFromLaunchFromFailedDialogFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_detect_from_launch_from_failed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the method returns before any view is filled or wired, so even the
        // close icon gets no listener; a bundle without the app type closes the dialog instead.
        if (bundle == null) {
            return;
        }

        final String appType = bundle.getString(ARGS_KEY_APP_TYPE, null);
        if (appType == null) {
            dismiss();
            return;
        }

        TextView tvDetectFailed = view.findViewById(R.id.tv_link_copied);
        tvDetectFailed.setText(getString(R.string.link_not_detected, appType));

        ImageView imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(v -> dismiss());

        final MaterialButton openLinkBtn = view.findViewById(R.id.btn_open_link);
        openLinkBtn.setText(getString(R.string.open_app, appType));

        // Matching is exact and case-sensitive against the enum names, so at most one of these
        // checks can pass; a string such as "instagram", or any other value, keeps the icon set in
        // the layout.
        if (AppType.Facebook.name().equals(appType)) {
            openLinkBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_facebook_small));
        }

        if (AppType.Instagram.name().equals(appType)) {
            openLinkBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_instagram_small));
        }

        if (AppType.TikTok.name().equals(appType)) {
            openLinkBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_tiktok_small));
        }

        if (AppType.Twitter.name().equals(appType)) {
            openLinkBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_twitter_small));
        }

        openLinkBtn.setOnClickListener(v -> {
            dismiss();

            // Only the parent fragment is asked, not the host activity; a dialog shown from an
            // activity's fragment manager has no parent fragment, so the click then only
            // dismisses.
            Fragment fragment = getParentFragment();
            if (fragment instanceof DownloadFromAppCallback) {
                DownloadFromAppCallback downloadFromAppCallback = (DownloadFromAppCallback) fragment;
                downloadFromAppCallback.onDetectFailedOpenApp(appType);
            }
        });

        MaterialButton howToDownloadBtn = view.findViewById(R.id.btn_how_to_download);
        howToDownloadBtn.setOnClickListener(v -> {
            dismiss();

            Fragment fragment = getParentFragment();
            if (fragment instanceof DownloadFromAppCallback) {
                DownloadFromAppCallback downloadFromAppCallback = (DownloadFromAppCallback) fragment;
                downloadFromAppCallback.onClickHowToDownload(appType);
            }
        });
    }

    /**
     * Implemented by the hosting parent fragment; each method receives the same app type string
     * that was passed to getInstance.
     */
    public interface DownloadFromAppCallback {
        /**
         * 点击打开应用
         */
        void onDetectFailedOpenApp(String appType);

        /**
         * 点击如何从XX 下载
         */
        void onClickHowToDownload(String appType);
    }
}
