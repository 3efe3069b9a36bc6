/*
 * Bottom-sheet tip about playing a video first, with an underlined feedback link and a tip
 * sentence whose bracketed part becomes a colored link handled by OptionsClickHandler. Tapping
 * feedback opens a report confirmation through ReportUrlClickListener, passing the page URL from
 * arguments. On confirm, the nested FeedbackConfirmDialogFragment sends that URL with its host and
 * version details as an analytics event and shows a success toast.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import selredor.OptionsClickHandler;
import app.ui.sheet.BaseDialogFragment;
import app.mvp.base.Presenter;
import app.ui3.LinkSpan;
import android.text.Spanned;
import app.util2.FormatUtils;
import app.web.AnalyticsReporter;
import analytics.EventTracker;
import oneplayer.local.web.video.player.downloader.vault.R;

public class PlayVideoTipsDialogFragment extends BaseDialogFragment<Presenter> {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_play_video_tips_bottom_sheet, container);
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        TextView textView = view.findViewById(R.id.tv_feedback);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        textView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        Button button = view.findViewById(R.id.btn_i_know);
        button.setOnClickListener(v -> dismiss());
        textView.setOnClickListener(new ReportUrlClickListener(this, url));

        TextView tipsView = view.findViewById(R.id.tv_tip_2);
        Context context = requireContext();
        String tipText = getString(R.string.play_the_video_first_tip_2);
        int color = requireContext().getColor(R.color.primary_color);
        OptionsClickHandler optionsClickHandler = new OptionsClickHandler(this, 2);

        int flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        SpannableString spanPatternAll = null;
        int tag2 = 1;
        int tag2_2 = tipText.indexOf("[");
        // end of the link text once the brackets are removed
        int tag3 = tipText.indexOf("]") - tag2;
        // Example: "Tap [here] now" has [ at 4 and ] at 9, so tag3 is 8. After stripping, "Tap
        // here now" links characters 4 to 7, which spell "here". The start needs no shift because
        // nothing before [ is removed. Text without [ followed later by ] is shown plain, brackets
        // and all.
        if ((tag2_2 >= 0) && (tag3 > tag2_2)) {
            tipText = tipText.replace("[", "").replace("]", "");
            spanPatternAll = new SpannableString(tipText);
            LinkSpan span = new LinkSpan(optionsClickHandler, spanPatternAll, color);
            spanPatternAll.setSpan(span, tag2_2, tag3, 18);
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            tipsView.setText(spanPatternAll);
            int transparent = context.getColor(R.color.transparent);
            // A transparent highlight color keeps a tapped link from being painted with the
            // default highlight.
            tipsView.setHighlightColor(transparent);
        } else {
            tipsView.setText(tipText);
        }
        return view;
    }

    /**
     * Confirmation that reports a page where detection failed. It reads the URL that
     * ReportUrlClickListener stored under the URL key.
     */
    public static class FeedbackConfirmDialogFragment extends ConfirmDialogFragment {

        @Override
        public final void onConfirm() {
            String script_url = requireArguments().getString("URL");
            boolean isEmpty = TextUtils.isEmpty(script_url);
            if (!isEmpty) {
                String host;
                String common_js_version;
                String host_js_version;
                String app_version_code;

                var host2 = FormatUtils.getHost2(script_url);
                host = host2;
                // No event is sent when the host cannot be parsed or matches either excluded
                // domain. In that case the dialog still dismisses below, without the success
                // toast.
                if (host2 != null && !host2.contains("google.com") && !host2.contains("youtube.com")) {
                    common_js_version = AnalyticsReporter.getCommonJsVersion();
                    host_js_version = AnalyticsReporter.getHostJsVersion(script_url);
                    app_version_code = AnalyticsReporter.getAppVersionCode();
                    EventTracker tracker = EventTracker.getInstance();
                    String event_name = "detect_failed_user_report";
                    HashMap params = new HashMap();
                    params.put("web_url", script_url);
                    params.put("host", host);
                    params.put("common_js_version", common_js_version);
                    params.put("host_js_version", host_js_version);
                    params.put("app_version_code", app_version_code);
                    tracker.trackEvent(event_name, params);
                    Toast.makeText(requireContext(), getString(R.string.report_successfully), Toast.LENGTH_SHORT).show();
                }
            }
            dismiss();
        }
    }
}
