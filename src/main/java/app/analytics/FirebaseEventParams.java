/*
 * String-keyed map holding the purchase event parameters that FirebaseTrackHandler builds.
 */
package app.analytics;

import java.util.HashMap;

public final class FirebaseEventParams extends HashMap<String, Object> {
}
