package app.view.contract;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.mvp.MvpView;

import app.billing.SkuInfo;
import app.billing.PurchaseCheckResult;
import com.welvelix.license.business.model.UserType;

import feed.ChannelListFilter;
import app.download.DownloadListener;

/**
 * Base MVP view contract. Only the display mode and the extras have defaults.
 */
public interface BaseView extends MvpView {
    Context getContext();

    /**
     * Defaults to the anonymous license type unless an implementation overrides it.
     */
    default UserType getDisplayMode() {
        return UserType.ANONYMOUS;
    }

    /**
     * Defaults to no extras, so callers must handle null.
     */
    @Nullable
    default Bundle getExtras() {
        return null;
    }

    @Nullable
    String getPageTitle();

    void bindItem(ChannelListFilter channelListFilter);

    void closeView();

    void hideLoading();

    void onAction(DownloadListener downloadListener);

    void onInitialized();

    void onReleased();

    void onPaused();

    void onRetry();

    void onStarted();

    void onStopped();

    void refresh();

    void setColumns(@NonNull int i);

    void setPageTitle(String str);

    void showEmpty();

    void showError(String str);

    void showList(ArrayList arrayList, PurchaseCheckResult purchaseCheckResult);

    void showMessage(int i, String str);

    void showProgress();

    void showSkuInfo(SkuInfo skuInfo);
}
