/*
 * Handles the result of a web-opening screen for WebBrowserHomeFragment. With RESULT_OK and data,
 * a returned open_web_url goes straight to the parent fragment if that parent listens for URLs.
 * Otherwise, an open_web_search flag builds a search URL for an IPTV playlist query named after
 * the user's country, and an import_success flag tells the presenter that an import succeeded.
 * Cancelled results or missing data do nothing.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import app.media.helper.AnalyticsTracker;
import app.util2.AppUtils;
import androidx.activity.result.ActivityResultCallback;

public final class OpenWebResultCallback implements ActivityResultCallback {

    public final WebBrowserHomeFragment fragment;

    public OpenWebResultCallback(WebBrowserHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1 && data != null) {
            String openWebUrl = data.getStringExtra("open_web_url");
            if (!TextUtils.isEmpty(openWebUrl)) {
                Fragment parentFragment = fragment.getParentFragment();
                // A parent that is not an OnUrlSelectedListener drops the URL without notice.
                if (parentFragment instanceof WebBrowserHomeFragment.OnUrlSelectedListener) {
                    ((WebBrowserHomeFragment.OnUrlSelectedListener) parentFragment).onUrlSelected(openWebUrl);
                }
            } else {
                String url = null;
                if (data.getBooleanExtra("open_web_search", false)) {
                    Context context = fragment.getContext();
                    if (context != null) {
                        // Defaults to Google when nothing is stored.
                        String engine = AnalyticsTracker.PREFS.getString(context, "whichSearchEnginUsed", "Google");
                        String countryCode = AppUtils.getCountryCode(context);
                        Locale locale = Locale.getDefault();
                        String playListName = "";
                        // Example: country code "DE" with an English default locale gives "IPTV
                        // Playlist Germany"; an empty or blank code gives just "IPTV Playlist".
                        if(countryCode!=null && !countryCode.trim().isEmpty()){
                            Locale countryLocale = new Locale("", countryCode.trim());
                            String countryName = countryLocale.getDisplayCountry(locale != null ? locale : Locale.getDefault());
                            if(!countryName.isEmpty()){
                                playListName = "IPTV Playlist "+countryName;
                            }else{
                                playListName = "IPTV Playlist";
                            }
                        }else{
                            playListName = "IPTV Playlist";
                        }

                        if (engine != null) {
                            String searchPrefix = null;
                            // Engine names must match a case exactly. Any other name leaves
                            // searchPrefix null, and no URL is opened.
                            switch (engine) {
                                case "Yahoo":
                                    searchPrefix = "https://search.yahoo.com/search;?p=";
                                    break;
                                case "Bing":
                                    searchPrefix = "https://bing.com/search?q=";
                                    break;
                                case "Baidu":
                                    searchPrefix = "https://www.baidu.com/s?wd=";
                                    break;
                                case "Google":
                                    searchPrefix = "https://www.google.com/search?q=";
                                    break;
                                case "DuckDuckGo":
                                    searchPrefix = "https://duckduckgo.com/?q=";
                                    break;
                                case "Yandex":
                                    searchPrefix = "https://yandex.com/search/?text=";
                                    break;
                            }

                            if (searchPrefix != null) {
                                try {
                                    // The query is URL-encoded as UTF-8, so "IPTV Playlist"
                                    // becomes "IPTV+Playlist" after the prefix. If encoding fails,
                                    // url stays null.
                                    url = searchPrefix + URLEncoder.encode(playListName!=null?playListName:"", "UTF-8");
                                } catch (UnsupportedEncodingException ignored) {
                                }
                            }
                        }
                    }

                    Fragment parentFragment = fragment.getParentFragment();
                    // Nothing happens without both a URL and a listening parent.
                    if (!TextUtils.isEmpty(url) && parentFragment instanceof WebBrowserHomeFragment.OnUrlSelectedListener) {
                        ((WebBrowserHomeFragment.OnUrlSelectedListener) parentFragment).onUrlSelected(url);
                    }
                } else {
                    // Reached only when open_web_url is empty and open_web_search is false.
                    if (data.getBooleanExtra("import_success", false)) {
                        fragment.presenterDelegate.getPresenter().onImportSuccess();
                    }
                }

            }

        }
    }
}
