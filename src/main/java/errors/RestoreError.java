package errors;

/**
 * Why restoring a purchased licence failed, as shown by the licence upgrade screen.
 */
public enum RestoreError {
    NO_USER_TOKEN,
    USER_TOKEN_INVALID,
    BILLING_SERVICE_AVAILABLE,
    OTHER
}
