/*
 * Click on a language row in the translation popup: stores the chosen language on the news summary
 * screen, updates its translate tip, closes the popup and starts translating into that language's
 * code.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

import translate.TranslateLanguage;

public final class SelectNewsCategoryClickListener implements View.OnClickListener {
    public final TranslateLanguageAdapter owner;
    public final TranslateLanguage item;

    public SelectNewsCategoryClickListener(TranslateLanguageAdapter translateLanguageAdapter, TranslateLanguage languageItem) {
        this.owner = translateLanguageAdapter;
        this.item = languageItem;
    }

    @Override
    public final void onClick(View view) {
        NewsSummaryActivity newsSummaryActivity = this.owner.activity;
        TranslateLanguage languageItem = this.item;
        newsSummaryActivity.setCurrentLanguage(languageItem);
        newsSummaryActivity.updateTranslateTip();
        PopupWindow popupWindow = newsSummaryActivity.getPopupWindow();
        // A null popup is skipped, so a missing window does not stop the translation.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        newsSummaryActivity.translateNews(languageItem.getCode());
    }
}
