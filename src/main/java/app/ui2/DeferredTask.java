/*
 * Runs one of two deferred jobs, selected by which constructor built it. The download-sheet job
 * checks whether a detection request is still the current one, reports it as failed, closes the
 * detecting dialog and may show a remind-login sheet. The play-history job reads history rows for
 * a vault state from the database and posts them to the presenter through a MultiTaskRunnable.
 * Fields are shared between the jobs: position is a request id in one and a vault state in the
 * other, and data is a String or a view.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.selsarel.main.ui.presenter.PlayHistoryPresenter;

import java.util.ArrayList;

import app.database.PlayHistoryDao;
import app.dialog.RemindLoginDialogFragment;
import app.ui.listeners.MultiTaskRunnable;
import app.view.callback.PlayHistoryView;
import app.web.AnalyticsReporter;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public final Object data;
    public final int position;

    /**
     * Kind 0: position is the request id to compare with the sheet's detectCount, and data is the
     * provider type name passed to the login sheet.
     */
    public DeferredTask(DownloadSheetCallback target, int position, String data) {
        this.kind = 0;
        this.target = target;
        this.position = position;
        this.data = data;
    }

    /**
     * Kind 1: position is the vault state passed to the DAO query, and data is the view whose
     * context opens the DAO.
     */
    public DeferredTask(PlayHistoryPresenter target, PlayHistoryView data, int position) {
        this.kind = 1;
        this.target = target;
        this.data = data;
        this.position = position;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                DownloadSheetCallback cb = (DownloadSheetCallback) target;
                int requestId = position;
                String sheetProviderType = (String) data;
                DownloadSheetFragment sheetFragment = cb.fragment;
                // If detectCount no longer equals the id captured at construction, the task does
                // nothing at all, not even the failure report.
                if (sheetFragment.detectCount == requestId) {
                    AnalyticsReporter reporter = AnalyticsReporter.getInstance();
                    // The failure code is the text "2".
                    String code = String.valueOf(2L);
                    reporter.getClass();
                    AnalyticsReporter.reportDetectFail(null, code);
                    sheetFragment.cancelDelayedPost();
                    // A detached sheet or a cancelled detection stops here, after the failure has
                    // been reported and the delayed post cancelled.
                    if (sheetFragment.getActivity() != null && !sheetFragment.detectCancelled) {
                        sheetFragment.dismissDetectingDialog();
                        Fragment remindLoginFragment =
                                sheetFragment.getChildFragmentManager().findFragmentByTag("RemindLoginBottomSheetFragment");
                        Fragment downloadLinkFragment =
                                sheetFragment.getChildFragmentManager().findFragmentByTag("DownloadFromLinkLoginBottomSheet");
                        // The login sheet is not shown while the web browser area is visible. It
                        // is also not shown if either login sheet is already attached, which also
                        // keeps a second run from adding a duplicate.
                        if (!sheetFragment.webBrowserArea.isShowing &&
                                remindLoginFragment == null &&
                                downloadLinkFragment == null) {
                            Logger2 log = DownloadSheetFragment.LOG;
                            log.debug("RemindLoginBottomSheetFragment");
                            Lifecycle.State state = sheetFragment.getLifecycle().getCurrentState();
                            // Showing is limited to STARTED or RESUMED, because a fragment
                            // transaction committed after state is saved throws
                            // IllegalStateException.
                            if (state == Lifecycle.State.RESUMED || state == Lifecycle.State.STARTED) {
                                RemindLoginDialogFragment fragment = new RemindLoginDialogFragment();
                                Bundle args = new Bundle();
                                args.putString("app_type_name", sheetProviderType);
                                fragment.setArguments(args);
                                // Not cancelable, so back or an outside tap does not close it.
                                fragment.setCancelable(false);
                                fragment.show(sheetFragment.getChildFragmentManager(), "RemindLoginBottomSheetFragment");
                            }
                        }
                    }
                }
                break;
            }
            default: {
                PlayHistoryPresenter presenter = (PlayHistoryPresenter) target;
                PlayHistoryView dataView = (PlayHistoryView) data;
                // The query runs on whatever thread runs this task. AppContext.post then hands the
                // items to the presenter as MultiTaskRunnable kind 2.
                PlayHistoryDao dao = new PlayHistoryDao(dataView.getContext());
                ArrayList items = dao.getByVaultState(position);
                AppContext.post(new MultiTaskRunnable(2, presenter, items));
                break;
            }
        }
    }
}
