/*
 * Keeps an app-chosen locale in static state and applies it to resources. setLocale records the
 * custom locale and, on its first call, the default locale as the original. attachBaseContext
 * wraps a new context with a configuration for that locale, and applyLocale rewrites an existing
 * context's resources and the JVM default. notifyLocaleChanged calls ThinkActivityManager's
 * notifyRecreate. When no custom locale is set, getLocale and getOriginalLocale fall back to
 * Locale.getDefault.
 */
package com.welvelix.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.welvelix.common.activity.ThinkActivityManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义切换语言的工具类。
 * 注意这只能修改 app 内部读取到的语言，不影响系统的显示语言。
 */
public class CustomLocaleUtils {
    private CustomLocaleUtils() {
    }

    /**
     * Captured on the first setLocale call, before applyLocale changes the default; later
     * setLocale calls leave it as it is.
     */
    private static Locale gOriginalLocale;
    /**
     * Null until setLocale is called; setLocale(null) makes getLocale return the default again.
     */
    private static Locale gCustomLocale;

    /**
     * 获取当前语言，如果进行过语言的自定义切换，则为自定义语言，
     * 如果未进行过切换，则为系统语言。
     */
    public static Locale getLocale() {
        if (gCustomLocale != null) {
            return gCustomLocale;
        }
        return Locale.getDefault();
    }

    /**
     * 获取原始语言，强制获取系统语言。
     */
    public static Locale getOriginalLocale() {
        if (gOriginalLocale != null) {
            return gOriginalLocale;
        }
        return Locale.getDefault();
    }

    /**
     * 设置自定义的语言
     */
    public static void setLocale(Locale locale) {
        if (gOriginalLocale == null) {
            gOriginalLocale = Locale.getDefault();
        }

        gCustomLocale = locale;
    }

    /**
     * 重置当前语言为自定义语言。
     */
    public static void applyLocale(Context context) {
        if (gCustomLocale == null) {
            return;
        }

        // currentLocale is the custom locale here, since the null case has already returned.
        Locale currentLocale = getLocale();
        // Returning early skips updateConfiguration when language and country already match.
        if (isCurrentAppLocaleSameWithCustom(context)) {
            return;
        }

        //更新Configuration
        Resources resources = context.getResources();
        // The resources' own Configuration is changed in place and then applied with the current
        // display metrics.
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.setLocale(currentLocale);
        configuration.setLocales(new LocaleList(currentLocale));
        configuration.setLayoutDirection(currentLocale);
        resources.updateConfiguration(configuration, dm);
        // Updating the default as well makes Locale.getDefault agree with the resources.
        Locale.setDefault(currentLocale);
    }

    /**
     * 常规的更新语言的方式，但是在 AppCompat 的 Dark Mode 可能触发重置成系统语言，所以下面提供了一种解决方案
     *
     * @param base Context
     */
    public static Context attachBaseContext(Context base) {
        // With no custom locale, the base context is returned unchanged.
        if (gCustomLocale == null) {
            return base;
        }
        return updateResources(base);
    }

    /**
     * LocaleList and setLocales need API 24.
     */
    @TargetApi(24)
    private static Context updateResources(Context context) {
        Locale locale = getLocale();

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        configuration.setLayoutDirection(locale);
        // Clearing uiMode keeps the AppCompat dark mode handling from resetting the locale back to
        // the system one. It is cleared in a copy: an undefined uiMode is not applied, so the
        // resources and the new context keep their night mode.
        configuration.uiMode = 0;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // The caller's resources were already updated above; the returned context carries the same
        // configuration.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 通知进行一次 app 的刷新，重新去获取语言
     */
    public static void notifyLocaleChanged() {
        ThinkActivityManager.getInstance().notifyRecreate();
    }


    /**
     * gCustomLocale must be set before this is called. Only the language and country of the first
     * configured locale are compared, so a difference in script or variant still counts as the
     * same locale.
     */
    public static boolean isCurrentAppLocaleSameWithCustom(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.getLocales().get(0);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language.equals(gCustomLocale.getLanguage()) && country.equals(gCustomLocale.getCountry());
    }

    private static Map<String, String> getLanguageToDefaultCountry() {
        // A new map is built on every call.
        return new HashMap<String, String>() {
            {
                put("en", "US");
                put("ar", "SA");
                put("bg", "BG");
                put("cs", "CZ");
                put("da", "DK");
                put("de", "DE");
                put("el", "GR");
                put("es", "ES");
                put("fi", "FI");
                put("fr", "FR");
                put("hi", "IN");
                put("hu", "HU");
                put("in", "ID");
                put("it", "IT");
                put("ja", "JP");
                put("kk", "KZ");
                put("ko", "KR");
                put("ms", "MY");
                put("my", "MM");
                put("nl", "NL");
                put("no", "NO");
                put("pl", "PL");
                put("pt", "BR");
                put("ro", "RO");
                put("ru", "RU");
                put("sk", "SK");
                put("sr", "RS");
                put("sv", "SE");
                put("th", "TH");
                put("tr", "TR");
                put("uk", "UA");
                put("vi", "VN");
                put("zh", "CN");
            }
        };
    }


    @Nullable
    public static String getLanguageDefaultCountry(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        // Lowercasing lets "EN" find "US"; a language not listed gives null.
        return getLanguageToDefaultCountry().get(language.toLowerCase());
    }
}
