/*
 * Collects static UI and system helpers: closing the verify-email dialog, mapping view-mode, sort
 * and limit codes to icons, labels and counts, turning URLs and locale codes into intents and
 * display names, coloring HTML and gradient text, and checking or requesting the default-browser
 * role. The methods share no state beyond the logger and the AppContext context used for the
 * fallback locale label. Each one can be called on its own, in any order.
 */
package app.defaults;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selsarel.main.ui.activity.VerifyEmailActivity;
import app.ui.sheet.BaseDialogFragment;

import java.net.URISyntaxException;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import androidx.activity.result.ActivityResultLauncher;

/**
 * A set of miscellaneous static utility methods can be used at most places.
 * 在 App 中可以通用的全局工具类
 */
public final class AppHelper {
    /**
     * Records the exceptions that dismissVerifyEmailDialog and createIntentForUrl catch and
     * swallow.
     */
    public static final Logger2 logger = new Logger2(Logger2.buildTag(""));

    /**
     * Closes the verification-code dialog that the activity shows under the tag
     * SendVerificationCodeDialog, and does nothing when no fragment has that tag.
     */
    public static void dismissVerifyEmailDialog(VerifyEmailActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("SendVerificationCodeDialog");
        if (dialogFragment == null) {
            return;
        }
        // BaseDialogFragment instances close through their own dismissSafely, and other dialogs
        // fall back to plain dismiss().
        if (dialogFragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) dialogFragment).dismissSafely(activity);
        } else {
            // dismiss() commits a fragment transaction, which can throw IllegalStateException once
            // the activity has saved its state, so such failures are logged and never reach the
            // caller.
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                logger.error(null, e);
            }
        }
    }

    /**
     * What the Folder View Icon of Current View Mode is.
     * 当前视图 Folder 视图的显示模式图标
     */
    public static int getViewModeIcon(int viewMode) {
        // Mode codes start at 1, so subtracting one maps 1 to normal grid, 2 to large grid and 3
        // to normal list. Any other value, such as 0 or 4, gives the small grid icon.
        switch ((viewMode - 1)) {
            case 0:
                return R.drawable.ic_vector_icon_normal_grid;
            case 1:
                return R.drawable.ic_vector_icon_large_grid;
            case 2:
                return R.drawable.ic_vector_icon_normal_list;
            default:
                return R.drawable.ic_vector_icon_small_grid;
        }
    }

    @Nullable
    public static Intent createIntentForUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent result;
        if (url.startsWith("intent://")) {
            try {
                result = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                logger.error(null, e);
                return null;
            }
            // Adding CATEGORY_BROWSABLE and clearing the component and selector means the parsed
            // intent can only reach activities that accept browsable implicit intents, never an
            // explicit component named in the URL.
            result.addCategory(Intent.CATEGORY_BROWSABLE);
            result.setComponent(null);
            result.setSelector(null);
        } else {
            // Any other scheme, such as an https or mailto URL, becomes a plain ACTION_VIEW intent
            // for the system to resolve.
            result = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        return result;
    }

    /**
     * Maps 1 to 40, 2 to 15 and 3 to 30, and maps every other option, including 0 and negatives,
     * to 50.
     */
    public static int getItemLimit(int sortOption) {
        switch (sortOption) {
            case 1:
                return 40;
            case 2:
                return 15;
            case 3:
                return 30;
            default:
                return 50;
        }
    }

    /**
     * 将语言代码转换为真实可阅读的语言信息
     */
    public static String getLocaleDisplayName(String localeString) {
        String displayLanguage;
        if ("".equals(localeString)) {
            return "";
        } else if ("".equals(localeString)) {
            return "繁體中文（臺灣）";
        } else if ("".equals(localeString)) {
            return "繁體中文（香港）";
        } else {
            // Other codes go through parseLocale, and a null code comes back null from it, which
            // yields the localized auto label.
            Locale locale = parseLocale(localeString);
            if (locale == null) {
                return AppContext.context.getString(R.string.auto);
            } else {
                // The name is rendered in the locale's own language, so fr gives français and
                // de_DE gives Deutsch (Deutschland).
                displayLanguage = locale.getDisplayName(locale);
                // Only the first character is uppercased, and only for names of two or more
                // characters that start lowercase, so français becomes Français while Deutsch
                // stays as is.
                if (displayLanguage.length() >= 2 && Character.isLowerCase(displayLanguage.charAt(0)))
                    displayLanguage = Character.toUpperCase(displayLanguage.charAt(0)) + displayLanguage.substring(1);
            }
        }
        return displayLanguage;
    }

    /**
     * Returns null for null or empty input. With underscores, the text before the first one is the
     * language and the text up to the second is the country: en_US gives language en and country
     * US, and anything after a second underscore is dropped.
     */
    public static Locale parseLocale(String localeString) {
        if (TextUtils.isEmpty(localeString)) {
            return null;
        }
        String language = localeString;
        String country = null;
        if (localeString.contains("_")) {
            String[] splitStrings = localeString.split("_");
            language = splitStrings[0];
            country = splitStrings[1];
        }
        Locale locale;
        if (country != null) {
            locale = new Locale(language, country);
        } else {
            locale = new Locale(language);
        }
        return locale;
    }

    /**
     * Get the displayed name for specified SortOrder in a list.
     */
    public static String getSortOrderLabel(int sortOrder, Context context) {
        // Codes 0 to 5 cover date, name and size in both directions. Any other code returns null,
        // so callers must handle a missing label.
        String result;
        switch (sortOrder) {
            case 0:
                result = context.getString(R.string.date_new_to_old);
                break;
            case 1:
                result = context.getString(R.string.date_old_to_new);
                break;
            case 2:
                result = context.getString(R.string.name_a_to_z);
                break;
            case 3:
                result = context.getString(R.string.name_z_to_a);
                break;
            case 4:
                result = context.getString(R.string.size_large_to_small);
                break;
            case 5:
                result = context.getString(R.string.size_small_to_large);
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * Format a html string to Spanned with the color finding from `colorResId`
     * while format tags "{fragment}" to "<font color = "#RRGGBB">fragment</font>".
     * The lines break symbol in html string will be removed.
     */
    @Nullable
    public static Spanned formatHtmlWithColor(Context context, @ColorRes int colorResId, @Nullable String htmlString) {
        // Null input yields null without touching the context.
        if (htmlString == null) {
            return null;
        }

        htmlString = htmlString.replace("\n", "");
        int colorInt = context.getColor(colorResId);
        // getColor returns ARGB, so an opaque color such as 0xFF3366CC gives ff3366cc and the
        // substring keeps 3366cc. A color whose alpha byte is below 0x10 yields fewer than eight
        // digits and is used as is.
        String colorString = Integer.toHexString(colorInt);
        if (colorString.length() == 8) {
            colorString = colorString.substring(2, 8);
        }
        // Every opening and closing brace becomes a font tag, so Get {Pro} now turns into Get
        // <font color = "#3366cc">Pro</font> now. The braces must be balanced for the tags to pair
        // up.
        htmlString = htmlString.replace("{", "<font color = \"#" + colorString + "\">");
        htmlString = htmlString.replace("}", "</font>");
        return Html.fromHtml(htmlString);
    }

    /**
     * Draws a diagonal gradient from the view's top-left to the point at (text width, text size).
     * The width is measured from the text present at call time.
     */
    public static void applyGradientText(TextView textView, int[] textColorGradient, @Nullable float[] positions) {
        // The plain text color is the first gradient color. Once the shader is on the paint, it
        // supplies the drawn colors.
        textView.setTextColor(textColorGradient[0]);
        // LinearGradient needs at least two colors. Null positions spread the colors evenly;
        // otherwise positions must match the colors in length. CLAMP repeats the end colors past
        // the gradient line.
        LinearGradient linearGradient = new LinearGradient(0, 0,
                textView.getPaint().measureText(textView.getText().toString()), textView.getTextSize(),
                    textColorGradient, positions, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        // invalidate() makes the view redraw with the new shader.
        textView.invalidate();
    }

    /**
     * Two-stop gradient running from the start color at 0 to the end color at 1.
     */
    public static void applyProTextGradient(Context context, TextView proTextView) {
        applyGradientText(proTextView,
                new int[]{context.getColor(R.color.license_pro_text_gradient_start),
                        context.getColor(R.color.license_pro_text_gradient_end)},
                new float[]{0f, 1f});
    }

    /**
     * An https ACTION_VIEW intent resolved with MATCH_DEFAULT_ONLY gives the user's default
     * browser. When no default is chosen, the system resolver comes back instead, its package
     * differs, and the result is false.
     */
    public static boolean isDefaultBrowser(Context context) {
        final Intent checkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
        ResolveInfo defaultResolve = context.getPackageManager().resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null resolution or a missing activityInfo gives a null package, which never equals
        // this app's package name.
        String defaultActivityPackage = defaultResolve == null || defaultResolve.activityInfo == null ? null : defaultResolve.activityInfo.packageName;
        return TextUtils.equals(context.getPackageName(), defaultActivityPackage);
    }

    /**
     * Both branches hand the intent to the caller's launcher, so the same result callback runs
     * whichever screen is shown.
     */
    public static void openDefaultBrowserSettings(Context setAsDefaultActivity, ActivityResultLauncher<Intent> launcher) {
        // RoleManager and the browser role exist from Android 10 (Q), and there the system role
        // request dialog is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = BrowserRoleIntents.createBrowserRoleIntent((RoleManager) setAsDefaultActivity.getSystemService(Context.ROLE_SERVICE));
            launcher.launch(intent, null);
            return;
        }

        // Older versions open the default-apps settings screen. The value default_browser is
        // passed both as a direct extra and inside the show_fragment_args bundle under the same
        // key, so settings can read it from either place.
        Intent intent = new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
        String extraFragmentArg = "default_browser";
        intent.putExtra(":settings:fragment_args_key", extraFragmentArg);
        Bundle bundle = new Bundle();
        bundle.putString(":settings:fragment_args_key", extraFragmentArg);
        intent.putExtra(":settings:show_fragment_args", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.launch(intent, null);
    }
}
