/*
 * Runs one of two jobs chosen by mode, casting the untyped fields to the types that job expects.
 * Mode 0 is posted on the main thread by TimeoutTask. It acts once the loading dialog is gone: it
 * stops the controller's timer and shows the interstitial if that is still allowed. Any other mode
 * reads the app label and asks a device to connect to a channel under that name. It then posts the
 * outcome back through a ChannelGuideRunnable.
 */
package app.ads2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvelix.thvideoplayer.model.TvData;

import app.cast.CastDispatcher;
import app.cast.ChannelGuideRunnable;
import com.welvelix.common.AppContext;
import roku.RokuDevice;

/**
 * 按 mode 分发的 Runnable：
 * - 0：加载对话框已关闭时取消计时并尝试显示插屏广告
 * - 其他：读取应用名称后连接设备频道，并回传结果
 */
public final class DialogTask implements Runnable {
    /**
     * 0 selects the interstitial job; every other value selects the channel job.
     */
    public final int mode;
    /**
     * Holds the TimeoutTask in mode 0 and the device otherwise. extra and data are likewise the
     * scene and ad callback in mode 0, and the dispatch callback and TvData otherwise. A mismatch
     * between the arguments and the mode throws ClassCastException in run.
     */
    public final Object owner;
    public final FragmentActivity activity;
    public final Object extra;
    public final Object data;

    public DialogTask(Object owner, FragmentActivity activity, Object extra, Object data, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
        this.extra = extra;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TimeoutTask task = (TimeoutTask) owner;
                String scene = (String) extra;
                InterstitialAdController.Callback callback = (InterstitialAdController.Callback) data;
                InterstitialAdController controller = task.adsManager;

                InterstitialAdController.progressHelper.getClass();

                FragmentActivity activity = this.activity;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                Fragment progressDialog = fragmentManager.findFragmentByTag("preparing_ads_dialog");
                // While the dialog is still attached, nothing happens on this run and the timer is
                // left running. Only the dialog's absence cancels the timer.
                if (progressDialog == null) {
                    InterstitialAdController.logger.debug("Count down progress dismissed");
                    controller.timer.cancel();

                    // The scene is checked again because conditions may have changed while the
                    // dialog was showing. A refusal is only logged here.
                    if (!InterstitialAdController.canShowInterstitial(scene, callback)) {
                        InterstitialAdController.logger.debug("Should not show after loading dialog");
                    } else {
                        controller.showBenchAd(activity, scene, callback);
                    }
                }
                break;
            }
            default: {
                RokuDevice device = (RokuDevice) owner;
                FragmentActivity activity = this.activity;
                CastDispatcher.DispatchCallback callback = (CastDispatcher.DispatchCallback) extra;
                TvData tvData = (TvData) data;

                // This name is kept when the label is null, empty, or fails to load with a
                // RuntimeException.
                String appName = "OnePlayer";
                try {
                    ApplicationInfo appInfo = activity.getApplicationInfo();
                    PackageManager packageManager = activity.getPackageManager();
                    CharSequence loadedLabel = appInfo.loadLabel(packageManager);

                    if (loadedLabel != null && loadedLabel.length() > 0) {
                        appName = loadedLabel.toString();
                    }
                } catch (RuntimeException ignored) {
                }

                // The connection result is forwarded as is, so a false result still reaches the
                // callback through the posted runnable.
                boolean success = device.connectToChannel(appName);

                AppContext.post(new ChannelGuideRunnable(activity, callback, success, tvData));
                break;
            }
        }
    }
}
