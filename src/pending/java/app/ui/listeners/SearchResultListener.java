/*
 * Holds one owner object and serves two callback roles: an activity result that reruns the current
 * query on a SearchActivity, and a matcher that scores a CodecInfo against a TrackFormat.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.SearchActivity;

import androidx.activity.result.ActivityResultCallback;
import codec.CodecInfo;
import codec.CodecSelector;
import format.TrackFormat;

public final class SearchResultListener implements ActivityResultCallback, CodecSelector.ResultMatcher {
    public final Object owner;

    public SearchResultListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        SearchActivity activity = (SearchActivity) owner;
        activity.presenterDelegate.getPresenter().search(activity.currentQuery);
    }

    @Override
    public int match(Object event) {
        TrackFormat fragment = (TrackFormat) owner;
        CodecInfo e = (CodecInfo) event;
        String key = e.mimeType;
        // A codec whose MIME type equals neither the track's type nor its alternative scores 0
        // without a support check; otherwise it scores 1 only if supports() accepts the format.
        if (!key.equals(fragment.mimeType) && !key.equals(CodecSelector.alternativeMimeType(fragment))) {
            return 0;
        }
        return e.supports(fragment, false) ? 1 : 0;
    }
}
