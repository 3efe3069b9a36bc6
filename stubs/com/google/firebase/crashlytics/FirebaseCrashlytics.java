// Stand-in for com.google.firebase:firebase-crashlytics (FirebaseCrashlytics), which is not on this build's classpath.
// Only the members the app calls; exceptions are logged locally and sent nowhere.
package com.google.firebase.crashlytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics sInstance;

    private final Context context;

    private FirebaseCrashlytics(Context context) {
        this.context = context;
    }

    /**
     * The instance of the default FirebaseApp. Without one (no Firebase options in the
     * resources) the instance has no context and only logs.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            List<FirebaseApp> apps = FirebaseApp.getApps(null);
            Context context = null;
            for (FirebaseApp app : apps) {
                if (FirebaseApp.DEFAULT_APP_NAME.equals(app.getName())) {
                    context = app.getApplicationContext();
                }
            }
            sInstance = new FirebaseCrashlytics(context);
        }
        return sInstance;
    }

    /**
     * Saves the choice under the same preference the SDK uses.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        if (context == null) {
            Log.w(TAG, "No default FirebaseApp; collection setting not saved");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("firebase_crashlytics_collection_enabled", enabled).apply();
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        Log.e(TAG, "Non-fatal exception recorded", throwable);
    }
}
