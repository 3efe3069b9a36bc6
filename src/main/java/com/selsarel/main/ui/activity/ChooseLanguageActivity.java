/*
 * Each row in the list stands for one entry of languageCodes: row 0 is Auto and the supported
 * codes follow in order, so a row's position is also its index into languageCodes. A tap calls
 * onLanguageSelected. That method moves the check mark and compares the tapped code with the
 * stored one. If they match, it only closes the screen. Otherwise it writes or removes the
 * preference, sets the locale through CustomLocaleUtils, applies it to the application context and
 * sends the change notice before closing. toLocale turns a stored code into the Locale that gets
 * passed on.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.torvetor.TorveTorItemViewSelection;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.cast.LanguageNames;
import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Picks the app's language: "Auto" follows the system, any other row stores its locale code
 * ("zh_TW" style) under "language", which MainApplication.getLocale reads at start. The choice is
 * applied at once and every open screen is recreated in the new language.
 */
public class ChooseLanguageActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 logger = Logger2.forClass(ChooseLanguageActivity.class);

    /**
     * This key is read to check the current row and is written or removed on a change. When the
     * key is absent, the choice is Auto.
     */
    private static final String KEY_LANGUAGE = "language";

    /**
     * Locale codes of the rows; null stands for "Auto".
     */
    private final List<String> languageCodes = new ArrayList<>();
    /**
     * These row views line up by index with languageCodes, so onLanguageSelected can move the
     * check mark by position.
     */
    private final List<TorveTorItemViewSelection> itemViews = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.change_language)
                .showBackButton(v -> finish())
                .apply();

        // This is null when nothing is stored. TextUtils.equals treats that as equal to the Auto
        // row's null code, so Auto starts checked.
        String current = AnalyticsTracker.PREFS.getString(this, KEY_LANGUAGE, null);
        LinearLayout container = findViewById(R.id.ll_language_list);

        // Auto has to be added first so that position 0 maps to the null code.
        languageCodes.add(null);
        for (String code : LanguageNames.SUPPORTED_LANGUAGES) {
            languageCodes.add(code);
        }
        for (int i = 0; i < languageCodes.size(); i++) {
            String code = languageCodes.get(i);
            String title = code == null ? getString(R.string.auto) : LanguageNames.getLanguageDisplayName(code);
            TorveTorItemViewSelection itemView = new TorveTorItemViewSelection(this, i, title);
            itemView.setPosition(i);
            itemView.initData();
            // The last row gets no divider. For example, with three supported codes the size is 4,
            // so rows 0 to 2 get a divider and row 3 does not.
            itemView.setDividerVisible(i < languageCodes.size() - 1);
            // A stored code that is not in SUPPORTED_LANGUAGES matches no row, so every row starts
            // unchecked.
            itemView.setChecked(TextUtils.equals(code, current));
            // onLanguageSelected uses the reported position as an index into languageCodes, so it
            // relies on it being the row index set above.
            itemView.setThinkItemClickListener((view, position, id) -> onLanguageSelected(position));
            container.addView(itemView);
            itemViews.add(itemView);
        }
    }

    private void onLanguageSelected(int position) {
        String code = languageCodes.get(position);
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setChecked(i == position);
        }
        String current = AnalyticsTracker.PREFS.getString(this, KEY_LANGUAGE, null);
        // Picking the value already stored skips the write and the locale change. Picking Auto
        // while nothing is stored also ends here.
        if (TextUtils.equals(code, current)) {
            finish();
            return;
        }
        logger.info("Change language to " + (code == null ? "auto" : code));
        if (code == null) {
            AnalyticsTracker.PREFS.remove(this, KEY_LANGUAGE);
            // Auto goes back to the locale CustomLocaleUtils reports as original, instead of
            // storing a code.
            CustomLocaleUtils.setLocale(CustomLocaleUtils.getOriginalLocale());
        } else {
            AnalyticsTracker.PREFS.putString(this, KEY_LANGUAGE, code);
            CustomLocaleUtils.setLocale(toLocale(code));
        }
        // The locale is set first, then applied to the application context, and only then
        // announced.
        CustomLocaleUtils.applyLocale(getApplicationContext());
        CustomLocaleUtils.notifyLocaleChanged();
        finish();
    }

    /**
     * "zh_TW" gives language zh, country TW; a code without "_" gives only the language.
     */
    private static Locale toLocale(String code) {
        // Only the first "_" splits the code. For example, "pt_BR" gives index 2, language "pt"
        // and country "BR", while in "a_b_c" the country is "b_c".
        int index = code.indexOf('_');
        if (index < 0) {
            return new Locale(code);
        }
        return new Locale(code.substring(0, index), code.substring(index + 1));
    }
}
