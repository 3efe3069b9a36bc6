/*
 * Runs a timed action chosen by the integer code. Code 0 calls qa_2.a on the target. Any other
 * code treats the target as a NotificationRefresher.Ticker and refreshes its outer refresher.
 */
package app.callbacks2;

import com.inmobi.media.qa_2;

import notification.NotificationRefresher;

public final class TimerRunnable implements Runnable {

    public final int ClubBannerOnClickEnable;
    public final Object target;

    public TimerRunnable(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int ClubBannerOnClickEnable = this.ClubBannerOnClickEnable;
        switch (ClubBannerOnClickEnable) {
            case 0:
                qa_2.a((qa_2) this.target);
                return;
            // Every code other than 0 reaches this branch, which calls refresh on the Ticker's
            // outer object with the string "timer".
            default:
                ((NotificationRefresher.Ticker) this.target).outer.refresh("timer");
                return;
        }
    }
}
