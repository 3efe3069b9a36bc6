package app.ui.listeners;

import android.os.Handler;

import androidx.activity.result.ActivityResult;

import com.selsarel.main.ui.activity.SearchActivity;

import androidx.activity.result.ActivityResultCallback;

/**
 * Both outcomes post delayed follow-up work after 300 ms; only a -1 result first calls onResultOk.
 */
public final class SearchResultHandler implements ActivityResultCallback<ActivityResult> {
    public final SearchActivity activity;

    public SearchResultHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        SearchActivity activity = this.activity;
        if (activityResult.getResultCode() == -1) {
            activity.onResultOk();
            new Handler().postDelayed(new SearchActivityTask(activity, 0), 300L);
        } else {
            new Handler().postDelayed(new com.adjust.sdk.a_2(activity, 2), 300L);
        }
    }
}
