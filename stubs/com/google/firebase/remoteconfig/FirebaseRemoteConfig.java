// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served).
// There is no Remote Config server here: a fetch always fails, so the app is served its own
// in-app defaults (the <defaultsMap> XML given to setDefaultsAsync) and static values otherwise.
package com.google.firebase.remoteconfig;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    // FrcHelper reads these two by reflection, under these names.
    private final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    private final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();

    private final Resources resources;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext().getResources());
        }
        return instance;
    }

    private FirebaseRemoteConfig(Resources resources) {
        this.resources = resources;
    }

    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        // The settings are only stored; nothing in this stub reads them, so the fetch interval and
        // fetch timeout they carry change nothing, unlike in the SDK.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads the defaults XML: a defaultsMap of entry elements, each with a key and a value.
     */
    public Task<Void> setDefaultsAsync(@XmlRes int resourceId) {
        JSONObject defaults = new JSONObject();
        try (XmlResourceParser parser = resources.getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            defaults.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (Resources.NotFoundException | IOException | org.xmlpull.v1.XmlPullParserException | JSONException e) {
            return Tasks.forException(e);
        }
        defaultConfigsCache.put(new ConfigContainer(defaults));
        return Tasks.forResult(null);
    }

    /**
     * No Remote Config server is reachable here: the fetch fails and nothing is activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("Remote Config server not reachable"));
    }

    @NonNull
    public FirebaseRemoteConfigValue getValue(@NonNull String key) {
        String remote = lookup(activatedConfigsCache, key);
        if (remote != null) {
            return new FirebaseRemoteConfigValue(remote, VALUE_SOURCE_REMOTE);
        }
        String def = lookup(defaultConfigsCache, key);
        if (def != null) {
            return new FirebaseRemoteConfigValue(def, VALUE_SOURCE_DEFAULT);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    @NonNull
    public String getString(@NonNull String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(@NonNull String key) {
        String v = getString(key).trim();
        // The SDK also reads "t" as true, matching case-insensitively; this stub does not, so a
        // value of "t" gives false here.
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes")
                || v.equalsIgnoreCase("y") || v.equalsIgnoreCase("on");
    }

    public long getLong(@NonNull String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(@NonNull String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    private static String lookup(ConfigCacheClient cache, String key) {
        ConfigContainer container = cache.getBlocking();
        if (container == null || container.getConfigs() == null || !container.getConfigs().has(key)) {
            return null;
        }
        return container.getConfigs().optString(key, null);
    }
}
