/*
 * On click, collects the adapter's selected ids and puts them in a bundle under
 * result_key_select_list. The bundle is passed to the parent fragment manager's b0 together with
 * request_key_start_select_fragment.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;

public final class SelectAllClickListener implements View.OnClickListener {
    public final DownloadedSelectFragment fragment;

    public SelectAllClickListener(DownloadedSelectFragment downloadedSelectFragment) {
        this.fragment = downloadedSelectFragment;
    }

    public final void onClick(View view) {
        DownloadedSelectFragment downloadedSelectFragment = this.fragment;
        long[] selectedIds = downloadedSelectFragment.adapter.getSelectedIds();
        Bundle bundle = new Bundle();
        bundle.putLongArray("result_key_select_list", selectedIds);
        downloadedSelectFragment.getParentFragmentManager().b0(bundle, "request_key_start_select_fragment");
        downloadedSelectFragment.getActivity();
    }
}
