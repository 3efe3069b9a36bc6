/*
 * Builds the language choices for a subtitle picker and turns locales and language codes into keys
 * and display labels. getLanguageList walks a fixed array of codes, labels each one through
 * getLanguageDisplayName, and appends the video's own language last if it is not already present.
 * localeToLanguageCode produces codes in the same underscore form, so its output can match entries
 * of that array. All methods are static and keep no state.
 */
package com.welvelix.thvideoplayer.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.ui.adapter.SubtitleLanguageAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 字幕语言工具类
 */
public class SubtitleLanguageUtils {

    /**
     * 支持的语言代码列表
     */
    private static final String[] SUPPORTED_LANGUAGES = {
            "en", "ar", "be", "bg", "cs", "da", "de", "el", "es", "fr",
            "fi", "he", "hi", "hu", "in", "it", "ja", "ko", "ms", "my",
            "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sr", "sv",
            "th", "tr", "uk", "ur", "vi",
            "zh", "zh_HK", "zh_TW"
    };

    /**
     * 将Locale转换为语言代码（字幕轨：zh_TW = 繁体，zh = 简体）
     */
    @NonNull
    public static String localeToLanguageCode(@Nullable Locale locale) {
        // A null locale falls back to English, so callers get a non-null code.
        if (locale == null) {
            return "en";
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Chinese keeps only the TW and HK regions. Any other country collapses to plain zh, which
        // matches the three Chinese entries in the supported list; for example, zh with SG gives
        // "zh".
        if ("zh".equals(language)) {
            if ("TW".equals(country)) {
                return "zh_TW";
            }
            if ("HK".equals(country)) {
                return "zh_HK";
            }
            return "zh";
        }
        // Other languages keep their region after an underscore: en with US gives "en_US", which
        // does not equal the bare "en" entry in the supported list.
        if (!TextUtils.isEmpty(country)) {
            return language + "_" + country;
        }
        return language;
    }

    /**
     * 获取语言的显示名称
     *
     * @param languageCode 语言代码（如 "en", "zh_CN"）
     * @return 显示名称（使用该语言自身的名称）
     */
    @NonNull
    public static String getLanguageDisplayName(@Nullable String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }

        // 特殊处理常用的中文语言
        if ("zh".equals(languageCode)) {
            return "简体中文";
        }
        // The script-style tag zh-Hant is mapped to the Taiwan label before the generic parsing
        // below runs.
        if ("zh_TW".equals(languageCode) || "zh-Hant".equals(languageCode)) {
            return "繁體中文（臺灣）";
        }
        if ("zh_HK".equals(languageCode)) {
            return "繁體中文（香港）";
        }

        try {
            // 解析语言代码（支持 zh_CN, zh-CN 等格式）
            String[] parts = languageCode.split("[-_]");
            Locale locale;
            if (parts.length >= 2) {
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(parts[0]);
            }
            
            // 使用该语言自身的显示名称
            String displayName = locale.getDisplayLanguage(locale);
            if (!TextUtils.isEmpty(displayName)) {
                // 将首字母大写
                displayName = Character.toUpperCase(displayName.charAt(0)) + displayName.substring(1);
                return displayName;
            }
        } catch (Exception e) {
            // 如果解析失败，返回原始代码
        }
        // Reached when parsing throws or the locale has no display name, so the raw code is shown
        // instead of an empty label.
        return languageCode;
    }

    /**
     * 获取支持的语言列表
     * 包括：支持的语言、视频语言
     *
     * @param context 上下文
     * @param videoLanguageCode 视频语言代码（可选）
     * @return 语言项列表
     */
    @NonNull
    public static List<SubtitleLanguageAdapter.LanguageItem> getLanguageList(
            @Nullable Context context,
            @Nullable String videoLanguageCode
    ) {
        List<SubtitleLanguageAdapter.LanguageItem> languageList = new ArrayList<>();
        // Tracks the codes already added so that each code appears once in the result.
        Set<String> addedCodes = new HashSet<>();

        // 1. 支持的语言
        for (String code : SUPPORTED_LANGUAGES) {
            if (!addedCodes.contains(code)) {
                String displayName = getLanguageDisplayName(code);
                languageList.add(new SubtitleLanguageAdapter.LanguageItem(code, displayName));
                addedCodes.add(code);
            }
        }

        // 2. 视频语言（如果不在列表中）
        if (!TextUtils.isEmpty(videoLanguageCode) && !addedCodes.contains(videoLanguageCode)) {
            String displayName = getLanguageDisplayName(videoLanguageCode);
            languageList.add(new SubtitleLanguageAdapter.LanguageItem(videoLanguageCode, displayName));
        }

        return languageList;
    }

}
