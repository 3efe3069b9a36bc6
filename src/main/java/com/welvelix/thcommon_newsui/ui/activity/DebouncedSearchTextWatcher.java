package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.common.ThreadPoolExecutors;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Debounces source search input; only the two empty callbacks are required by the interface.
 */
public final class DebouncedSearchTextWatcher implements TextWatcher {
    public final NewsSourceSearchActivity activity;

    public DebouncedSearchTextWatcher(NewsSourceSearchActivity newsSourceSearchActivity) {
        this.activity = newsSourceSearchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        NewsSourceSearchActivity newsSourceSearchActivity = this.activity;
        Handler handler = newsSourceSearchActivity.handler;
        // Restart the 300 ms delay so only the last keystroke triggers a search.
        handler.removeCallbacks(newsSourceSearchActivity.searchRunnable);
        // The text is copied now, since the editable can change before the delayed search runs.
        String charSequence2 = charSequence.toString();
        // The match itself runs on a background thread; it posts its result to the UI thread.
        Runnable searchTask = () -> ThreadPoolExecutors.NORMAL_PRIORITY.execute(new SearchSourcesRunnable(newsSourceSearchActivity, charSequence2, 0));
        // Kept on the activity so the next keystroke can cancel it.
        newsSourceSearchActivity.searchRunnable = searchTask;
        handler.postDelayed(searchTask, 300);
    }
}
