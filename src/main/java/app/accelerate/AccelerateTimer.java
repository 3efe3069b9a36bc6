/*
 * A lazily created singleton that runs the acceleration trial countdown and mirrors its state into
 * the DownloadTaskController accelerate flag. start builds a one-second-step CountDownTimer
 * lasting the remote-config AccelerateFreeTryDurationLimit, which defaults to 60000 ms. Ticks are
 * posted through AppContext as AccelerateTickTask, and finishing posts a DialogDismissTask. Every
 * state change posts AccelerateStatusChangeEvent on the default EventBus, and stop also posts
 * AccelerateEndEvent. The instance registers itself with EventBus when built so it can react to
 * license changes.
 */
package app.accelerate;

import android.os.CountDownTimer;

import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.common.AppContext;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.license.LicenseManager;
import app.tasks2.DialogDismissTask;
import com.selsarel.main.business.accelerate.AccelerateStatusChangeEvent;
import com.selsarel.main.business.accelerate.AccelerateEndEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class AccelerateTimer {
	/**
	 * Seconds left in the trial. It is set to 0 by stop and by any license change.
	 */
	public int remainingSeconds;
	public static volatile AccelerateTimer instance;
	public CountDownTimer timer;
	public final DownloadTaskController settings;

	/**
	 * Double-checked locking over the volatile field, so concurrent first calls still build only
	 * one timer.
	 */
	public static AccelerateTimer getInstance() {
		if (instance == null) {
			synchronized (AccelerateTimer.class) {
				if (instance == null) {
					instance = new AccelerateTimer();
				}
			}
		}
		return instance;
	}

	public final void start() {
		// The CountDownTimer is reused across calls until stop or a default license sets it to
		// null. Its duration is read only when it is built.
		if (this.timer == null) {
			this.timer = new CountDownTimer(AppRemoteConfigController.getInstance().getLong("app", "AccelerateFreeTryDurationLimit", 60000L), 1000L) {
				@Override // android.os.CountDownTimer
				public final void onTick(long millisUntilFinished) {
					AppContext.post(new AccelerateTickTask(AccelerateTimer.this, millisUntilFinished));
				}

				@Override // android.os.CountDownTimer
				public final void onFinish() {
					AppContext.post(new DialogDismissTask(AccelerateTimer.this, 3));
				}
			};
		}
		this.settings.setAccelerateEnabled(true);
		// The limit is read again here. With the 60000 ms default this starts the counter at 60
		// before the first tick arrives.
		this.remainingSeconds = (int) (AppRemoteConfigController.getInstance().getLong("app", "AccelerateFreeTryDurationLimit", 60000L) / 1000);
		EventBus.getDefault().post(new AccelerateStatusChangeEvent());
		this.timer.start();
	}

	public final void stop() {
		this.remainingSeconds = 0;
		CountDownTimer countDownTimer = this.timer;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			this.timer = null;
		}
		this.settings.setAccelerateEnabled(false);
		EventBus.getDefault().post(new AccelerateStatusChangeEvent());
		EventBus.getDefault().post(new AccelerateEndEvent());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
		if (LicenseManager.getInstance().isDefaultLicensed()) {
			this.remainingSeconds = 0;
			this.settings.setAccelerateEnabled(true);
			CountDownTimer countDownTimer = this.timer;
			if (countDownTimer != null) {
				countDownTimer.cancel();
				this.timer = null;
			}
		} else {
			this.remainingSeconds = 0;
			this.settings.setAccelerateEnabled(false);
		}
		EventBus.getDefault().post(new AccelerateStatusChangeEvent());
	}

	public AccelerateTimer() {
		this.settings = DownloadTaskController.getInstance(AppContext.applicationContext);
		EventBus.getDefault().register(this);
	}
}
