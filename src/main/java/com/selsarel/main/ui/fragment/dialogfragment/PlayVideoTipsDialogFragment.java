/*
 * Shows a tip to play the video first. It offers two ways on: an underlined feedback link and an
 * inline link that asks the parent to reload the page. The feedback link opens
 * FeedbackConfirmDialogFragment, nested here, on the hosting activity. On confirmation that dialog
 * sends a detect_failed_user_report tracking event for the page URL, unless the host is a Google
 * or YouTube domain. The reload link posts a fragment result on the parent fragment manager. A
 * listener registered there under KEY_REQUEST_LISTENER receives KEY_REFRESH_WEB_PAGE set to true.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selsarel.R;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.track.EasyTracker;
import com.selsarel.main.ui.UiUtils;
import app.mvp.base.Presenter;
import com.welvelix.common.util.StringUtils;

/**
 * 播放视频的提示框
 */
public class PlayVideoTipsDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private static final String KEY_WEB_URL = "url";

    /**
     * Request key a listener on the parent fragment manager must register under to receive the
     * refresh result.
     */
    public static final String KEY_REQUEST_LISTENER = "request_listener";
    public static final String KEY_REFRESH_WEB_PAGE = "refresh_web_page";

    public static PlayVideoTipsDialogFragment newInstance(String webUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WEB_URL, webUrl);
        PlayVideoTipsDialogFragment fragment = new PlayVideoTipsDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_play_video_tips_bottom_sheet, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // webUrl stays null without arguments; it is passed on unchanged, and the report dialog
        // then skips the event.
        String webUrl = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            webUrl = bundle.getString(KEY_WEB_URL);
        }

        TextView tv_feedback = view.findViewById(R.id.tv_feedback);

        final String finalUrl = webUrl;
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is turned back on next.
        tv_feedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_feedback.getPaint().setAntiAlias(true);//抗锯齿

        ((Button) view.findViewById(R.id.btn_i_know)).setOnClickListener(v -> dismiss());

        tv_feedback.setOnClickListener(v -> {
            // The report dialog is attached to the hosting activity rather than to this sheet, and
            // is shown before this sheet dismisses itself.
            FeedbackConfirmDialogFragment.newInstance(requireContext(), finalUrl).
                    showSafely(PlayVideoTipsDialogFragment.this.getActivity(), "FeedbackConfirmDialogFragment");
            dismiss();
        });

        TextView tv_tip_2 = view.findViewById(R.id.tv_tip_2);
        UiUtils.setTextWithLink(requireContext(), tv_tip_2, getString(R.string.play_the_video_first_tip_2),
                ContextCompat.getColor(requireContext(), R.color.primary_color), v -> {
                    Bundle result = new Bundle();
                    result.putBoolean(KEY_REFRESH_WEB_PAGE, true);
                    // The result goes to the parent fragment manager, the one that holds this
                    // sheet, so the page owner can reload.
                    this.getParentFragmentManager().setFragmentResult(KEY_REQUEST_LISTENER, result);
                    dismiss();
                });

    }

    /**
     * Reuses ConfirmBottomDialogFragment with report-specific title, content and button labels,
     * and adds the page URL to the same arguments under "URL".
     */
    public static class FeedbackConfirmDialogFragment extends ConfirmBottomDialogFragment {

        public static FeedbackConfirmDialogFragment newInstance(Context context, String url) {
            final FeedbackConfirmDialogFragment fragment = new FeedbackConfirmDialogFragment();

            Bundle args = ConfirmBottomDialogFragment.buildArgs(context.getString(R.string.sure_to_report_url_title),
                    context.getString(R.string.sure_to_report_url_content),
                    context.getString(R.string.cancel),
                    context.getString(R.string.feedback));

            args.putString("URL", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onPositiveClick() {
            String webUrl = requireArguments().getString("URL");

            if (!TextUtils.isEmpty(webUrl)) {
                String host = StringUtils.getHost(webUrl);
                // Host matching uses substring containment. For example, "m.youtube.com" contains
                // "youtube.com", so nothing is sent and no toast appears. "example.org" is
                // reported. A null host also skips the report.
                if (host != null && !host.contains("google.com") && !host.contains("youtube.com")) {
                    String commonJsVersion = EasyTrackHelper.getCommonJsVersion();
                    String hostJsVersion = EasyTrackHelper.getHostJsVersion(webUrl);
                    String appVersionCode = EasyTrackHelper.getAppVersionCode();
                    // host,common_js_version,host_js_version,app_version_code

                    EasyTracker.getInstance().sendEvent("detect_failed_user_report", new EasyTracker.EventParamBuilder()
                            .add("web_url", webUrl)
                            .add("host", host)
                            .add("common_js_version", commonJsVersion)
                            .add("host_js_version", hostJsVersion)
                            .add("app_version_code", appVersionCode)
                            .build());

                    Toast.makeText(requireContext(), getString(R.string.report_successfully), Toast.LENGTH_SHORT).show();
                }
            }
            // The dialog closes on every path, whether or not a report was sent.
            dismiss();
        }
    }
}
