package exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several throwables raised by one operation (for example by the disposers of a container); the
 * first one is the cause and every other one is added as suppressed.
 */
public final class CompositeException extends RuntimeException {
    private static final long serialVersionUID = 3026362227162912146L;

    public final List<Throwable> exceptions;

    public CompositeException(List<Throwable> errors) {
        super(errors.size() + " exceptions occurred. ", errors.isEmpty() ? null : errors.get(0));
        this.exceptions = Collections.unmodifiableList(new ArrayList<>(errors));
        for (int i = 1; i < errors.size(); i++) {
            addSuppressed(errors.get(i));
        }
    }
}
