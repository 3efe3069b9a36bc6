/*
 * String-keyed map that AdjustTrackHandler fills with purchase event parameters before sending
 * them.
 */
package app.analytics;

import java.util.HashMap;

public final class AdjustParams extends HashMap<String, Object> {
}
