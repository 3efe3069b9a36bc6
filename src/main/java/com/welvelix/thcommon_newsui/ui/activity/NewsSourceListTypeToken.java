/*
 * Gson type token so JSON parses into a List<TranslateLanguage>.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.util.List;

import translate.TranslateLanguage;
import com.google.gson.reflect.TypeToken;

class NewsSourceListTypeToken extends TypeToken<List<TranslateLanguage>> {
}
