/*
 * Runnable that carries a target, a value and an action code, and performs one of two UI updates
 * when run. Action 2 treats the target as a SummeryRefresher, reads the value as an error message
 * and asks the target to refresh its summary. Any other code treats the target as a
 * BrowserFragment and the value as a page background colour string, and paints the bottom ad
 * container in that colour. Then, if the app is not default-licensed, the network is up and no
 * banner is loading, it replaces any existing banner with a new one.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newsui.domain.presenter.SummeryRefresher;

import ads2.AdsManager;
import app.ui2.BannerAdListener;
import app.ui2.BrowserFragment;
import app.license.LicenseManager;
import error.ApiError;
import app.logging.Logger2;
import app.util2.AppUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UiUpdateTask implements Runnable {
    public final int action;
    public final Object target;
    /**
     * Cast to String in both branches, so any other Serializable throws a ClassCastException when
     * the task runs.
     */
    public final Serializable value;

    public UiUpdateTask(Object target, Serializable value, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (action) {
            // kind 0 is built nowhere; it named SlideDialogFragment/SlideDialogBinding of another version
            // kind 1 is built nowhere; it named NewsCategoryPresenter.LoadHandler of another version
            case 2: {
                SummeryRefresher owner = (SummeryRefresher) target;
                String errMessage = (String) value;
                ApiError error = new ApiError(10004, errMessage);
                owner.refreshSummary();
                break;
            }
            default: {
                final BrowserFragment owner = (BrowserFragment) target;
                final String bgColor = (String) value;
                Logger2 logger = BrowserFragment.LOG;
                // Stops before any view or ad work if the fragment is detached.
                if (owner.isDetached()) {
                    return;
                }
                logger.debug("Get webpage bg color: " + bgColor);
                String hexColor = null;
                if (!TextUtils.isEmpty(bgColor)) {
                    // Takes the three channels from any string containing "rgb(r, g, b)" with
                    // single spaces after the commas: "rgb(18, 52, 86)" becomes "#123456". An
                    // "rgba(...)" value or text with different spacing does not match.
                    Pattern pattern = Pattern.compile("^.*rgb\\((\\d+), (\\d+), (\\d+)\\).*$");
                    Matcher matcher = pattern.matcher(bgColor);
                    if (matcher.matches() && matcher.groupCount() == 3) {
                        String group1 = matcher.group(1);
                        String group2 = matcher.group(2);
                        String group3 = matcher.group(3);
                        if (group1 != null && group2 != null && group3 != null) {
                            try {
                                hexColor = String.format(
                                        "#%02x%02x%02x",
                                        Integer.parseInt(group1),
                                        Integer.parseInt(group2),
                                        Integer.parseInt(group3)
                                );
                            } catch (NumberFormatException e) {
                                // Digits too long for an int, such as "99999999999", end up here
                                // and leave the white fallback in place.
                                logger.error(null, e);
                            }
                        }
                    }
                }
                // No match, empty input or a parse failure all fall back to white.
                if (hexColor == null) {
                    hexColor = "#ffffff";
                }
                owner.bottomAdContainer.setBackgroundColor(Color.parseColor(hexColor));
                Context context = owner.getContext();
                if (context != null) {
                    LicenseManager instance = LicenseManager.getInstance();
                    // Default-licensed users only get the colour change; no banner is requested.
                    if (!instance.isDefaultLicensed()) {
                        if (!AppUtils.isNetworkAvailable(context)) {
                            logger.debug("No network. Cancel loading bottom ads");
                        } else if (owner.isLoadingBannerAd) {
                            logger.debug("Is loading banner ad. Don't load");
                        } else {
                            // Any existing banner is destroyed and the container emptied before
                            // the new banner is shown, so the container holds only one banner.
                            if (owner.bannerAd != null) {
                                logger.debug("mBannerAd already exist. Destroy first.");
                                owner.bannerAd.destroy();
                                owner.bannerAd = null;
                            }
                            owner.bottomAdContainer.removeAllViews();
                            owner.bottomAdContainer.setVisibility(View.VISIBLE);
                            owner.bannerAd = AdsManager.getInstance().showBannerAd(owner.requireActivity(), owner.bottomAdContainer, "B_WebBrowserBottom", new BannerAdListener(owner));
                            owner.isLoadingBannerAd = true;
                        }
                    }
                }
                break;
            }
        }

    }
}
