package com.welvelix.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.roms.HuaweiUtils;

import java.util.List;

public class MarketHost {
    private static final ThLog gDebug = ThLog.createCommonLogger(MarketHost.class.getSimpleName());

    public static final String PACKAGE_NAME_PLAY_STORE = "com.android.vending";
    public static final String PACKAGE_NAME_HUAWEI_MARKET = "com.huawei.appmarket";

    public static void rateIt(Context context) throws MarketHostException {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing store handler maps to the no-market message, and any other startActivity
            // failure maps to the generic open-failed message. Both keep the original exception as
            // the cause.
            throw new MarketHostException(context.getString(R.string.th_dialog_content_no_android_market), e);
        } catch (Exception e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_open_android_market_failed), e);
        }
    }

    public enum PromotionUrlType {
        Market,
        GooglePlay,
        Unknown
    }

    public static String getPromotionUrl(PromotionUrlType type, String packageName, String source, String medium, String campaign) {
        if (type == PromotionUrlType.GooglePlay) {
            return "https://play.google.com/store/apps/details?id=" + packageName +
                    "&referrer=utm_source%3D" + source +
                    "%26utm_medium%3D" + medium +
                    "%26utm_campaign%3D" + campaign;
        }
        return "market://details?id=" + packageName +
                "&referrer=utm_source%3D" + source +
                "%26utm_medium%3D" + medium +
                "%26utm_campaign%3D" + campaign;
    }

    public static boolean isMarketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Accepts exactly the two prefixes that getPromotionUrl produces, so its results always
        // pass. The match is case-sensitive.
        return url.startsWith("https://play.google.com/store/apps/details?id=")
                || url.startsWith("market://details?id=");
    }

    public static void goToMarket(Context context, String packageName) {
        // The shorter overloads pass null for source, medium and campaign, and false for
        // useSpecificGooglePlay.
        goToMarket(context, packageName, null, null, null);
    }

    public static void goToMarket(Context context, String packageName, boolean useSpecificGooglePlay) {
        goToMarket(context, packageName, null, null, null, useSpecificGooglePlay);
    }

    public static void goToMarket(Context context, String packageName, String source, String medium, String campaign) {
        goToMarket(context, packageName, source, medium, campaign, false);
    }

    public static void goToMarket(Context context, String packageName, String source, String medium, String campaign, boolean useSpecificGooglePlay) {
        String marketUrl = MarketHost.getPromotionUrl(MarketHost.PromotionUrlType.Market,
                packageName, source, medium, campaign);

        if (!openMarketUrl(context, marketUrl, useSpecificGooglePlay)) {
            String googlePlayUrl = MarketHost.getPromotionUrl(MarketHost.PromotionUrlType.GooglePlay,
                    packageName, source, medium, campaign);
            if (!openMarketUrl(context, googlePlayUrl, useSpecificGooglePlay)) {
                String open_android_market_failed = context.getString(R.string.th_dialog_content_open_android_market_failed);
                Toast.makeText(context, open_android_market_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean openMarketUrl(Context context, String marketUrl, boolean useSpecificGooglePlay) {
        if (!isMarketUrl(marketUrl)) {
            gDebug.d("Not market url. Url: " + marketUrl);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (useSpecificGooglePlay) {
            // Must run after the flags are set and before startActivity, since it resolves
            // handlers for this very intent and may give it an explicit component.
            specificGooglePlay(context, intent);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Retry without the explicit Play Store component
            try {
                // A fresh intent drops any component set above; without useSpecificGooglePlay,
                // this simply repeats the same implicit launch. Only ActivityNotFoundException is
                // caught, so other exceptions reach the caller.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ignored) {
                return false;
            }
        }
    }

    public static void specificGooglePlay(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Queries with flags 0 and stops at the first handler whose package equals the Play Store
        // package, ignoring case. If none matches, the intent stays implicit.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo item : apps) {
            if (MarketHost.PACKAGE_NAME_PLAY_STORE.equalsIgnoreCase(item.activityInfo.applicationInfo.packageName)) {
                intent.setComponent(new ComponentName(item.activityInfo.applicationInfo.packageName,
                        item.activityInfo.name));
                break;
            }
        }
    }

    /**
     * Opens the market search for the given developer's apps.
     *
     * @param context            a Context
     * @param developerName      the developer's name in android market
     * @param useGooglePlayFirst use google play if installed
     */
    @SuppressLint("MissingPermission")
    public static void moreApps(Context context, String developerName, boolean useGooglePlayFirst) throws MarketHostException {
        Uri uri = Uri.parse("market://search?q=pub:" + developerName);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String packageName = null;
            // With useGooglePlayFirst, the search is limited to the Play Store, but only when it
            // is installed. Otherwise it is limited to PACKAGE_NAME_HUAWEI_MARKET when
            // HuaweiUtils.isEmui() returns true. In every other case the system picks the handler.
            if (useGooglePlayFirst) {
                if (AndroidUtils.isAppInstalled(context, PACKAGE_NAME_PLAY_STORE)) {
                    packageName = PACKAGE_NAME_PLAY_STORE;
                }
            } else {
                if (HuaweiUtils.isEmui()) {
                    packageName = PACKAGE_NAME_HUAWEI_MARKET;
                }
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Only ActivityNotFoundException is converted, for example when the chosen package
            // cannot handle the search; other exceptions propagate unchanged.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_no_android_market), e);
        }
    }

    public static void upgrade(Context context, String packageName) throws MarketHostException {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_no_android_market), e);
        } catch (Exception e) {
            throw new MarketHostException(context.getString(R.string.th_dialog_content_open_android_market_failed), e);
        }
    }

    public static class MarketExceptionDialogFragment extends ThinkDialogFragment.InActivity {

        public static MarketExceptionDialogFragment newInstance(String message) {
            MarketExceptionDialogFragment fragment = new MarketExceptionDialogFragment();
            Bundle argument = new Bundle();
            // The message travels in the fragment arguments, so it is still there when the
            // framework recreates the fragment.
            argument.putString("message", message);
            fragment.setArguments(argument);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle argument = getArguments();
            // Expects newInstance to have set the arguments. The OK button is given no click
            // listener.
            String message = argument.getString("message");

            return new ThinkDialogFragment.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }

    public static class MarketHostException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * The message is user-facing text from resources, and the cause keeps the underlying
         * launch failure.
         */
        public MarketHostException(String message, Exception cause) {
            super(message, cause);
        }
    }
}
