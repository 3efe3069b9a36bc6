/*
 * String-keyed map holding the ad_impression parameters that FirebaseTrackHandler builds.
 */
package app.analytics;

import java.util.HashMap;

public final class FirebaseAdParams extends HashMap<String, Object> {
}
