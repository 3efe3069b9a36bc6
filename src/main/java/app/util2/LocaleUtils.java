/*
 * Applies a locale chosen by the app to resources and contexts. When locale is null, every method
 * leaves things unchanged and getLocale falls back to the JVM default.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LocaleUtils {

    public static Locale fallbackLocale;
    public static Locale locale;

    public static void applyLocale(Context context) {
        if (locale == null) {
            return;
        }
        {
            Locale prevLocale = context.getResources().getConfiguration().getLocales().get(0);
            // Only language and country are compared, so setting en-US while en-US is already
            // first returns here even if script or variant differ.
            if (prevLocale.getLanguage().equals(locale.getLanguage()) && prevLocale.getCountry().equals(locale.getCountry())) {
                return;
            }
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        config.setLayoutDirection(locale);
        // Changes the resources' configuration in place, then makes the locale the JVM default so
        // code that reads Locale.getDefault follows it too.
        res.updateConfiguration(config, dm);
        Locale.setDefault(locale);
    }

    public static Context wrapContext(Context context) {
        if (locale == null) {
            return context;
        }
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        config.setLayoutDirection(locale);
        // Clears uiMode in the copy only: an undefined uiMode is not applied, so the caller's
        // resources and the new context keep their night mode and UI type.
        config.uiMode = 0;
        // This also updates the caller's own resources, not only the returned context. Unlike
        // applyLocale, it leaves the JVM default locale unchanged.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    public static Locale getLocale() {
        if (locale != null) {
            return locale;
        }
        return Locale.getDefault();
    }
}
