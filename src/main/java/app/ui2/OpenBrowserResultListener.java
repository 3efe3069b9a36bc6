/*
 * Relays a website-open result from a child dialog to the parent fragment manager under the
 * request key request_key_start_open_browser.
 */
package app.ui2;

import android.os.Bundle;


public final class OpenBrowserResultListener implements androidx.fragment.app.FragmentResultListener {
    public final DownloadedListFragment host;

    public OpenBrowserResultListener(DownloadedListFragment fragment) {
        this.host = fragment;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Bundle result = new Bundle();
        // Only the URL is carried over, moved from the open-website key to the open-browser key; a
        // missing URL is stored as null.
        result.putString("fragment_result_bundle_key_open_browser_url", bundle.getString("fragment_result_bundle_key_open_website_url"));
        this.host.getParentFragmentManager().setFragmentResult("request_key_start_open_browser", result);
    }
}
