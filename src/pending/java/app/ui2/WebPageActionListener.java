package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.injection.MediaDetector;
import app.mvp.BasePresenterFragment;
import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.common.ui.view.TitleBar;
import app.logging.Logger2;
import app.util2.BundleUtils;

/**
 * Serves two fragments: each callback casts the shared fragment field to the type it expects, so
 * an instance must be built with the matching fragment.
 */
public final class WebPageActionListener implements androidx.fragment.app.FragmentResultListener, TitleBar.OnItemClickListener {
    public final BasePresenterFragment fragment;

    public WebPageActionListener(BasePresenterFragment basePresenterFragment) {
        this.fragment = basePresenterFragment;
    }

    @Override // com.welvelix.common.ui.view.TitleBar.OnItemClickListener
    public void onItemClick(View view, TitleBar.Item item) {
        BrowserFragment browserFragment = (BrowserFragment) this.fragment;
        Logger2 logger = BrowserFragment.LOG;
        String globalConfigValue = MediaDetector.getGlobalConfigValue();
        // Reads the page's current URL, so the host version reflects whatever page is loaded when
        // the title bar item is tapped.
        String hostJsVersion = MediaDetector.getHostJsVersion(browserFragment.webView.getUrl());

        String message = "Global JS Version: " + globalConfigValue + ", \nHost JS Version: " + hostJsVersion + ", \nLog: \n" + browserFragment.logCollector.logs.toString();

        com.welvelix.common.ui.dialog.MessageDialog.Builder builder = new com.welvelix.common.ui.dialog.MessageDialog.Builder(browserFragment.getContext());
        builder.message = message;
        // Lets the user select and copy the versions and collected log from the dialog.
        builder.messageSelectable = true;
        builder.setPositiveButton(R.string.ok, null);


        Dialog dialog = builder.create();
        // The owner activity is set before show() so the dialog is tied to the hosting activity.
        dialog.setOwnerActivity(browserFragment.requireActivity());
        dialog.show();
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String str, Bundle bundle) {
        AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) this.fragment;
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // Forwards a website-open result to the parent under a different key and request key; a
        // missing URL is passed on as null.
        String urlKey = "fragment_result_bundle_key_open_website_url";
        String url = bundle.getString(urlKey);
        String browserKey = "fragment_result_bundle_key_open_browser_url";
        Bundle bundle2 = BundleUtils.create(browserKey, url);
        String browserRequestKey = "request_key_start_open_browser";
        allLocalVideoListFragment.getParentFragmentManager().b0(bundle2, browserRequestKey);
    }
}
