package error;

import androidx.annotation.NonNull;

public class ApiException extends Exception {
    @NonNull
    public final String message;

    /**
     * The int code is not stored. errorMessage is kept both as the Throwable message and in the public
     * field.
     */
    public ApiException(int i, @NonNull String errorMessage) {
        super(errorMessage);
        this.message = errorMessage;
    }
}
