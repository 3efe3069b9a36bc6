package app.injection;

import app.logging.Logger2;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.ui.activity.PasscodeLockActivity;

import java.util.Date;
import java.util.Timer;

import media.analytics.AnalyticsCollector;
import media.analytics.ExtensionMatcher;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Runs one of three actions picked by type: 0 evicts a video from DetectCache, 1 is a passcode
 * lockout tick, and any other value sends an analytics event and releases listeners.
 */
public final class MainThreadAction implements Runnable {
    public final int type;
    public final Object target;

    public MainThreadAction(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DetectCache.remove(((VideoDownloadData) this.target).videoId);
                return;
            case 1:
                PasscodeLockActivity ysPasscodeLockActivity = ((PasscodeLockActivity.CountdownTask) this.target).owner;
                Logger2 logger2 = PasscodeLockActivity.logger;
                ysPasscodeLockActivity.getClass();
                PasscodeLockActivity.logger.debug("timerTick");
                Date date = ysPasscodeLockActivity.lockoutEndDate;
                if (date != null) {
                    // Remaining lockout time in seconds
                    int time = (int) ((date.getTime() - new Date().getTime()) / 1000);
                    if (time < 0) {
                        // The timer is cancelled and cleared, so no further ticks reach this
                        // activity after unlock.
                        ysPasscodeLockActivity.setErrorMessage(null);
                        ysPasscodeLockActivity.inputView.setEnabled(true);
                        ysPasscodeLockActivity.inputView.setAlpha(1.0f);
                        Timer timer = ysPasscodeLockActivity.timer;
                        if (timer != null) {
                            timer.cancel();
                            ysPasscodeLockActivity.timer = null;
                            return;
                        }
                        return;
                    }
                    ysPasscodeLockActivity.setErrorMessage(ysPasscodeLockActivity.getResources().getString(R.string.lock_password_too_many_failed_attempts, Integer.valueOf(time)));
                    return;
                }
                return;
            default:
                AnalyticsCollector collector = (AnalyticsCollector) this.target;
                collector.sendEvent(collector.currentEventTime(), 1028, new ExtensionMatcher());
                collector.listeners.release();
                return;
        }
    }
}
