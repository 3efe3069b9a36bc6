/*
 * For any fragment result, whatever its key or bundle, the web-download host sends the main
 * activity's navigator to "DownloadFromWebBrowser"; other hosts do nothing.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;

public final class DownloadFromWebListener implements androidx.fragment.app.FragmentResultListener {
    public final Object fragment;

    public DownloadFromWebListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // The owner is held as Object, so a wrong type fails at this cast.
        Fragment hostFragment = (WebDownloadHostFragment) this.fragment;

        FragmentActivity activity = hostFragment.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getNavigator().navigateTo("DownloadFromWebBrowser");
        }
    }
}
