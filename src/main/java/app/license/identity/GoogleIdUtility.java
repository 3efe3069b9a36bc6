/*
 * Looks up the advertising id and the Firebase app instance id; both calls block the calling
 * thread, so running them on the main thread stalls it. fetchFirebaseId starts the Firebase task
 * and waits up to five seconds on a latch that FirebaseIdListener releases. The listener stores
 * the id in the shared firebaseId field, where it stays cached. getFirebaseIdWithRetry wraps that
 * fetch with one more attempt. The single instance is created lazily with double-checked locking
 * on a volatile field, and handler lets callers post results to the main thread.
 */
package app.license.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;


import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.logging.Logger2;

/**
 * A utility to retrieve the Advertising ID and the Firebase app instance ID.
 */
public final class GoogleIdUtility {

    public static final Logger2 LOG = new Logger2("GoogleIdUtility");

    @NonNull
    public final Handler handler = new Handler(Looper.getMainLooper());

    public String firebaseId;

    // Singleton
    @NonNull
    public static GoogleIdUtility getInstance() {
        if (instance == null) {
            synchronized (GoogleIdUtility.class) {
                if (instance == null) {
                    instance = new GoogleIdUtility();
                }
            }
        }
        return instance;
    }

    public static volatile GoogleIdUtility instance = null;

    public final String getFirebaseIdWithRetry(@NonNull Context context) {
        // Allows one retry. If the first result is empty, the method sleeps 200 ms, fetches again
        // and returns the second result even if it is empty.
        int retries = 1;
        while (true) {
            String result = fetchFirebaseId(context);
            if (!TextUtils.isEmpty(result) || retries <= 0) return result;
            retries--;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                LOG.d(null, e);
            }
        }
    }

    public final String fetchFirebaseId(@NonNull Context context) {
        // A cached non-empty id skips the Firebase round trip.
        if (TextUtils.isEmpty(firebaseId)) {
            try {
                final CountDownLatch latch = new CountDownLatch(1);
                FirebaseAnalytics.getInstance(context).getAppInstanceId()
                        .addOnCompleteListener(new FirebaseIdListener(this, latch));
                // A timeout returns quietly, and firebaseId keeps its old value, which may still
                // be null.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LOG.d(null, e);
            }
        }
        LOG.debug("firebase user id: " + firebaseId);
        return firebaseId;
    }

    public static String getAdvertisingId(@NonNull Context context) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            LOG.d(null, e);
        }
        // Any failure in the lookup gives an empty string rather than null.
        return (info != null) ? info.getId() : "";
    }

    public interface IdCallback {
        void onResult(@NonNull IdInfo idInfo);
    }

    public static final class IdInfo {
        public String adId;
        public String firebaseId;
    }
}
