/*
 * One object answers two callback interfaces, each casting target to the type it needs. A callback
 * built for one role throws ClassCastException if it is used in the other.
 */
package app.ui2;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import app.browser.WebPageItem;
import androidx.activity.result.ActivityResultCallback;
import pm.ConfigCallback;
import pm.ConfigRequest;
import settings.cache.ConfigSource;

// The target is a BrowserFragment for activity results, or a component source for the messaging registrar.
public final class BookmarkResultCallback implements ActivityResultCallback, ConfigCallback {

    public final Object target;

    public BookmarkResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object obj) {
        BrowserFragment browserFragment = (BrowserFragment) target;
        ActivityResult result = (ActivityResult) obj;
        // Only RESULT_OK (-1) with a non-empty result_bookmark_url opens a page, and the URL is
        // trimmed first.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String bookmarkUrl = data.getStringExtra("result_bookmark_url");
                if (!TextUtils.isEmpty(bookmarkUrl)) {
                    WebPageItem item = new WebPageItem();
                    item.url = bookmarkUrl.trim();
                    browserFragment.openPage(item);
                }
            }
        }
    }

    @Override
    public Object create(ConfigRequest request) {
        // Casts target to ConfigSource and returns whatever FirebaseMessagingRegistrar.a gives for
        // it and the request.
        return FirebaseMessagingRegistrar.a((ConfigSource) target, request);
    }
}
