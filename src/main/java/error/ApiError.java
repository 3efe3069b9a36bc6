/*
 * ApiException subtype with no added state; the int code and message go to ApiException unchanged.
 */
package error;

public final class ApiError extends ApiException {
    public ApiError(int i, String errorMessage) {
        super(i, errorMessage);
    }
}
