/*
 * Polls for up to 5 s whether the AppLovin SDK for the provider's context reports itself
 * initialized. On the first tick that sees it, the timer cancels itself and posts a DispatchTask
 * to the provider's main handler. If time runs out first, onFinish posts an nl_2 task instead;
 * both tasks are built with this timer and the callback.
 */
package app.ads3;

import android.os.CountDownTimer;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.nl_2;

import ads2.InitCallback;
import com.welvelix.thcommon_newsui.domain.presenter.DispatchTask;

public final class InitTimeoutTimer extends CountDownTimer {
    public final InitCallback callback;
    public final MaxProvider provider;

    public InitTimeoutTimer(MaxProvider maxProvider, InitCallback initCallback) {
        // 5000 ms in total with a 200 ms tick gives about 25 checks.
        super(5000L, 200L);
        this.provider = maxProvider;
        this.callback = initCallback;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        this.provider.mainHandler.post(new nl_2(2, this, this.callback));
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        MaxProvider maxProvider = this.provider;
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(maxProvider.context);
        if (appLovinSdk.isInitialized()) {
            // Cancelling here stops later ticks and keeps onFinish from also posting, so the timer
            // posts exactly one task.
            cancel();
            maxProvider.mainHandler.post(new DispatchTask(1, this, this.callback));
        }
    }
}
