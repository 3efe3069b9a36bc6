/*
 * Connection-failure listener that passes each ConnectionResult, unchanged, to the static method a
 * on ub_2.
 */
package app.callbacks2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.ub_2;

public final class ConnectionFailureForwarder implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        ub_2.a(connectionResult);
    }
}
