/*
 * ApiException subtype adding nothing; both arguments are passed straight to ApiException.
 */
package error;

public final class NewsCacheException extends ApiException {
    public NewsCacheException(int i, String errorMessage) {
        super(i, errorMessage);
    }
}
