package app.audio.view;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

/**
 * Base list contract: search start, results per query, dismissal.
 */
public interface BaseListView extends MvpView {
    void onResults(String q, ArrayList presenters);

    void onSearchStart();

    Context getContext();

    void dismiss();
}
