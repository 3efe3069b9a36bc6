/*
 * Holds per-referrer tallies of not-yet-downloaded and validly downloaded results, both starting
 * at zero.
 */
package com.selsarel.main.business.download.model;

public class DownloadResultCount {
    public String referrerUrl;
    public int notDownloadedCount;
    public int validDownloadedCount;

    public DownloadResultCount(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }
}
