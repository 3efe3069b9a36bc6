/*
 * Serves as two callbacks over one stored activity, and each method casts the field to its own
 * class. As an activity result callback it needs a MainActivity; as a web view close listener it
 * needs a BrowserActivity.
 */
package app.ui.listeners;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.web.WebConfig;
import com.selsarel.main.ui.activity.MainActivity;

import net.pubnative.lite.sdk.utils.browser.BrowserActivity;

public final class MainActivityResultListener implements ActivityResultCallback, BrowserActivity.WebViewCloseListener {
    public final Activity activity;

    public MainActivityResultListener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onActivityResult(Object obj) {
        MainActivity mainActivity = (MainActivity) this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        mainActivity.getClass();
        boolean z = WebConfig.enabled;
    }

    @Override
    public void onWebViewCloseRequested() {
        // The close request is handed to BrowserActivity.b along with the stored activity.
        BrowserActivity.b((BrowserActivity) this.activity);
    }
}
