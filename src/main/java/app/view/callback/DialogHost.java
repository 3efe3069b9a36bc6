/*
 * View contract for a dialog: progress as current of total, a result as succeeded and failed
 * counts, a loading state, dismissal, and a FileSelection list.
 */
package app.view.callback;

import android.content.Context;

import java.util.List;

import app.media.FileSelection;
import app.mvp.MvpView;

public interface DialogHost extends MvpView {
    void showProgress(int current, int total);
    void showResult(int succeeded, int failed);
    void showLoading();
    void dismissDialog();
    void showFiles(List<FileSelection> files);
    Context getContext();
}
