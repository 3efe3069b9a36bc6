package app.license.identity;

import android.content.Context;

/**
 * A background task which retrieves the Advertising ID and the Firebase app instance ID
 * and posts them to the callback on the main thread.
 */
public final class IdFetchTask implements Runnable {

    public final Context context;
    public final GoogleIdUtility.IdCallback callback;
    public final GoogleIdUtility owner;

    public IdFetchTask(GoogleIdUtility owner, Context context, GoogleIdUtility.IdCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        GoogleIdUtility.IdInfo result = new GoogleIdUtility.IdInfo();
        result.adId = GoogleIdUtility.getAdvertisingId(context);
        result.firebaseId = owner.getFirebaseIdWithRetry(context);

        owner.handler.post(() -> callback.onResult(result));
    }
}
