/*
 * Selects one of five font size options in an AdjustFontSizeDialog when clicked. It stores the
 * index on the dialog and reselects across the shared option views. If the dialog has a callback,
 * it also applies a matching text scale to the NewsSummaryActivity behind that callback and saves
 * the index to preferences.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvelix.thcommon_newsui.ui.activity.FavoriteStateListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;

import app.date.FuidProvider;

public final class FontSizeClickListener implements View.OnClickListener {
    public final int index;
    public final AdjustFontSizeDialog dialog;
    public final AppCompatTextView[] views;

    public FontSizeClickListener(AdjustFontSizeDialog adjustFontSizeDialog, int i, AppCompatTextView[] appCompatTextViewArr) {
        this.index = i;
        this.dialog = adjustFontSizeDialog;
        this.views = appCompatTextViewArr;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        float i;
        AdjustFontSizeDialog adjustFontSizeDialog = this.dialog;
        int selectedIndex = this.index;
        adjustFontSizeDialog.selectedIndex = selectedIndex;
        for (int optionIndex = 0; optionIndex < 5; optionIndex++) {
            View optionView = this.views[optionIndex];
            if (optionView != null) {
                optionView.setSelected(optionIndex == selectedIndex);
            }
        }
        FavoriteStateListener favoriteStateListener = adjustFontSizeDialog.callback;
        if (favoriteStateListener != null) {
            // The callback's target is cast to NewsSummaryActivity, so any callback set on the
            // dialog must wrap that activity.
            NewsSummaryActivity newsSummaryActivity = (NewsSummaryActivity) favoriteStateListener.target;
            newsSummaryActivity.setFontSizeIndex(selectedIndex);
            if (selectedIndex != 0) {
                // Index maps to scale as 0 to 0.8, 2 to 1.2, 3 to 1.4 and 4 to 1.6; anything else,
                // index 1 included, gives 1.0. Clicking the third option sets index 2 and applies
                // 1.2.
                i = selectedIndex != 2 ? selectedIndex != 3 ? selectedIndex != 4 ? 1.0f : 1.6f : 1.4f : 1.2f;
            } else {
                i = 0.8f;
            }
            newsSummaryActivity.applyNewsFontSize(i);
            // The index is saved under key_news_summary_font_size_index, not the scale.
            FuidProvider.PREFS.putInt(newsSummaryActivity, selectedIndex, "key_news_summary_font_size_index");
        }
    }
}
