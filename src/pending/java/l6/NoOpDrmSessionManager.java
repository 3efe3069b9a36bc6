/*
 * DrmSessionManager whose body declares only a nested checked exception, DrmSessionException.
 */
package l6;

public final class NoOpDrmSessionManager implements DrmSessionManager {

    public static final class DrmSessionException extends Exception {
    }
}
