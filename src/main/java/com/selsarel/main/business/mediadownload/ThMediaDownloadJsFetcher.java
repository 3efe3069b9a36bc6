/*
 * Supplies the JavaScript injected into pages for media detection: one common script and one
 * script chosen by the page's host. For a host in the stored whitelist, getSpecificJs gets a JSON
 * config from getJsConfig, which keeps a per-host cache and refreshes it from the server subject
 * to a request interval and a version tag. parseJs then picks the first config item whose regexp
 * fits the url and returns its inline or downloaded script. When that gives nothing, an encrypted
 * bundled asset picked by host is read and decrypted by loadData. Calls block on disk and network,
 * so they run on a worker thread.
 */
package com.selsarel.main.business.mediadownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.selsarel.main.business.AppRemoteConfigHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThMediaDownloadJsFetcher {

    /**
     * Key passed to ThinkSecurity.decrypt for every bundled asset in loadData; an asset that does
     * not decrypt with it comes back as an empty string.
     */
    public static final String EDS_KEY = "z*CK@n8G";
    private final ThLog gDebug = ThLog.createCommonLogger("ThMediaDownloadJsFetcher");
    /**
     * Does the config request and the JSON-to-item parsing used by getJsConfig and parseJs.
     */
    private final ThMediaDownloadApi mApi = new ThMediaDownloadApi();

    @WorkerThread
    public String getCommonJs() {
        Context context = AppContext.get();
        // A non-empty common script stored in settings wins over the bundled asset. The result is
        // never null, since loadData returns an empty string rather than null.
        String commonJsStrContent = ThMediaDownloadConfigHost.getCommonJs(context);
        if (!TextUtils.isEmpty(commonJsStrContent)) {
            return commonJsStrContent;
        }
        return loadData("js/common.js");
    }

    @WorkerThread
    public String getSpecificJs(@NonNull String url) {
        // A url whose host cannot be extracted returns null at once, without trying the bundled
        // assets.
        String host = StringUtils.getHostWithoutPrefix(url);
        if (host == null) {
            gDebug.e("Unable to find host: " + url);
            return null;
        }
        gDebug.d("host: " + host);
        String configDataStr = null;
        String jsContent = null;
        Context context = AppContext.get();
        Set<String> webSiteHostsWhiteList = ThMediaDownloadConfigHost.getWhiteListInHashSet(context);
        // Only whitelisted hosts consult the remote config. An empty config or a failed parse
        // falls through to the built-in table below, just as a non-whitelisted host does.
        if (webSiteHostsWhiteList.contains(host)) {
            configDataStr = getJsConfig(host);
            if (!TextUtils.isEmpty(configDataStr)) {
                jsContent = parseJs(url, configDataStr);
            }
        }
        if (!TextUtils.isEmpty(jsContent)) {
            return jsContent;
        }
        // Built-in fallback, compared case-insensitively with the extracted host. Some branches
        // map two hosts to one asset, and a host outside the table falls through to null.
        if (host.equalsIgnoreCase("pornhub.com")) {
            return loadData("js/pornhub.js");
        } else if (host.equalsIgnoreCase("vimeo.com")) {
            return loadData("js/vimeo.js");
        } else if (host.equalsIgnoreCase("xvideos.com")) {
            return loadData("js/xvideo.js");
        } else if (host.equalsIgnoreCase("twitter.com")) {
            return loadData("js/twitter.js");
        } else if (host.equalsIgnoreCase("dailymotion.com")) {
            return loadData("js/dailymotion.js");
        } else if (host.equalsIgnoreCase("xnxx.com")) {
            return loadData("js/xnxx.js");
        } else if (host.equalsIgnoreCase("youporn.com")) {
            return loadData("js/youporn.js");
        } else if (host.equalsIgnoreCase("vjav.com") || host.equalsIgnoreCase("txxx.com")) {
            return loadData("js/vjav&txxx.js");
        } else if (host.equalsIgnoreCase("mjw21.com")) {
            return loadData("js/mjw.js");
        } else if (host.equalsIgnoreCase("iesdouyin.com") || host.equalsIgnoreCase("douyin.com")) {
            return loadData("js/douyin.js");
        } else if (host.equalsIgnoreCase("instagram.com")) {
            return loadData("js/instagram.js");
        } else if (host.equalsIgnoreCase("facebook.com")) {
            return loadData("js/facebook.js");
        } else if (host.equalsIgnoreCase("tiktok.com")) {
            return loadData("js/tiktok.js");
        }
        return null;
    }

    // 解析返回的json数据
    private String parseJs(String url, String configDataStr) {
        // Items are tried in array order, and the first that passes its url filter and yields
        // content wins, so the order in the config sets priority.
        ThMediaDownloadApi.JsConfigData configData = mApi.parseJsConfigData(configDataStr);
        if (configData == null || configData.jsItemDataArray == null || configData.jsItemDataArray.length <= 0) {
            gDebug.e("Failed to parse json config data");
            return null;
        }
        for (ThMediaDownloadApi.JsItemData jsItemData : configData.jsItemDataArray) {
            // Items without a usable regexp, or with an invalid one, are treated as matching
            if (!TextUtils.isEmpty(jsItemData.regexpStr) && jsItemData.regexpStr.length() > 2) {
                try {
                    Pattern pattern = Pattern.compile(jsItemData.regexpStr, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(url);
                    if (!matcher.matches()) {
                        gDebug.d("Not match. Regexp: " + jsItemData.regexpStr + ", url:" + url);
                        continue;
                    }
                } catch (Throwable e) {
                    // A pattern that fails to compile is only logged, and the item is then used as
                    // if it had matched.
                    gDebug.e("Regex not valid: " + jsItemData.regexpStr);
                }
            }
            // Inline content takes precedence over jsContentUrl for the same item.
            if (!TextUtils.isEmpty(jsItemData.jsContent)) {
                return jsItemData.jsContent;
            }
            if (TextUtils.isEmpty(jsItemData.jsContentUrl)) {
                gDebug.d("no js_content or js_content_url");
                continue;
            }
            // The download is synchronous. A failed download skips to the next item rather than
            // ending the search.
            String path = AndroidUtils.downloadFile(jsItemData.jsContentUrl);
            if (path == null) {
                gDebug.d("Failed to download js content. JS Url: " + jsItemData.jsContentUrl);
                continue;
            }
            File file = new File(path);
            if (file.exists()) {
                return FileUtils.readToStr(file);
            } else {
                gDebug.d("Js content file doesn't exist");
            }
        }
        // Null here makes getSpecificJs fall back to the bundled asset table.
        return null;
    }

    @SuppressWarnings("unused")
    public String getJsVersion(String host) {
        // Reads only the cached config. It returns null when nothing is cached or the cache is not
        // valid JSON, and returns an empty string when version_tag is absent, because optString
        // defaults to "".
        Context context = AppContext.get();
        String jsConfigLocalStrContent = ThMediaDownloadConfigHost.getJsConfig(context, host);
        String versionTag = null;
        if (jsConfigLocalStrContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsConfigLocalStrContent);
                versionTag = jsonObject.optString("version_tag");
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }
        return versionTag;
    }

    private String getJsConfig(String host) {
        Context context = AppContext.get();

        // The cached tag is sent with the request, and a noChange answer leads back to this cached
        // string.
        String jsConfigLocalStrContent = ThMediaDownloadConfigHost.getJsConfig(context, host);
        String versionTag = null;

        if (jsConfigLocalStrContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsConfigLocalStrContent);
                versionTag = jsonObject.optString("version_tag");
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        // The cache is returned without a request only when there is no force flag, the interval
        // limit is positive, a version tag is cached, a last request time is recorded, and the
        // elapsed time is positive and below the limit. A zero or negative elapsed time always
        // leads to a request.
        long jsConfigIntervalSeconds = AppRemoteConfigHelper.getJsConfigRequestIntervalLimit();
        boolean forceRequestJs = ThMediaDownloadConfigHost.getForceRequestJs(context);
        if (!forceRequestJs && jsConfigIntervalSeconds > 0) {
            if (!TextUtils.isEmpty(versionTag)) {
                long lastRequestJsConfigTime = ThMediaDownloadConfigHost.getJsConfigLastRequestTime(context, host);
                if (lastRequestJsConfigTime > 0) {
                    long duration = System.currentTimeMillis() - lastRequestJsConfigTime;
                    if (duration > 0 && duration < jsConfigIntervalSeconds) {
                        gDebug.d("In the request interval limit. Return the cache JSON");
                        return jsConfigLocalStrContent;
                    }
                }
            }
        }

        ThMediaDownloadApi.JsConfigRequestResult requestResult = mApi.getJsConfig(host, versionTag);
        if (requestResult != null) {
            // The time is stamped for any non-null result, including noChange or an unparsable
            // config, so the interval restarts either way.
            ThMediaDownloadConfigHost.setJsConfigLastRequestTime(context, host, System.currentTimeMillis());

            if (!TextUtils.isEmpty(requestResult.config)) {
                try {

                    JSONObject jsonObject = new JSONObject(requestResult.config);

                    gDebug.d("Get new valid js config: " + jsonObject);
                    String newVersionTag = jsonObject.optString("version_tag");
                    // Only a config that carries a version tag is cached. One without a tag is
                    // still returned for this call but is not stored.
                    if (!TextUtils.isEmpty(newVersionTag)) {
                        gDebug.d("Get new valid js config. VersionTag: " + newVersionTag);
                        ThMediaDownloadConfigHost.setJsConfig(context, host, jsonObject.toString());
                    }

                    return requestResult.config;
                } catch (JSONException e) {
                    // An unparsable new config falls through to returning the cached one.
                    gDebug.e(e);
                }

            } else if (requestResult.noChange) {
                gDebug.d("JsConfig no change");
            }
        }
        // A null result, noChange, or an empty config all return the cache, which is null if
        // nothing was ever stored.
        return jsConfigLocalStrContent;
    }

    @SuppressWarnings("SameParameterValue")
    public String loadData(String fileName) {
        // The asset is read with one read() into a buffer sized by available() and decoded with
        // the default charset. A missing asset leaves data empty, and that empty data is still
        // passed to decrypt.
        String data = "";
        try (InputStream is = AppContext.get().getAssets().open(fileName)) {
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            data = new String(buffer);
        } catch (IOException ignored) {
        }

        String decryptedData = null;
        decryptedData = ThinkSecurity.decrypt(EDS_KEY, data);
        // A null or empty decryption result becomes an empty string, so this method never returns
        // null.
        if (TextUtils.isEmpty(decryptedData)) {
            return "";
        }
        return decryptedData;
    }
}
