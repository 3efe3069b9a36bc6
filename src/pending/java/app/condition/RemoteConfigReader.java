/*
 * Typed accessors for remote-config values. This base class casts this to RemoteConfigController
 * to reach readiness, raw values, the parser, the fetcher and the settings, so every subclass must
 * also be one. Each getter builds ConditionParams, which normally carry language and region, and
 * returns the fallback when the controller is not ready. Otherwise it parses the controller's raw
 * value; when that is empty, it asks ConfigFetcher for the first existing key and reads that key
 * from Firebase Remote Config.
 */
package app.condition;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import org.json.JSONException;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import frc.ConfigCacheClient;
import frc.ConfigGetParameterHandler;
import app.util2.LocaleUtils;

/**
 * 从远程配置中读取各类值
 */
public abstract class RemoteConfigReader {

  static {
    Logger2.decrypt("");
  }

  //================== 下列方法是对获取 frc value 的接口封装，参数为 key，fallback value ========================
  public final boolean getBooleanValue(String prefix, String key, boolean fallbackValue) {
    return getBooleanValue(buildPrefixedKey(prefix, key), fallbackValue);
  }

  /**
   * Returns 0.01 when the controller is not ready, when the raw value is ignored or fails to
   * parse, or when no candidate key exists. It returns 0.0 when a key is found but Firebase Remote
   * Config is not ready, lacks the key, or has no double for it.
   */
  public final double getDoubleValue(String key) {
    ConditionParams params = buildKey(key);
    RemoteConfigController controller = (RemoteConfigController) this;
    if (!controller.ready) {
      RemoteConfigController.LOG.warn("getLong. RemoteConfigController is not ready, return default. Key: " + params + ", defaultValue:0.01");
      return 0.01;
    }
    String rawValue = controller.getRawValue(params);
    boolean empty = TextUtils.isEmpty(rawValue);
    Double defaultsValue = null;
    if (empty) {
      ConfigFetcher fetcher = controller.configFetcher;
      boolean findTestKey = ConfigDebug.isTestKeyEnabled(AppContext.context);
      // With postfixesStrict false, the bare key is still tried after the postfixed forms fail,
      // and findTestKey lets a test_-prefixed entry count as present.
      String validKey = ConfigFetcher.findValidKey(params, fetcher.keyChecker, false, findTestKey);
      if (!TextUtils.isEmpty(validKey)) {
        if (!RemoteConfigManager2.isReady()) {
          MultiCallbackAdapter.log("Frc is not ready. Key:", validKey, RemoteConfigManager2.LOG);
          return 0.0;
        }
        String frcKey = RemoteConfigManager2.resolveKey(validKey);
        if (!RemoteConfigManager2.containsKey(frcKey)) {
          return 0.0;
        }
        ConfigGetParameterHandler handler = RemoteConfigManager2.remoteConfig.getHandler;
        ConfigCacheClient activatedCache = handler.activatedConfigsCache;
        // Activated values take priority over defaults, and a JSONException from getDouble
        // (missing or non-numeric) counts as absent.
        ConfigContainer activatedContainer = activatedCache.getBlocking();
        Double activatedValue;
        if (activatedContainer != null) {
          try {
            activatedValue = activatedContainer.configsJson.getDouble(frcKey);
          } catch (JSONException e) {
            activatedValue = null;
          }
        } else {
          activatedValue = null;
        }
        if (activatedValue != null) {
          // Listeners are notified only on this path; a value taken from the defaults container
          // does not notify them.
          handler.callListeners(frcKey, activatedCache.getBlocking());
          return activatedValue;
        }
        // 已激活的配置中没有，回退到默认配置
        ConfigContainer defaultsContainer = handler.defaultConfigsCache.getBlocking();
        if (defaultsContainer != null) {
          try {
            defaultsValue = defaultsContainer.configsJson.getDouble(frcKey);
          } catch (JSONException e) {
            // 非 double 值，视为不存在
          }
        }
        if (defaultsValue != null) {
          return defaultsValue;
        }
        ConfigGetParameterHandler.logParameterValueDoesNotExist(frcKey, "Double");
        return 0.0;
      }
    } else {
      ConfigValueParser parser = controller.valueParser;
      if (!parser.shouldIgnore(rawValue)) {
        // The trimmed raw text is normalized before parsing, and a parse failure is logged and
        // yields 0.01 instead of throwing.
        String value = parser.normalize(rawValue.trim());
        try {
          return Double.parseDouble(value);
        } catch (NumberFormatException e) {
          ConfigValueParser.LOG.error(null, e);
          return 0.01;
        }
      }
    }
    return 0.01;
  }

  /**
   * Unlike the other getters, an empty raw value returns the fallback at once without searching
   * for an alternative key, and parsing is left to parseTime.
   */
  public final long getTimeValue(long fallbackMillis, String prefix, String key) {
    ConditionParams params = buildPrefixedKey(prefix, key);
    RemoteConfigController controller = (RemoteConfigController) this;
    if (!controller.ready) {
      RemoteConfigController.LOG.warn("getTime. RemoteConfigController is not ready, return default. Key: " + params + ", defaultValue: " + fallbackMillis);
      return fallbackMillis;
    }
    String rawValue = controller.getRawValue(params);
    if (TextUtils.isEmpty(rawValue)) {
      return fallbackMillis;
    }
    return controller.valueParser.parseTime(fallbackMillis, rawValue);
  }

  public final ConfigArray getValue(String prefix, String key) {
    return getValue(buildPrefixedKey(prefix, key));
  }

  public final ConfigObject getValueInfo(String prefix, String key) {
    return getValueInfo(buildPrefixedKey(prefix, key));
  }

  public final long getLongValue(long defaultValue, String prefix, String key) {
    ConditionParams params = buildPrefixedKey(prefix, key);
    RemoteConfigController controller = (RemoteConfigController) this;
    if (!controller.ready) {
      RemoteConfigController.LOG.warn("getLong. RemoteConfigController is not ready, return default. Key: " + params + ", defaultValue:" + defaultValue);
      return defaultValue;
    }
    String rawValue = controller.getRawValue(params);
    if (TextUtils.isEmpty(rawValue)) {
      ConfigFetcher fetcher = controller.configFetcher;
      boolean findTestKey = ConfigDebug.isTestKeyEnabled(AppContext.context);
      String validKey = ConfigFetcher.findValidKey(params, fetcher.keyChecker, false, findTestKey);
      if (!TextUtils.isEmpty(validKey)) {
        // The result of RemoteConfigManager2.getLong is returned as is, not replaced by
        // defaultValue.
        return RemoteConfigManager2.getLong(validKey);
      }
    } else {
      ConfigValueParser parser = controller.valueParser;
      // A raw value the parser ignores, or one that Long.parseLong rejects after normalization,
      // yields defaultValue; the rejected case is also logged as an error.
      if (!parser.shouldIgnore(rawValue)) {
        String value = parser.normalize(rawValue.trim());
        try {
          return Long.parseLong(value);
        } catch (NumberFormatException e) {
          ConfigValueParser.LOG.error(null, e);
          return defaultValue;
        }
      }
    }
    return defaultValue;
  }

  public final String[] getStringArrayValue(String prefix, String key, String[] fallbackValue) {
    return getStringArrayValue(buildPrefixedKey(prefix, key), fallbackValue);
  }
  //=======================  接 口 结 束  =====================


  public abstract String[] getStringArrayValue(ConditionParams params, String[] defaultValue);
  public abstract boolean getBooleanValue(ConditionParams params, boolean defaultValue);
  public abstract ConfigArray getValue(ConditionParams params);
  public abstract ConfigObject getValueInfo(ConditionParams params);
  /**
   * 读取布尔型开关，true 表示对应功能已关闭
   */
  public abstract boolean isFeatureDisabled(String key);

  /**
   * Both single-key helpers wrap the key in a one-element segment array and differ only in whether
   * a prefix is passed.
   */
  public final ConditionParams buildKey(String key) {
    return buildSegmentedKey(null, new String[]{key});
  }

  public final ConditionParams buildPrefixedKey(String prefix, String key) {
    return buildSegmentedKey(prefix, new String[]{key});
  }

  //构建 frc key 参数，附加语言和地区
  public final ConditionParams buildSegmentedKey(String prefix, String[] segments) {
    // 如果远程参数设定规定了不需要地区和语言部分拼接，那就不拼接
    if (isFeatureDisabled("com_LanguageRegionPostfixDisabled")) {
      // These params carry only the prefix and segments, with no locale parts.
      return new ConditionParams(prefix, segments);
    }

    ConditionParams params;
    String language = LocaleUtils.getLocale().getLanguage();
    String region;
    // Region comes from the controller's settings name when settings exist, and from the locale's
    // country otherwise; language always comes from the locale.
    ConfigSettings remoteConfigSettings = ((RemoteConfigController)this).settings;
    if (remoteConfigSettings != null) {
      region = remoteConfigSettings.name;
    } else {
      region = LocaleUtils.getLocale().getCountry();
    }
    params = new RemoteConfigKeys(prefix, language, region, segments);
    return params;
  }

}
