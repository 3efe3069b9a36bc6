/*
 * Lets long-running work poll for cancellation and report its progress as a pair of byte counts.
 */
package app.core2;

public interface ProgressListener {
    boolean isCancelled();

    void onProgress(long totalBytes, long totalSize);
}
