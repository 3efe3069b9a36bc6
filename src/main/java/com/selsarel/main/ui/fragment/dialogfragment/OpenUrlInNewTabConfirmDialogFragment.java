/*
 * Asks for confirmation before opening a link in a new browser tab. The factory stores the URL;
 * initView dismisses when it is empty or there is no context. Otherwise it shows the URL,
 * shortened by trimUrl, inside a highlighted message with a fixed link icon. Confirming passes the
 * full URL to the parent fragment, which is cast to WebBrowserFragment. This sheet must therefore
 * be shown from that fragment's child fragment manager.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selsarel.R;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.fragment.WebBrowserFragment;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;

/**
 * 在新标签页打开链接的确认框
 */
public class OpenUrlInNewTabConfirmDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private static final ThLog gDebug = ThLog.createCommonLogger("OpenUrlInNewTabConfirmDialogFragment");

    public static final String BUNDLE_URL = "url";

    public static OpenUrlInNewTabConfirmDialogFragment getInstance(String url) {
        OpenUrlInNewTabConfirmDialogFragment fragment = new OpenUrlInNewTabConfirmDialogFragment();

        Bundle bundle = new Bundle();
        // An empty URL is simply not stored, which makes initView dismiss the sheet.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(BUNDLE_URL, url);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_open_app_and_url_confirm, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString(BUNDLE_URL);
        }
        if (TextUtils.isEmpty(url) || getContext() == null) {
            dismiss();
            return;
        }

        gDebug.d("Url: " + url);

        // Only the displayed text is shortened; finalUrl keeps the full address for the positive
        // button.
        formatTextHighlight(requireContext(), view, R.id.tv_message,
                getString(R.string.open_url_in_new_tab_confirm, trimUrl(url)));

        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.ic_vector_detect_link);

        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);

        // url is reassigned above, so the lambda captures this effectively final copy instead.
        String finalUrl = url;

        btnNegative.setOnClickListener(v -> OpenUrlInNewTabConfirmDialogFragment.this.dismiss());

        btnPositive.setOnClickListener(v -> {
            openUrl(finalUrl);
            dismissAllowingStateLoss();
        });
    }

    private void openUrl(String url) {
        // With no parent fragment the click does nothing apart from the dismiss that follows it.
        if (getParentFragment() == null) {
            return;
        }

        WebBrowserFragment fragment = (WebBrowserFragment) getParentFragment();
        // The true flag is passed straight to startNewWebBrowserFragment together with the full
        // URL.
        fragment.startNewWebBrowserFragment(url, true);
    }

    private void formatTextHighlight(Context context, View root, @IdRes int id, String text) {

        final Spanned spanSpanStr = UiUtils.highlightSpanStrWithPrimaryColor(context, text, R.color.link_blue);
        // The view is looked up in the given root, since the fragment view is not set yet while
        // onCreateView is still running.
        View findViewById = root.findViewById(id);
        if (findViewById instanceof AppCompatTextView) {
            ((AppCompatTextView) findViewById).setText(spanSpanStr);
        }
    }

    /**
     * Caps the displayed URL at 80 characters. A 100-character URL becomes its first 80 characters
     * plus an ellipsis, 81 in all; an 80-character URL is returned unchanged.
     */
    private String trimUrl(String url) {

        if (url.length() <= 80) {
            return url;
        }

        return url.substring(0, 80) + "…";
    }
}
