/*
 * Relays a browser-open request one level up: the URL read from the incoming result is republished
 * to the parent fragment manager under "request_key_start_open_browser". A result without the
 * source key forwards a null URL.
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;


public final class AppOpenCallback implements FragmentResultListener {
    public final Object fragment;

    public AppOpenCallback(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        DownloadedListFragment self = (DownloadedListFragment) fragment;
        String url = result.getString("fragment_result_bundle_key_start_open_browser");
        Bundle r = new Bundle();
        r.putString("fragment_result_bundle_key_open_browser_url", url);
        self.getParentFragmentManager().setFragmentResult("request_key_start_open_browser", r);
    }
}
