/*
 * Accumulates per-status counts from a series of playlist sync results and formats them as a
 * one-line summary.
 */
package app.media.helper;

import app.audio.PlaylistManager;

public final class ResultTally {
public final void addResult(PlaylistManager.SyncResult result) {
// Found and saved totals grow only on SUCCESS; firstError keeps the error of the first ERROR
// result.
if (result.status == PlaylistManager.SyncResult.SyncStatus.SUCCESS) {
successCount++;
totalFound += result.found;
totalSaved += result.saved;
} else if (result.status == PlaylistManager.SyncResult.SyncStatus.NO_CHANNELS) {
noChannelCount++;
} else if (result.status == PlaylistManager.SyncResult.SyncStatus.INVALID) {
invalidCount++;
} else if (result.status == PlaylistManager.SyncResult.SyncStatus.ERROR) {
errorCount++;
if (firstError == null) firstError = result.error;
}
// Any non-SUCCESS status, including one matched by no branch above, becomes lastStatus.
if (result.status != PlaylistManager.SyncResult.SyncStatus.SUCCESS) lastStatus = result.status;
}
public PlaylistManager.SyncResult.SyncStatus lastStatus;
public final String summary() {
// Totals, lastStatus and firstError are left out of the summary.
return "successCount=" + successCount +
", noChannelCount=" + noChannelCount +
", invalidCount=" + invalidCount +
", errorCount=" + errorCount;
}
public int successCount;
public int noChannelCount;
public int invalidCount;
public int errorCount;
public int totalFound;
public int totalSaved;
public Throwable firstError;
}
