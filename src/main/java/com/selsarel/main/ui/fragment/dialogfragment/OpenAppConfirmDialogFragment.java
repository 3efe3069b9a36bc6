/*
 * Shows a bottom-sheet prompt asking whether to open an installed app for a URL, with that app's
 * label and icon. The factory stores the URL and package name as arguments. initView reads them
 * while the view is being inflated and looks the package up through PackageManager. It dismisses
 * the sheet if either argument is empty, there is no context, or the package is not installed. The
 * positive button turns the URL into an Intent through UiUtils and starts it in a new task before
 * closing; the negative button only closes.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;

/**
 * 简单的确认框
 */
public class OpenAppConfirmDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private static final ThLog gDebug = ThLog.createCommonLogger("OpenAppConfirmDialogFragment");

    public static final String BUNDLE_URL = "url";
    public static final String BUNDLE_PKG_NAME = "pkg_name";

    public static OpenAppConfirmDialogFragment getInstance(String url, String pkgName) {
        OpenAppConfirmDialogFragment fragment = new OpenAppConfirmDialogFragment();

        Bundle bundle = new Bundle();
        // The package name is stored only with a non-empty URL, so an empty URL leaves both keys
        // absent and initView dismisses at once.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(BUNDLE_URL, url);
            bundle.putString(BUNDLE_PKG_NAME, pkgName);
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
        String pkgName = null;

        if (getArguments() != null) {
            url = getArguments().getString(BUNDLE_URL);
            pkgName = getArguments().getString(BUNDLE_PKG_NAME);
        }
        // Both values are required; a URL without a package (or the reverse) closes the sheet
        // before any lookup.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName) || getContext() == null) {
            dismiss();
            return;
        }

        String appLabel = "";
        Drawable appIcon;
        PackageManager packageManager = requireContext().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
            appLabel = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            gDebug.e(e);
            dismiss();
            return;
        }

        // A second lookup fetches the icon; a missing package here also dismisses, so appIcon is
        // assigned on every path that continues.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
            appIcon = packageManager.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            gDebug.e(e);
            dismiss();
            return;
        }
        gDebug.d("App label: " + appLabel);

        formatTextHighlight(getContext(), view, R.id.tv_message,
                getString(R.string.open_app_confirm, appLabel));

        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setImageDrawable(appIcon);

        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);

        // url is reassigned above and so cannot be captured by the lambda; this effectively final
        // copy can.
        String finalUrl = url;

        btnNegative.setOnClickListener(v -> OpenAppConfirmDialogFragment.this.dismiss());

        btnPositive.setOnClickListener(v -> {
            openApp(finalUrl);
            // dismissAllowingStateLoss still closes the sheet if the host state was already saved
            // while the launched app took focus.
            dismissAllowingStateLoss();
        });
    }

    private void openApp(String url) {
        if (getActivity() == null) {
            return;
        }

        Intent intent = UiUtils.getIntentFromUrl(url);
        if (intent != null) {
            // NEW_TASK lets the target run in its own task; SINGLE_TOP reuses an instance already
            // on top instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                // Any launch failure, such as no activity matching the intent, is only logged; the
                // sheet still closes afterwards.
                startActivity(intent);
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }

    private void formatTextHighlight(Context context, View view, @IdRes int id,
                                     String text) {

        // The text is set only when the id resolves to an AppCompatTextView; any other view type
        // leaves the message unchanged.
        final Spanned spanSpanStr = UiUtils.highlightSpanStrWithPrimaryColor(context, text, R.color.link_blue);
        View findViewById = view.findViewById(id);
        if (findViewById instanceof AppCompatTextView) {
            ((AppCompatTextView) findViewById).setText(spanSpanStr);
        }
    }
}
