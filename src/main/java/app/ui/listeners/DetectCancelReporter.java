/*
 * When the detection dialog reports a result, logs a "js_button_detect_cancel" event and then
 * finishes the detect activity. The event carries the page URL and whether detection ran longer
 * than seven seconds. Its source parameter comes from sourceType: 1 reports "2" and 2 reports "1".
 * Any other sourceType logs nothing but still finishes the activity.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;

import com.selsarel.main.ui.activity.DetectActivity;

import java.util.HashMap;

import analytics.EventTracker;
import app.logging.Logger2;
import app.web.AnalyticsReporter;

/**
 * Fragment result listener that reports detection cancellation
 * analytics when the user cancels detection; finishes the activity.
 */
public final class DetectCancelReporter implements androidx.fragment.app.FragmentResultListener {
    public final DetectActivity activity;
    public final int sourceType;
    public final String webUrl;

    public DetectCancelReporter(DetectActivity activity, int sourceType, String webUrl) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.webUrl = webUrl;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = DetectActivity.LOG7;
        DetectActivity detectActivity = this.activity;
        // A finishing activity is left alone, with no event and no second finish call.
        if (detectActivity.isFinishing()) {
            return;
        }
        // Example: a start 8000 ms ago gives long_time "1". At exactly 7000 ms the value is "0",
        // because the test is strictly greater than.
        boolean longTime = System.currentTimeMillis() - detectActivity.detectStartTime > 7000L;
        AnalyticsReporter.getInstance().getClass();
        String url = this.webUrl;
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL is sent as an empty string.
            url = "";
        }
        String longTimeValue = longTime ? "1" : "0";
        // Subtracting one sends sourceType 1 to the outer else branch and sourceType 2 to the
        // inner event.
        int sourceIndex = (this.sourceType - 1);
        if (sourceIndex != 0) {
            if (sourceIndex != 1) {
                detectActivity.finish();
                return;
            }
            EventTracker eventTracker = EventTracker.getInstance();
            HashMap<String, Object> params = new HashMap<>();
            params.put("source", "1");
            params.put("web_url", url);
            params.put("long_time", longTimeValue);
            eventTracker.trackEvent("js_button_detect_cancel", params);
        } else {
            EventTracker eventTracker2 = EventTracker.getInstance();
            HashMap<String, Object> params2 = new HashMap<>();
            params2.put("source", "2");
            params2.put("web_url", url);
            params2.put("long_time", longTimeValue);
            eventTracker2.trackEvent("js_button_detect_cancel", params2);
        }
        detectActivity.finish();
    }
}
