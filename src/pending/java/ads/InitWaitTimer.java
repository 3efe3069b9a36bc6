/*
 * Waits up to five seconds for the AdMob adapter to finish initializing, polling its initialized
 * flag every 200 ms. As soon as the flag is seen, the timer cancels itself and posts one callback
 * action to the main thread. If the flag never appears, onFinish posts a different action instead.
 */
package ads;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import app.injection.UiCallbackAction;
import ads2.AdsInitCallback;
import com.ironsource.fl_2;

public final class InitWaitTimer extends CountDownTimer {
    public final AdmobAdapter owner;
    public final AdsInitCallback callback;

    public InitWaitTimer(AdmobAdapter adapter, AdsInitCallback callback) {
        super(5000L, 200L);
        this.owner = adapter;
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        Handler handler = new Handler(Looper.getMainLooper());
        AdsInitCallback callback = this.callback;
        handler.post(new fl_2(this, callback));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (this.owner.initialized) {
            // Cancelling stops further ticks and the onFinish call, so only one of the two actions
            // is posted.
            cancel();
            new Handler(Looper.getMainLooper()).post(new UiCallbackAction(this, this.callback));
        }
    }
}
