/*
 * Switches the downloaded list's filter type to All. The change is skipped if the all-files
 * fragment has been detached by the time the runnable runs.
 */
package app.ui2;

import com.selsarel.main.ui.contract.DownloadedListContract;

public final class ShowAllFilesRunnable implements Runnable {
    public final AllFilesFragment fragment;
    public final DownloadedListFragment listFragment;

    public ShowAllFilesRunnable(AllFilesFragment allFilesFragment, DownloadedListFragment downloadedListFragment) {
        this.fragment = allFilesFragment;
        this.listFragment = downloadedListFragment;
    }

    @Override
    public final void run() {
        int requestCode = AllFilesFragment.REQUEST_CODE;
        if (!this.fragment.isDetached()) {
            this.listFragment.setFilterType(DownloadedListContract.FilterType.All);
        }
    }
}
