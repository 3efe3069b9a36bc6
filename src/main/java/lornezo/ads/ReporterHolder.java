/*
 * Holds a lazily created shared instance and the logger used for ad revenue reporting.
 */
package lornezo.ads;

import app.logging.Logger2;

public final class ReporterHolder {
    public static volatile ReporterHolder instance;
    public static final Logger2 reporter = new Logger2("LorneZoAdRevenueReporter");
}
