/*
 * Runnable that dispatches on kind to one of four jobs: retiring the topics "more" hint for good,
 * refreshing a full-screen video widget's background notification, reporting an empty search
 * response to a suggestion callback, or injecting common script into a detection WebView. target
 * must be of the type the chosen branch casts to, and any kind above 2 takes the WebView branch.
 */
package app.callbacks;

import app.ui.helpers.LoginDetectDialogFragment;
import app.injection.CommonJsInjectTask;
import app.injection.JsFetcher;
import app.injection.MediaDetector;
import error.ApiError;
import app.date.FuidProvider;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.prefs.SharedPreferencesHelper;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class TaggedTask implements Runnable {
    public final int kind;
    public final Object target;

    public TaggedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainTopicsModuleFragment presenter = (MainTopicsModuleFragment) target;
                Logger2 logger = MainTopicsModuleFragment.logger;
                // Nothing happens unless the topics UI is available.
                if (presenter.isUiAvailable()) {
                    Context context = presenter.context;
                    SharedPreferencesHelper prefs = FuidProvider.PREFS;
                    // When the stored flag is already true, the hint is hidden at once. Otherwise
                    // the flag is set and the hint hidden only while the bubble is visible and
                    // canShowMoreHint allows it. After that, every later run takes the first
                    // branch, and if either condition fails, nothing changes.
                    if (prefs.getBoolean(context, "key_topic_more_hint_shown", false)) {
                        presenter.hideMoreTopicHint();
                    } else if (presenter.binding.hintBubble.getVisibility() == View.VISIBLE && presenter.canShowMoreHint()) {
                        prefs.putBoolean(presenter.context, "key_topic_more_hint_shown", true);
                        presenter.hideMoreTopicHint();
                    }
                }
                break;
            case 1:
                ((FullScreenVideoWidgetController) target).updateBackgroundNotification();
                break;
            case 2:
                SearchSuggestionCallback callback = (SearchSuggestionCallback) target;
                // This uses the same error code, 10003, as the empty comments case in
                // TaggedRunnable.
                callback.onSuggestionError(new ApiError(10003, "search news response body is empty"));
                break;
            default:
                LoginDetectDialogFragment task = (LoginDetectDialogFragment) target;
                MediaDetector detector = task.webDetector;
                WebView webView = task.webView;
                // The script is JsFetcher's common script passed through
                // MediaDetector.rewriteConsoleLog. It is built before the WebView is checked.
                String script = MediaDetector.rewriteConsoleLog(JsFetcher.getCommonJs());
                // With no WebView nothing is posted; otherwise a CommonJsInjectTask carrying the
                // view, detector and script is run on the UI thread.
                if (webView != null) {
                    AppContext.runOnUiThread(new CommonJsInjectTask(webView, detector, script));
                    break;
                }
                break;
        }
    }
}
