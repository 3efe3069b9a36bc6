/*
 * Turns cumulative download sizes sampled over time into a rate. The rate is averaged over a short
 * sliding window of recent samples, kept in two parallel lists guarded by one lock.
 */
package app.media4;

import java.util.ArrayList;

public final class SpeedCalculator {
   public final Object lock = new Object();
   public final ArrayList<Long> timestamps = new ArrayList<>();
   public final ArrayList<Long> sizes = new ArrayList<>();

   public final long calculateSpeed(long timestamp, long downloadSize) {
      synchronized (this.lock) {
         ArrayList<Long> times = this.timestamps;
         // Samples more than 2 seconds apart start a new measurement window
         if (times.size() > 0 && timestamp - times.get(times.size() - 1) > 2000L) {
            this.timestamps.clear();
            this.sizes.clear();
         }

         this.timestamps.add(timestamp);
         this.sizes.add(downloadSize);
         if (this.timestamps.size() < 2) {
            return 0L;
         }

         // Each call adds one sample, and this drops the oldest once there are six, so the window
         // holds the last five samples.
         for (int i = 0; i < this.timestamps.size() - 5; i++) {
            this.timestamps.remove(0);
            this.sizes.remove(0);
         }

         long elapsed = this.timestamps.get(this.timestamps.size() - 1) - this.timestamps.get(0);
         if (elapsed == 0L) {
            return 0L;
         }
         // The result is bytes per second when timestamps are in milliseconds; for example,
         // samples (0 ms, 0) and (1000 ms, 500000) give 500000.
         return (this.sizes.get(this.timestamps.size() - 1) - this.sizes.get(0)) * 1000L
               / elapsed;
      }
   }
}
