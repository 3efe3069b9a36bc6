/*
 * Static Android UI helpers that turn marked-up strings into styled or clickable spans, start
 * activities through intents, read navigation bar and screen sizes, create notification channels,
 * and format locale names, prices, search URLs and sort labels. No method keeps state between
 * calls; the only shared field is the class logger, which the dialog and intent helpers use to
 * record caught exceptions. Overloads hand off to one worker method. The short link-text helpers
 * resolve a color and call the five-argument setTextWithLink. The short start3rdPartyViewer fills
 * in defaults for the full form, and the full form may call the short one again with a wildcard
 * MIME type.
 */
package com.selsarel.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selsarel.R;
import com.selsarel.common.util.StorageUtils;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.SortType;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import app.ui3.ThemeUtils;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Silences the lint warning raised when a parameter gets the same value from every caller.
 */
@SuppressWarnings("SameParameterValue")
public class UiUtils {

    /**
     * Option name placed both as a direct extra and inside the fragment-args bundle by the pre-Q
     * branch of showSetDefaultBrowser.
     */
    private static final String DEFAULT_BROWSER_APP_OPTION = "default_browser";

    /**
     * Extra keys under which showSetDefaultBrowser passes DEFAULT_BROWSER_APP_OPTION to the
     * default-apps settings screen.
     */
    private static final String SETTINGS_SELECT_OPTION_KEY = ":settings:fragment_args_key";
    private static final String SETTINGS_SHOW_FRAGMENT_ARGS = ":settings:show_fragment_args";

    /**
     * Plain mutable result holder with no logic; unset fields stay null or 0.
     */
    public static class AsyncTaskResult<T> {
        public T data;
        public Exception exception;
        public int successCount;
    }

    /**
     * Variant that can carry several exceptions; the list is created up front so callers can add
     * to it without a null check.
     */
    public static class AsyncTaskResult2<T> {
        public T data;
        public int successfulCount;
        public List<Exception> exceptions = new ArrayList<>();
    }

    /**
     * Polled by setGvIconAnimation4HideIcon each time a fade phase ends; returning true ends the
     * fade loop.
     */
    public interface GvIconAnimationCallback {

        /**
         * @return true 表示动画已经停止
         */
        boolean isStopped();
    }

    /**
     * Class-wide logger used where exceptions are caught and swallowed, in dismissDialogFragment
     * and getIntentFromUrl.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("32063A10360B05"));

    /**
     * 将 {}、[] 标记的文本转换为粗体
     *
     * @param richText 带标记的文本
     */
    public static Spanned highlightSpanStr(String richText) {
        // Null passes through as null, so callers must handle a null Spanned.
        if (richText == null) {
            return null;
        }
        // The combined "{[" and "]}" markers are replaced before the single brackets so that they
        // become one bold pair, not nested ones, and newlines become <br /> because Html.fromHtml
        // treats raw newlines as whitespace. Example: "Tap {[Save]}\nnow" becomes "Tap
        // <b>Save</b><br />now".
        return Html.fromHtml(richText
                .replace("\n", "<br />")
                .replace("{[", "<b>")
                .replace("]}", "</b>")
                .replace("{", "<b>")
                .replace("}", "</b>")
                .replace("[", "<b>")
                .replace("]", "</b>")
        );
    }

    /**
     * 将 {} 标记的文本设置为指定颜色
     *
     * @param context           Context
     * @param richText          带标记的文本
     * @param primaryHighlightId 颜色资源 id
     */
    public static Spanned highlightSpanStrWithPrimaryColor(Context context, String richText, int primaryHighlightId) {
        if (richText == null) {
            return null;
        }
        // Same newline handling as highlightSpanStr, since Html.fromHtml would otherwise collapse
        // the line break.
        richText = richText.replace("\n", "<br />");
        // getColor returns an ARGB int, so an opaque color gives eight hex digits, e.g. 0xFF2196F3
        // becomes "ff2196f3".
        String colorStr = Integer.toHexString(ContextCompat.getColor(context, primaryHighlightId));
        // Drops the alpha byte so the HTML color attribute gets RRGGBB, e.g. "ff2196f3" becomes
        // "2196f3"; a string of any other length is used unchanged.
        if (colorStr.length() == 8) {
            colorStr = colorStr.substring(2, 8);
        }
        // Each "{" opens a font tag in the resolved color and each "}" closes it.
        richText = richText.replace("{", "<font color = \"#" + colorStr + "\">")
                .replace("}", "</font>");
        return Html.fromHtml(richText);
    }

    public static String maskAccountEmailAddress(String accountName) {
        if (accountName != null) {
            String[] parts = accountName.split("@");
            if (parts.length == 2) {
                // 只显示掩码形式的邮件地址
                StringBuilder stringBuilder = new StringBuilder();
                String part0 = parts[0];
                // Writes one character per original character, so the masked part keeps the length
                // of the real one.
                for (int i = 0; i < part0.length(); i++) {
                    if (i == 0) {
                        stringBuilder.append(part0.charAt(0));
                    } else {
                        stringBuilder.append("*");
                    }
                }
                stringBuilder.append("@");
                stringBuilder.append(parts[1]);
                return stringBuilder.toString();
            }
        }
        return "";
    }

    public static boolean start3rdPartyViewer(Activity activity, String pathOrUriStr, String mimeType) {
        // Uses defaults: no package restriction, a wildcard retry allowed, and a plain start with
        // no result requested.
        return start3rdPartyViewer(activity, pathOrUriStr, mimeType, null, true, 0);
    }

    public static boolean start3rdPartyViewer(Activity activity, String pathOrUriStr,
            String mimeType, String packageName, boolean tryToFindHandler, int requestCode) {
        // Returns true once an activity was started and false when none handles the intent, even
        // after the optional retry. pathOrUriStr must be non-null because startsWith is called on
        // it.
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);

            Uri targetUri;
            // An absolute filesystem path is wrapped in a File and converted by
            // AndroidUtils.getFileUri.
            if (pathOrUriStr.startsWith("/")) {
                File targetFile = new File(pathOrUriStr);
                targetUri = AndroidUtils.getFileUri(activity, targetFile);
            } else if (pathOrUriStr.startsWith("file://")
                    && !pathOrUriStr.startsWith("file:///android_asset/")) {

                // file schema Uri，需要decode
                String filePath = pathOrUriStr.substring("file://".length());
                filePath = Uri.decode(filePath);
                targetUri = AndroidUtils.getFileUri(activity, new File(filePath));
            } else {
                // Other schemes, such as content, http and file asset URIs, are parsed as given.
                targetUri = Uri.parse(pathOrUriStr);
            }
            viewIntent.setDataAndType(targetUri, mimeType);
            // The target is limited to one package only when a non-empty package name is supplied.
            if (!TextUtils.isEmpty(packageName)) {
                viewIntent.setPackage(packageName);
            }
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the content Uri produced for file paths; the other flags
            // start the viewer as a separate task that does not appear in recents.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // A positive requestCode selects startActivityForResult; 0 or a negative value starts
            // without a result.
            if (requestCode > 0) {
                activity.startActivityForResult(viewIntent, requestCode);
            } else {
                activity.startActivity(viewIntent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            // 若指定mime type后，找不到应用，尝试用任意mime type进行查找
            if (TextUtils.isEmpty(mimeType)) {
                return false;
            }

            if ("*/*".equals(mimeType)) {
                return false;
            }

            if (tryToFindHandler) {
                // The retry goes through the short overload, which drops packageName and
                // requestCode and starts the viewer without a result.
                return start3rdPartyViewer(activity, pathOrUriStr, "*/*");
            } else {
                return false;
            }
        }
    }

    /**
     * Does nothing when no fragment carries the tag.
     */
    public static void dismissDialogFragment(FragmentActivity activity, String dialogTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DialogFragment dialogFragment =
                (DialogFragment) fragmentManager.findFragmentByTag(dialogTag);
        if (dialogFragment == null) {
            return;
        }
        // ThinkDialogFragment instances use their own dismissSafely; other dialogs are dismissed
        // directly, and any exception is logged and swallowed.
        if (dialogFragment instanceof ThinkDialogFragment) {
            //noinspection CheckResult
            ((ThinkDialogFragment) dialogFragment).dismissSafely(activity);
        } else {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }


    /**
     * 显示安装的app详情页面
     *
     * @param context activity
     * @param packageName 应用程序包名
     */
    @SuppressLint("InlinedApi")
    public static void showInstalledAppDetails(Activity context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<name>" Uri, the form the application-details settings action reads to
        // pick the app.
        final Uri uri = Uri.fromParts("package",
                packageName, null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }

    /**
     * 打开设置管理页面
     *
     * @param context activity
     */
    public static void openSetting(Activity context) {
        // Opens the top-level system settings screen as a new task.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Splits on "_": "zh_TW" gives Locale("zh", "TW") and "en" gives Locale("en"). Null or empty
     * input gives null. Parts after the second are ignored, so "a_b_c" uses country "b".
     */
    public static Locale parseLocale(String localeValue) {
        if (TextUtils.isEmpty(localeValue)) {
            return null;
        }
        String language;
        String country = null;
        if (localeValue.contains("_")) {
            String[] parts = localeValue.split("_");
            language = parts[0];
            country = parts[1];
        } else {
            language = localeValue;
        }

        Locale locale;
        if (country != null) {
            locale = new Locale(language, country);
        } else {
            locale = new Locale(language);
        }
        return locale;
    }


    public static String getLocaleDisplayName(String localeValue) {
        // The three Chinese variants return fixed labels instead of the name Locale would produce.
        if ( "zh".equals(localeValue)) {
            return "简体中文";
        } else if ( "zh_TW".equals(localeValue)) {
            return "繁體中文（臺灣）";
        } else if ( "zh_HK".equals(localeValue)) {
            return "繁體中文（香港）";
        }

        Locale locale = parseLocale(localeValue);
        // A null locale here means empty input, which is shown as the follow-system label.
        if (locale == null) { // 跟随系统语言
            return AppContext.get().getString(R.string.auto);
        } else {
            // Names the locale in its own language, so every option reads in the language it
            // selects.
            String localeDisplayName = locale.getDisplayName(locale);
            // A name shorter than two characters is returned without capitalization.
            if (localeDisplayName.length() < 2) {
                return localeDisplayName;
            }
            // Some languages name themselves in lower case, e.g. "français (France)", which
            // becomes "Français (France)".
            if (Character.isLowerCase(localeDisplayName.charAt(0))) {
                localeDisplayName = Character.toUpperCase(localeDisplayName.charAt(0)) + localeDisplayName.substring(1);
            }
            return localeDisplayName;
        }
    }

    /**
     * 若第二个 SD Card不可写，且没有Android/files目录，则创建一个
     */
    public static void createFileFolderForSdcard() {
        // Does nothing when the secondary external storage is writable; otherwise creates the
        // Android files folder if its path is known and the folder does not exist yet.
        if (StorageUtils.isSecondaryExternalStorageWritable()) {
            return;
        }

        String sdcardFileFolderPath = StorageUtils.getSdcardAndroidFileFolderPath();
        if (sdcardFileFolderPath != null) {
            File folder = new File(sdcardFileFolderPath);
            if (folder.exists()) {
                return;
            } else {
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();
            }
        }
    }

    public static void showTipAfterAddingFiles(FragmentActivity activity) {
    }

    /**
     * @param context      Context
     * @param textView     textView
     * @param text         text
     * @param clickListener clickListener
     */
    public static void setTextWithLink(Context context, TextView textView, String text,
                                       final View.OnClickListener clickListener) {
        // Resolves the secondary-highlight theme attribute to a color resource, falling back to
        // th_clickable_span, then calls the colored overload.
        @ColorInt int linkColor = ContextCompat.getColor(context, ThemeUtils.resolveThemeAttr(R.attr.colorThSecondaryHighlight, context, R.color.th_clickable_span));

        setTextWithLink(context, textView, text, linkColor, clickListener);
    }

    /**
     * @param context      Context
     * @param textView     textView
     * @param text         text
     * @param clickListener clickListener 
     */
    public static void setTextWithFullLink(Context context, TextView textView, String text,
                                           final View.OnClickListener clickListener) {
        // Resolves the link color the same way as setTextWithLink, then calls the colored
        // full-link overload.
        @ColorInt int linkColor = ContextCompat.getColor(context, ThemeUtils.resolveThemeAttr(R.attr.colorThSecondaryHighlight, context, R.color.th_clickable_span));

        setTextWithFullLink(context, textView, text, linkColor, clickListener);
    }


    public static void setTextWithFullLink(Context context, TextView textView, String text,
                                           @ColorInt int linkTextColor,
                                           final View.OnClickListener onLinkClickListener) {
        // Wraps the whole text in brackets so the entire string becomes the clickable region.
        String newText = '[' + text + ']';
        setTextWithLink(context, textView, newText, linkTextColor, onLinkClickListener);
    }

    /**
     * This will clear the existing span to textView even the text is invalid.
     *
     * @param context      Context
     * @param textView     textView
     * @param link         link, usage: [clickableString]
     * @param linkTextColor Link color
     * @param onLinkClickListener Link click listener
     */
    public static void setTextWithLink(Context context, final TextView textView, String link,
                                       @ColorInt int linkTextColor,
                                       final View.OnClickListener onLinkClickListener) {
        // The span start is the index of "[" in the marked text, which after the brackets are
        // removed is the first link character. The end is the index of "]" minus 1 to make up for
        // the removed "[". Example: "Read [terms] now" has "[" at 5 and "]" at 11, so the span 5
        // to 10 covers "terms" in "Read terms now".
        int firstIndexForFirstBracket = link.indexOf("[");
        int lastIndexForFirstBracket = link.indexOf("]") - 1;

        // Needs a "[" with at least one character before the first "]"; "[]" or text without
        // brackets is set as plain text, brackets included.
        if (firstIndexForFirstBracket >= 0 && lastIndexForFirstBracket > firstIndexForFirstBracket) {
            final String clickableStringWrapper = link;
            // Removes every bracket, but only the first bracket pair gets the clickable span.
            final String clickableString = clickableStringWrapper.replace("[", "").replace("]", "");

            final SpannableString spannableString = new SpannableString(clickableString);
            //新建一个可以添加属性的文本对象
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    if (onLinkClickListener != null) {
                        onLinkClickListener.onClick(view);
                    }
                    // Resets the selection to 0 so the selection LinkMovementMethod leaves on the
                    // tapped span is cleared after the click.
                    Selection.setSelection(spannableString, 0);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Sets the color after super so the underline drawn by super stays but the
                    // color is fixed.
                    ds.setColor(linkTextColor);// 设置改变后的字体颜色
                }
            };

            spannableString.setSpan(clickableSpan, firstIndexForFirstBracket, lastIndexForFirstBracket, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            // A transparent highlight removes the colored background normally shown while a link
            // is pressed.
            textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            textView.setText(link);
        }
    }

    /**
     * 判断是否有 NavigationBar
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Looks up a framework-internal boolean by name; an id of 0 means the resource does not
        // exist, and the method then reports no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        } else {
            return false;
        }
    }

    /**
     * 获取底部NavigationBar 高度
     */
    public static int getNavigationBottomBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }

        int result = 0;
        Resources r = context.getResources();
        int orientation = AndroidUtils.getScreenOrientation(context);
        // On devices under 600dp smallest width in landscape the bar is not at the bottom, so the
        // bottom height is 0.
        if (r.getConfiguration().smallestScreenWidthDp < 600 &&
            Configuration.ORIENTATION_LANDSCAPE == orientation) {
            return 0;
        }

        int id;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // Chooses the framework dimension that matches the orientation; if it is missing, the
            // id is 0 and the result stays 0.
            id = r.getIdentifier("navigation_bar_height", "dimen", "android");
        } else {
            id = r.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }
        if (id > 0) {
            result = r.getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * 获取横屏时的NavigationBar 的左右侧边宽度
     */
    public static int getNavigationBarSideWidth(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }

        Resources r = context.getResources();
        int orientation = AndroidUtils.getScreenOrientation(context);
        // A side width exists only in landscape on non-tablets, as set by the app's is_tablet
        // resource; every other case returns 0.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if (r.getBoolean(R.bool.is_tablet)) {
                return 0;
            }
            int id = r.getIdentifier("navigation_bar_width", "dimen", "android");
            if (id > 0) {
                return r.getDimensionPixelSize(id);
            }
        }
        return 0;
    }


    private static int getScreenWidthPixels(Activity activity) {
        // Fills metrics from the default display of the activity's window manager; the dp variants
        // below convert through DensityUtils.pxToDp.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    public static float getScreenWidthDp(Activity activity) {
        int widthPixels = getScreenWidthPixels(activity);
        return DensityUtils.pxToDp(widthPixels);
    }


    private static int getScreenHeightPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static float getScreenHeightDp(Activity activity) {
        int heightPixels = getScreenHeightPixels(activity);
        return DensityUtils.pxToDp(heightPixels);
    }

    /**
     * Works only when the view's layout params support margins and is otherwise a silent no-op;
     * requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, int leftPx, int topPx, int rightPx, int bottomPx) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.setMargins(leftPx, topPx, rightPx, bottomPx);
            view.requestLayout();
        }
    }

    /**
     * Runs an endless blink cycle: a 2s fade-out (fillAfter keeps the icon hidden), a 2s pause, a
     * 1s fade-in, a 1s pause, then again, so one cycle lasts 6s. The cycle stops only when the
     * callback reports stopped at the end of a phase.
     */
    public static void setGvIconAnimation4HideIcon(final ImageView imageView, final GvIconAnimationCallback callback) {
        if (imageView == null) {
            return;
        }

        //淡出效果
        final Animation animFadeOut = new AlphaAnimation(1, 0);
        animFadeOut.setInterpolator(new AccelerateInterpolator());
        animFadeOut.setDuration(2000);
        animFadeOut.setFillAfter(true);

        //淡入效果
        final Animation animFadeIn = new AlphaAnimation(0, 1);
        animFadeIn.setInterpolator(new DecelerateInterpolator());
        animFadeIn.setDuration(1000);

        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null && callback.isStopped()) {
                    return;
                }

                // One listener serves both animations, so comparing identity tells which phase has
                // just ended.
                if (animation == animFadeIn) {
                    //淡入效果完成了，1秒后再开始淡出效果
                    new Handler().postDelayed(() -> imageView.startAnimation(animFadeOut), 1000);
                } else {
                    //淡出效果完成了，2秒后再开始淡入效果
                    new Handler().postDelayed(() -> imageView.startAnimation(animFadeIn), 2000);
                }

            }
        };
        animFadeIn.setAnimationListener(listener);
        animFadeOut.setAnimationListener(listener);

        //表示开启淡出效果
        imageView.startAnimation(animFadeOut);
    }


    public static void createLowPriorityNotificationChannel(Context context, String whichNotificationChannelId, String channelName) {
        // Does nothing below API 26, where notification channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Low importance with sound, vibration and the launcher badge all turned off.
                NotificationChannel channel = new NotificationChannel(whichNotificationChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.setVibrationPattern(null);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void createHighPriorityNotificationChannel(Context context, String whichNotificationChannelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // High importance with the default channel sound and vibration settings.
                NotificationChannel channel = new NotificationChannel(whichNotificationChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static String getPriceText(String currencyCode, double priceNum) {
        // getInstance throws IllegalArgumentException for an unknown currency code. The symbol and
        // the decimal separator follow the default locale, e.g. ("USD", 9.5) gives "$9.50" in a US
        // locale.
        Currency currency = Currency.getInstance(currencyCode);
        String currencySymbol = currency.getSymbol();

        // The "0.00" pattern always prints two decimals and rounds half-even by default.
        DecimalFormat df = new DecimalFormat("0.00");

        return currencySymbol + df.format(priceNum);
    }

    /**
     * 根据设置的搜索引擎生成搜索地址
     * @param keyword keyword
     * @return url
     */
    public static String getSearchUrl(String keyword, Context context) {
        // Reads the configured engine name and maps it to that engine's base query URL.
        String whichSearchEnginUsed = ConfigHost.getWhichSearchEnginUsed(context);

        String baseSearchUrl;
        switch (whichSearchEnginUsed) {
            case "Yandex":
                baseSearchUrl = "https://yandex.com/search/?text=";
                break;
            case "Bing":
                baseSearchUrl = "https://bing.com/search?q=";
                break;
            case "Baidu":
                baseSearchUrl = "https://www.baidu.com/s?wd=";
                break;
            case "Yahoo":
                baseSearchUrl = "https://search.yahoo.com/search;?p=";
                break;
            case "DuckDuckGo":
                baseSearchUrl = "https://duckduckgo.com/?q=";
                break;
            case "Google":
                baseSearchUrl = "https://www.google.com/search?q=";
                break;
            default:
                baseSearchUrl = null;
                break;
        }

        try {
            // Encodes the keyword as UTF-8 form data, so "cat toys" becomes "cat+toys"; a null
            // keyword adds nothing.
            String keywordEncodeStr = keyword != null ? URLEncoder.encode(keyword, "UTF-8") : "";
            return baseSearchUrl + keywordEncodeStr;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @DrawableRes
    public static int getDisplayIconIdByDisplayMode(DisplayMode displayMode) {
        // displayMode must be non-null because a switch on a null enum throws
        // NullPointerException; any mode not listed gets the small-grid icon.
        switch (displayMode) {
            case GRID_WITH_NORMAL_ICON:
                return R.drawable.ic_vector_icon_normal_grid;
            case GRID_WITH_LARGE_ICON:
                return R.drawable.ic_vector_icon_large_grid;
            case LIST_WITH_NORMAL_ICON:
                return R.drawable.ic_vector_icon_normal_list;
            default:
                return R.drawable.ic_vector_icon_small_grid;
        }
    }

    /**
     * if url is android intent url,then get intent for web instead of using intent data of url parse
     * @param url url
     * @return the intent, or null if the url is empty or can't be parsed
     */
    @Nullable
    public static Intent getIntentFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                return intent;
            } catch (URISyntaxException e) {
                gDebug.e(e);
                return null;
            }
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    public static boolean isSelfDefaultBrowser(Context context) {
        // Resolves which activity would open a fixed https URL by default. When no single default
        // is set, the resolved package is not this app, so the result is false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
        PackageManager pm = context.getPackageManager();
        int flags = PackageManager.MATCH_DEFAULT_ONLY;

        ResolveInfo resolveInfo = pm.resolveActivity(intent, flags);
        String packageName = null;
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
        }

        return TextUtils.equals(context.getPackageName(), packageName);
    }

    public static boolean showSetDefaultBrowser(Context context, ActivityResultLauncher<Intent> launcher) {
        Intent intent;
        // From API 29 the browser role request is launched; below that the default-apps settings
        // screen opens with the browser option passed as extras. Both paths return true, and the
        // result reaches the launcher's callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager =
                    (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER);
            launcher.launch(intent);
            return true;
        }
        // 无法直接跳转到设置默认浏览器界面
        intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        intent.putExtra(SETTINGS_SELECT_OPTION_KEY, DEFAULT_BROWSER_APP_OPTION);
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString(SETTINGS_SELECT_OPTION_KEY, DEFAULT_BROWSER_APP_OPTION);
        intent.putExtra(SETTINGS_SHOW_FRAGMENT_ARGS, fragmentArgs);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.launch(intent);
        return true;
    }

    /**
     * Item counts above which a scroll bar is shown, per display mode; any mode not listed uses
     * 50.
     */
    public static int getItemCountLimitToShowScrollBar(DisplayMode displayMode) {
        if (displayMode == DisplayMode.GRID_WITH_NORMAL_ICON) {
            return 40;
        } else if (displayMode == DisplayMode.GRID_WITH_LARGE_ICON) {
            return 15;
        } else if (displayMode == DisplayMode.LIST_WITH_NORMAL_ICON) {
            return 30;
        } else {
            return 50;
        }
    }

    public static String getSortTypeDesc(Context context, @SortType int sortType) {
        // Maps the SortType codes 0 to 5 to their labels; any other code returns null.
        switch (sortType) {
            case 4:
                return context.getString(R.string.size_large_to_small);
            case 5:
                return context.getString(R.string.size_small_to_large);
            case 2:
                return context.getString(R.string.name_a_to_z);
            case 3:
                return context.getString(R.string.name_z_to_a);
            case 1:
                return context.getString(R.string.date_old_to_new);
            case 0:
                return context.getString(R.string.date_new_to_old);
            default:
                return null;
        }
    }

    public static void setTextViewGradient(Context context, TextView textView) {
        // Uses the license gradient colors spread from position 0 to 1.
        setTextViewGradient(context, textView,
                new int[]{
                        ContextCompat.getColor(context, R.color.license_pro_text_gradient_start),
                        ContextCompat.getColor(context, R.color.license_pro_text_gradient_end)
                },
                new float[]{0f, 1f});
    }

    public static void setTextViewGradient(Context context, TextView textView, @ColorInt int[] colors, @Nullable float[] positions) {
        // The first color is set as the plain text color so it shows wherever the shader is not
        // drawn.
        textView.setTextColor(colors[0]);
        // The gradient runs diagonally from (0,0) to (text width, text size), measured now. It
        // must be applied after the text is set, and later text changes keep the old extent.
        // LinearGradient needs at least two colors.
        float x = textView.getPaint().measureText(textView.getText().toString());
        float y = textView.getTextSize();
        LinearGradient textShader = new LinearGradient(
                0, 0, x, y, colors, positions, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
        textView.invalidate();
    }

    public static void setTextViewGradient(Context context, TextView textView, int start, final int end) {
        @ColorInt int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.pro_gradient_start),
                ContextCompat.getColor(context, R.color.pro_gradient_end)
        };

        // toString drops any existing spans, so only the gradient span remains afterwards.
        String text = textView.getText().toString();

        SpannableString spannableString = new SpannableString(text);

        final float[] positions = {0f, 1f};
        // Applies the gradient only to the start to end range of the current text, using the pro
        // gradient colors.
        spannableString.setSpan(new ReplacementSpan() {

            int mSize;

            @Override
            public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                               @Nullable Paint.FontMetricsInt fm) {
                // Stores the measured width for draw and copies the paint's font metrics so the
                // replaced range keeps the surrounding line height.
                mSize = Math.round(paint.measureText(text, start, end));

                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                if (fm != null) {
                    fm.top = fontMetricsInt.top;
                    fm.ascent = fontMetricsInt.ascent;
                    fm.descent = fontMetricsInt.descent;
                    fm.bottom = fontMetricsInt.bottom;
                }

                return mSize;
            }

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                             float x, int top, int y, int bottom, @NonNull Paint paint) {

                // 设置好Shader之后，需要用参数的Paint绘制
                final Paint mPaint = paint;

                // A horizontal gradient over the measured width, tiled with REPEAT.
                LinearGradient textShader = new LinearGradient(0f, 0f, mSize, 0f, colors, positions, Shader.TileMode.REPEAT);
                mPaint.setShader(textShader);

                canvas.drawText(text, start, end, x, y, mPaint);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.invalidate();

    }

    /**
     * Clears only the paint-level shader set by the first two overloads; spans added by the range
     * variant stay in the text.
     */
    public static void clearTextViewGradient(TextView view) {
        if (view == null) {
            return;
        }
        view.getPaint().setShader(null);
        view.invalidate();
    }

    /**
     * Rebuilds the text from a plain string, so earlier spans are lost; start and end must lie
     * within the text or setSpan throws IndexOutOfBoundsException.
     */
    public static void setTextviewBold(TextView view, int start, int end) {
        String text = view.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldStyleSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannableString);
        view.invalidate();
    }

}
