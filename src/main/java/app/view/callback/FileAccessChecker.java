/*
 * View contract that is handed a list of Summary entries to show and supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import java.util.List;

import app.media.Summary;
import app.mvp.MvpView;

public interface FileAccessChecker extends MvpView {
    void showSummaries(List<Summary> summaries);
    Context getContext();
}
