package callbacks;

/**
 * Receives the yes/no outcome of an operation.
 */
public interface BooleanResultCallback {
    void onResult(boolean success);
}
