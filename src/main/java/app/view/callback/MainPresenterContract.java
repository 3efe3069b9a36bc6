package app.view.callback;

import com.selsarel.main.ui.activity.MainActivity;

import app.mvp.base.Presenter;

/**
 * Presenter of the main screen: download counters, acceleration and licence state, and the exit
 * flow, all reported back through {@link MainView}.
 */
public interface MainPresenterContract extends Presenter {
    void loadBanner();

    void loadRewardAd();

    void checkUpdate(MainActivity activity);

    void refreshVipState();

    void loadInterstitial();

    void checkLicense(boolean checkUpgrade);

    void loadSplash(MainActivity activity);

    boolean shouldShowAd();

    void loadNativeAd();

    void loadAd();
}
