/*
 * Chooses the JavaScript to inject into a loaded page and schedules that injection on the main
 * thread. It takes the page's host, checks it against a whitelist that is filled lazily from the
 * stored global config, and then uses a per-host cached JS config, which it refreshes from a
 * remote endpoint unless a cooldown applies. The config's entries are matched against the page URL
 * to produce either inline script or script downloaded from a URL; if none results, a bundled
 * asset is picked by host. A found script is prefixed with an icon-hiding snippet and run through
 * WebViewJob; otherwise the common script is run through CommonJsInjectTask.
 */
package app.injection;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;
import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.util2.AppUtils;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.prefs.SharedPreferencesHelper;
import app.media.helper.AnalyticsTracker;
import app.media3.SingletonHolder;
import analytics.EventTracker;
import logging.LogHelper;

public final class JsConfigInjectTask implements Runnable {
    public final MediaDetector browser;
    public final String pageUrl;
    public final WebView webView;

    public JsConfigInjectTask(WebView webView, MediaDetector browser, String pageUrl) {
        this.browser = browser;
        this.pageUrl = pageUrl;
        this.webView = webView;
    }

    @Override
    public final void run() {
        MediaDetector browser = this.browser;
        String pageUrl = this.pageUrl;
        WebView webView = this.webView;
        JsFetcher fetcher = MediaDetector.sharedHelper;

        // Stays null unless a config entry or a bundled asset supplies script, and a null value at
        // the end switches to the common script.
        String js = null;
        // A host that cannot be found skips every lookup, so the page gets the common script.
        String host = FormatUtils.getDomain(pageUrl);
        if (host == null) {
            fetcher.logger.error("Unable to find host: " + pageUrl, null);
        } else {
            fetcher.logger.debug("host: " + host);
            ThinkApplication appCtx = AppContext.AppContext;
            HashSet<String> allowedHosts = DownloadConstants.urls;
            boolean hostAllowed;
            // The whitelist is shared static state, and the lock makes the lazy fill and the
            // lookup one step so that concurrent tasks cannot fill it twice. While the set is
            // empty it is refilled from the stored global_config on each run; if that config is
            // absent, unparsable or has no whitelist, the set stays empty and no host is allowed.
            synchronized (allowedHosts) {
                if (allowedHosts.size() <= 0) {
                    String configOverride = DownloadConstants.cache.getString(appCtx, "global_config", null);
                    String[] hosts = null;
                    if (configOverride != null) {
                        new MediaDownloadConfigParser();
                        MediaDownloadConfigParser.Config cfg = MediaDownloadConfigParser.parseConfig(configOverride);
                        if (cfg != null) {
                            hosts = cfg.whitelist;
                        }
                    }
                    if (hosts != null) {
                        allowedHosts.addAll(Arrays.asList(hosts));
                    }
                }
                // The match is an exact, case-sensitive comparison on the whole host string,
                // unlike the asset fallback below, which ignores case.
                hostAllowed = allowedHosts.contains(host);
            }

            // A host outside the whitelist skips the remote config, but it can still receive a
            // bundled asset in the fallback further down.
            if (!hostAllowed) {
                // host not in allowed set → skip JS lookup entirely.
            } else {
                Logger2 logger = fetcher.logger;
                ThinkApplication ctx = AppContext.AppContext;
                // Holds the raw stored JSON for this host. Its version_tag decides whether a
                // conditional request can be sent and whether the cooldown may be honoured.
                String cached = DownloadConstants.cache.getString(ctx, "js_config_" + host, null);
                String cachedVersionTag = null;
                if (cached != null) {
                    try {
                        JSONObject obj = new JSONObject(cached);
                        // optString returns an empty string when the key is missing, and that
                        // counts as having no cached tag below.
                        cachedVersionTag = obj.optString("version_tag");
                    } catch (JSONException parseErr) {
                        logger.error(null, parseErr);
                    }
                }

                // Cooldown length in milliseconds, taken from remote config; zero or a negative
                // value turns the cooldown off.
                long intervalMs = AppRemoteConfigController.getInstance().getLong("app", "JsConfigRequestIntervalLimit", 0L);
                ThinkApplication reqCtx = AppContext.AppContext;
                SharedPreferencesHelper reqPrefs = DownloadConstants.cache;
                boolean fetched = false;

                boolean forceFetch = reqPrefs.getBoolean(reqCtx, "force_request_js", false);
                // A fetch happens when it is forced, when no cooldown is set, or when there is no
                // cached tag to fall back on. For example, with an interval of 3600000 and a last
                // fetch 600000 ms ago, elapsed falls inside the window and the cache is kept; at
                // 4000000 ms elapsed, a new fetch is made.
                if (forceFetch || intervalMs <= 0L || TextUtils.isEmpty(cachedVersionTag)) {
                    fetched = true;
                } else {
                    long lastFetchTime = reqPrefs.getLong(AppContext.AppContext, "js_request_time_" + host, 0L);
                    // A missing or zero fetch time means this host has never been fetched
                    // successfully.
                    if (lastFetchTime <= 0) {
                        fetched = true;
                    } else {
                        long elapsed = System.currentTimeMillis() - lastFetchTime;
                        // A non-positive elapsed time, such as after the clock moved backwards,
                        // counts as outside the window and triggers a fetch.
                        if (elapsed > 0 && elapsed < intervalMs) {
                            // inside cooldown window — keep cached.
                            logger.debug("In the request interval limit. Return the cache JSON");
                        } else {
                            fetched = true;
                        }
                    }
                }

                if (fetched) {
                    Logger2 parserLog = MediaDownloadConfigParser.logger;
                    MediaDownloadConfigParser.ScriptItem item = null;
                    okhttp3.Response response = null;
                    // url = base + "/api/v1/js_config?host={host}[&last_version_tag={tag}]"
                    try {
                        // execute() is synchronous, so this runnable blocks its thread on the
                        // network and must run off the main thread.
                        okhttp3.OkHttpClient client = SingletonHolder.getInstance();
                        ThinkApplication prodCtx = AppContext.AppContext;
                        SharedPreferencesHelper prefs = AnalyticsTracker.preferences;
                        // A stored flag chooses between the test base URL and the production base
                        // URL.
                        boolean staging = prefs.getBoolean(prodCtx, "use_staging_server", false);
                        String base = staging
                                ? "https://api-test.example"
                                : "https://api-cdn.example";
                        Uri.Builder uri = Uri.parse(base + "/api/v1/js_config").buildUpon();
                        uri.appendQueryParameter("host", host);
                        // Sending the cached tag lets the server answer 304 when the config has
                        // not changed.
                        if (!TextUtils.isEmpty(cachedVersionTag)) {
                            uri.appendQueryParameter("last_version_tag", cachedVersionTag);
                        }
                        String url = uri.build().toString();
                        parserLog.debug("request: " + url);
                        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                        builder.url(url);
                        okhttp3.Request request = builder.build();
                        response = client.newCall(request).execute();

                        // A 304 is treated as unchanged only when a tag was actually sent; without
                        // one, every response goes through the success checks. Each failure path
                        // reports get_js_config_failed_v1 with a reason and leaves item null.
                        if (TextUtils.isEmpty(cachedVersionTag) || response.code() != 304) {
                            if (!response.isSuccessful()) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("error_code", "isSuccessful is false");
                                EventTracker.getInstance().trackEvent("get_js_config_failed_v1", params);
                                parserLog.error("isSuccessful is false", null);
                            } else {
                                okhttp3.ResponseBody body = response.body();
                                if (body == null) {
                                    parserLog.error("Response Body is null", null);
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("error_code", "Response Body is null");
                                    EventTracker.getInstance().trackEvent("get_js_config_failed_v1", params);
                                } else {
                                    // string() reads the whole body into memory; a body that is
                                    // not JSON makes the next parse throw, and the catch below
                                    // handles it.
                                    String bodyText = body.string();
                                    parserLog.debug("Content: " + bodyText);
                                    if (TextUtils.isEmpty(bodyText)) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("error_code", "Response Body is null");
                                        EventTracker.getInstance().trackEvent("get_js_config_failed_v1", params);
                                    } else {
                                        JSONObject resp = new JSONObject(bodyText);
                                        String result = resp.optString("result");
                                        // The server must report result "success"; any other
                                        // value, including a missing key, is treated as a failed
                                        // fetch.
                                        if (!"success".equals(result)) {
                                            parserLog.error("Fetch js failed:" + bodyText, null);
                                            HashMap<String, Object> params = new HashMap<>();
                                            params.put("error_code", "Fetch js failed");
                                            EventTracker.getInstance().trackEvent("get_js_config_failed_v1", params);
                                        } else {
                                            MediaDownloadConfigParser.ScriptItem newItem = new MediaDownloadConfigParser.ScriptItem();
                                            // The whole response body becomes the script text, so
                                            // its own version_tag and data fields are what later
                                            // get stored and parsed.
                                            newItem.script = bodyText;
                                            EventTracker.getInstance().trackEvent("get_js_config_success_v1", null);
                                            item = newItem;
                                        }
                                    }
                                }
                            }
                        } else {
                            parserLog.debug("Response Code 304. No Change");
                            // An item with no script but with enabled set marks "unchanged": the
                            // fetch time is still refreshed and the stored config is kept.
                            item = new MediaDownloadConfigParser.ScriptItem();
                            item.enabled = true;
                        }
                    } catch (IOException | JSONException fetchErr) {
                        HashMap<String, Object> params = new HashMap<>();
                        // The exception's string form becomes the error code, with a fixed label
                        // if that string is empty.
                        params.put("error_code", !TextUtils.isEmpty(fetchErr.toString()) ? fetchErr.toString() : "Unknown error");
                        EventTracker.getInstance().trackEvent("get_js_config_failed_v1", params);
                        parserLog.error(null, fetchErr);
                    } finally {
                        // Closing in finally releases the connection on every path, including the
                        // exception paths.
                        if (response != null) {
                            response.close();
                        }
                    }

                    // The fetch time is stored only after a usable result (success or 304), so a
                    // failed fetch does not start the cooldown and the next run tries again.
                    if (item != null) {
                        ThinkApplication appCtx2 = AppContext.AppContext;
                        long now = System.currentTimeMillis();
                        SharedPreferencesHelper storePrefs = DownloadConstants.cache;
                        storePrefs.putLong(appCtx2, "js_request_time_" + host, now);
                        if (TextUtils.isEmpty(item.script)) {
                            if (item.enabled) {
                                logger.debug("JsConfig no change");
                            }
                        } else {
                            try {
                                JSONObject node = new JSONObject(item.script);
                                logger.debug("Get new valid js config: " + node);
                                String newVersionTag = node.optString("version_tag");
                                // A config without version_tag is still used for this page through
                                // cached, but it is not persisted for later runs.
                                if (!TextUtils.isEmpty(newVersionTag)) {
                                    logger.debug("Get new valid js config. VersionTag: " + newVersionTag);
                                    ThinkApplication ctx3 = AppContext.AppContext;
                                    String serialized = node.toString();
                                    storePrefs.putString(ctx3, "js_config_" + host, serialized);
                                }
                                // From here on, cached holds the fresh config, which the parsing
                                // step below uses in place of the stored one.
                                cached = item.script;
                            } catch (JSONException parseErr2) {
                                logger.error(null, parseErr2);
                            }
                        }
                    }
                }

                // Reached with the stored config when the cooldown applied or the fetch failed,
                // and with the fresh config after a successful fetch. Empty means there is no
                // config, and the code goes straight to the asset fallback.
                if (!TextUtils.isEmpty(cached)) {
                    Logger2 renderLog = fetcher.logger;
                    Logger2 parserLog2 = MediaDownloadConfigParser.logger;
                    MultiCallbackAdapter.appendAndLog("parseJsConfigData: ", cached, parserLog2);

                    MediaDownloadConfigParser.EntryList entryList = null;
                    try {
                        JSONObject root = new JSONObject(cached);
                        MediaDownloadConfigParser.EntryList parsed = new MediaDownloadConfigParser.EntryList();
                        root.optString("version_tag");
                        JSONArray entries = root.optJSONArray("data");
                        // A missing or empty data array leaves entryList null, and that is logged
                        // below as a parse failure.
                        if (entries != null && entries.length() > 0) {
                            ArrayList<MediaDownloadConfigParser.DetectEntry> entryBuf = new ArrayList<>();
                            for (int i = 0; i < entries.length(); i++) {
                                JSONObject obj = entries.getJSONObject(i);
                                MediaDownloadConfigParser.DetectEntry detectEntry = new MediaDownloadConfigParser.DetectEntry();
                                String regexp = obj.optString("regexp");
                                // On this platform, optString turns a JSON null into the text
                                // "null", so that text is mapped back to having no regexp.
                                if (!"null".equals(regexp)) {
                                    detectEntry.id = regexp;
                                } else {
                                    detectEntry.id = null;
                                }
                                String jsContent = obj.optString("js_content");
                                // The entry's url field carries the js_content text and its host
                                // field carries the js_url; the matching loop below reads them the
                                // same way.
                                detectEntry.url = jsContent;
                                String jsUrl = obj.optString("js_url");
                                detectEntry.host = jsUrl;
                                entryBuf.add(detectEntry);
                            }
                            MediaDownloadConfigParser.DetectEntry[] arr = new MediaDownloadConfigParser.DetectEntry[0];
                            MediaDownloadConfigParser.DetectEntry[] typed = entryBuf.toArray(arr);
                            parsed.entries = typed;
                            entryList = parsed;
                        }
                    } catch (JSONException parseErr3) {
                        parserLog2.error(null, parseErr3);
                    } catch (NullPointerException npe) {
                        parserLog2.error(null, npe);
                    }

                    // First entry that applies wins; an entry without a usable regexp, or with an
                    // invalid one, applies to every URL.
                    if (entryList == null || entryList.entries == null || entryList.entries.length <= 0) {
                        renderLog.error("Failed to parse json config data", null);
                    } else {
                        for (MediaDownloadConfigParser.DetectEntry e : entryList.entries) {
                            // A regexp of two characters or fewer is treated as absent. Flag 2 is
                            // Pattern.CASE_INSENSITIVE, and matches() requires the whole URL to
                            // match, so ".*video.*" matches any URL that contains "video" in any
                            // case, while "video" alone matches only that exact URL.
                            if (!TextUtils.isEmpty(e.id) && e.id.length() > 2) {
                                try {
                                    Pattern pattern = Pattern.compile(e.id, 2);
                                    if (!pattern.matcher(pageUrl).matches()) {
                                        renderLog.debug("Not match. Regexp: " + e.id + ", url:" + pageUrl);
                                        continue;
                                    }
                                } catch (Throwable t) {
                                    // Catching Throwable also covers the PatternSyntaxException
                                    // that compile throws.
                                    renderLog.error("Regex not valid: " + e.id, null);
                                }
                            }

                            // Inline script in an entry takes priority over that entry's script
                            // URL.
                            if (!TextUtils.isEmpty(e.url)) {
                                js = e.url;
                                break;
                            }

                            if (TextUtils.isEmpty(e.host)) {
                                renderLog.debug("no js_content or js_content_url");
                                continue;
                            }

                            // The returned string is used as a local file path; a null result or a
                            // missing file moves on to the next entry instead of stopping.
                            String downloaded = AppUtils.downloadFile(e.host, null);
                            if (downloaded == null) {
                                LogHelper.appendAndLog(new StringBuilder("Failed to download js content. JS Url: "), e.host, renderLog);
                                continue;
                            }

                            File file = new File(downloaded);
                            if (!file.exists()) {
                                renderLog.debug("Js content file doesn't exist");
                                continue;
                            }

                            byte[] bytes = FileUtils.readFileBytes(file);
                            // Bytes are decoded with the platform default charset. A failed read
                            // still ends the loop with a null js, which leads to the asset
                            // fallback.
                            String jsValue = bytes == null ? null : new String(bytes);
                            js = jsValue;
                            break;
                        }
                    }
                }
            }

            // Bundled scripts are the fallback whenever no config script was chosen, including for
            // hosts outside the whitelist. The host must equal a listed name, ignoring case; any
            // other host leaves js null.
            if (TextUtils.isEmpty(js)) {
                String assetName = "js/pornhub.js";
                if (host.equalsIgnoreCase("pornhub.com")) {
                    js = JsFetcher.readAssetText(assetName);
                } else {
                    assetName = "js/vimeo.js";
                    if (host.equalsIgnoreCase("vimeo.com")) {
                        js = JsFetcher.readAssetText(assetName);
                    } else {
                        assetName = "js/xvideo.js";
                        if (host.equalsIgnoreCase("xvideos.com")) {
                            js = JsFetcher.readAssetText(assetName);
                        } else {
                            assetName = "js/twitter.js";
                            if (host.equalsIgnoreCase("twitter.com")) {
                                js = JsFetcher.readAssetText(assetName);
                            } else {
                                assetName = "js/dailymotion.js";
                                if (host.equalsIgnoreCase("dailymotion.com")) {
                                    js = JsFetcher.readAssetText(assetName);
                                } else {
                                    assetName = "js/xnxx.js";
                                    if (host.equalsIgnoreCase("xnxx.com")) {
                                        js = JsFetcher.readAssetText(assetName);
                                    } else {
                                        assetName = "js/youporn.js";
                                        if (host.equalsIgnoreCase("youporn.com")) {
                                            js = JsFetcher.readAssetText(assetName);
                                        } else {
                                            assetName = "js/vjav&txxx.js";
                                            // Two hosts share one asset in this branch, and the
                                            // same holds further down.
                                            if (host.equalsIgnoreCase("vjav.com") || host.equalsIgnoreCase("txxx.com")) {
                                                js = JsFetcher.readAssetText(assetName);
                                            } else {
                                                assetName = "js/mjw.js";
                                                if (host.equalsIgnoreCase("mjw21.com")) {
                                                    js = JsFetcher.readAssetText(assetName);
                                                } else {
                                                    assetName = "js/douyin.js";
                                                    if (host.equalsIgnoreCase("iesdouyin.com") || host.equalsIgnoreCase("douyin.com")) {
                                                        js = JsFetcher.readAssetText(assetName);
                                                    } else {
                                                        assetName = "js/instagram.js";
                                                        if (host.equalsIgnoreCase("instagram.com")) {
                                                            js = JsFetcher.readAssetText(assetName);
                                                        } else {
                                                            assetName = "js/facebook.js";
                                                            if (host.equalsIgnoreCase("facebook.com")) {
                                                                js = JsFetcher.readAssetText(assetName);
                                                            } else {
                                                                assetName = "js/tiktok.js";
                                                                js = host.equalsIgnoreCase("tiktok.com")
                                                                        ? JsFetcher.readAssetText(assetName)
                                                                        : null;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A null webView drops the chosen script. Injection is posted to the main thread because
        // WebView methods must be called there.
        if (js != null) {
            js = MediaDetector.rewriteConsoleLog(js);
            if (webView != null) {
                StringBuilder scriptBuilder = new StringBuilder();
                StringBuilder selectors = new StringBuilder();
                // Builds a CSS selector list from the icon class names; for example, names x-icon
                // and y-icon give ".x-icon,.y-icon". With no names the selector is empty.
                for (String iconName : MediaDetector.iconNames) {
                    if (selectors.length() > 0) {
                        selectors.append(',');
                    }
                    selectors.append('.').append(iconName);
                }
                // Hides the in-page download icons and clicks them whenever they appear, then appends the site script.
                String script = scriptBuilder.append(
                        "(function(){var id='th-hide-in-page-download-icon';"
                                + "if(!document.getElementById(id)){var style=document.createElement('style');"
                                + "style.id=id;style.textContent='" + selectors + "{display:none!important;pointer-events:none!important;}';"
                                + "(document.head||document.documentElement).appendChild(style);}"
                                + "if(window.__thMediaDetectionObserver){return;}"
                                + "var detect=function(){document.querySelectorAll('" + selectors + "').forEach(function(button){"
                                + "if(button.dataset.thMediaDetectionTriggered){return;}"
                                + "button.dataset.thMediaDetectionTriggered='1';"
                                + "button.click();});};"
                                + "window.__thMediaDetectionObserver=new MutationObserver(detect);"
                                + "window.__thMediaDetectionObserver.observe(document.documentElement,{childList:true,subtree:true});"
                                + "detect();})();").append(js).toString();
                // This WebViewJob constructor sets mode 0, which evaluates the combined script
                // with an InjectSpecificJsCallback.
                AppContext.runOnMainThread(new WebViewJob(webView, browser, script));
            }
        } else {
            MultiCallbackAdapter.appendAndLog("No specific js: ", pageUrl, MediaDetector.logger);
            // The generic script goes through the same console-log rewrite as site scripts before
            // it is posted.
            String commonJs = MediaDetector.rewriteConsoleLog(JsFetcher.getCommonJs());
            if (webView != null) {
                AppContext.runOnMainThread(new CommonJsInjectTask(webView, browser, commonJs));
            }
        }
    }
}
