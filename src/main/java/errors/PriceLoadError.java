package errors;

/**
 * Why the licence prices could not be loaded, as shown by the licence upgrade screen.
 */
public enum PriceLoadError {
    BILLING_SERVICE_UNAVAILABLE,
    OTHER
}
