/*
 * Confirmation dialog asking whether to open the URL from its arguments in a new tab. It logs the
 * URL and shows it as colored link text, shortened if long. Cancel dismisses and confirm goes to
 * OpenUrlConfirmListener. With no URL or no context, the dialog dismisses straight away.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.sheet.BaseDialogFragment;
import app.defaults.AppHelper;
import app.mvp.base.Presenter;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public class OpenUrlConfirmDialogFragment extends BaseDialogFragment<Presenter> {

    public static final Logger2 LOG = new Logger2("OpenUrlInNewTabConfirmDialogFragment");

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_open_app_and_url_confirm, container);
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        if (!TextUtils.isEmpty(url) && getContext() != null) {
            String message = "Url: " + url;
            LOG.info(message);

            // URLs longer than 80 characters are cut to the first 80 plus an ellipsis. For
            // example, a 120-character URL shows 80 characters and "…", while the confirm listener
            // still receives the full URL.
            var content = getString(R.string.open_url_in_new_tab_confirm, url.length() <= 80 ? url : (url.substring(0, 80) + "\u2026"));
            Spanned formattedContent = AppHelper.formatHtmlWithColor(requireContext(), R.color.link_blue, content);
            // The message view is looked up in the layout just inflated, since the fragment view
            // is not set yet.
            View content_view = view.findViewById(R.id.tv_message);
            // The text is set only if the view is an AppCompatTextView; otherwise the message
            // keeps the layout's own text.
            if (content_view instanceof AppCompatTextView) {
                AppCompatTextView textView = (AppCompatTextView) content_view;
                textView.setText(formattedContent);
            }
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_vector_detect_link);

            var cancel_view = (Button) view.findViewById(R.id.btn_negative);
            var view2 = (Button) view.findViewById(R.id.btn_positive);
            cancel_view.setOnClickListener(v -> dismiss());
            view2.setOnClickListener(new OpenUrlConfirmListener(this, url));
        } else {
            dismiss();
        }

        return view;
    }
}
