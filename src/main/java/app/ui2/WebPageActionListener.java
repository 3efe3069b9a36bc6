package app.ui2;

import android.os.Bundle;

import app.mvp.BasePresenterFragment;
import app.logging.Logger2;
import app.util2.BundleUtils;

/**
 * Passes a website-open result of AllLocalVideoListFragment's bottom menu on to its parent.
 */
public final class WebPageActionListener implements androidx.fragment.app.FragmentResultListener {
    public final BasePresenterFragment fragment;

    public WebPageActionListener(BasePresenterFragment basePresenterFragment) {
        this.fragment = basePresenterFragment;
    }

    // The title bar item kind (BrowserFragment's JS version dialog) is built nowhere; it named
    // TitleBar.OnItemClickListener and MessageDialog.Builder of another version

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle) {
        AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) this.fragment;
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // Forwards a website-open result to the parent under a different key and request key; a
        // missing URL is passed on as null.
        String urlKey = "fragment_result_bundle_key_open_website_url";
        String url = bundle.getString(urlKey);
        String browserKey = "fragment_result_bundle_key_open_browser_url";
        Bundle result = BundleUtils.of(browserKey, url);
        String browserRequestKey = "request_key_start_open_browser";
        allLocalVideoListFragment.getParentFragmentManager().setFragmentResult(browserRequestKey, result);
    }
}
