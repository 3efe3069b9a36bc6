package xv;

/**
 * Told whether the acknowledgement of one purchase token went through.
 */
public interface AcknowledgeCallback {
    void onAcknowledged(String token, boolean success);
}
