/*
 * Makes the selected tab's title bold and returns an unselected tab's title to normal, rebuilding
 * the text as a SpannableString each time.
 */
package app.ui.listeners;

import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.android.material.tabs.TabLayout;

public final class TabBoldStyleListener implements TabLayout.OnTabSelectedListener {
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        CharSequence charSequence = tab.getText();
        if (charSequence != null) {
            String trim = charSequence.toString().trim();
            SpannableString spannableString = new SpannableString(trim);
            // Style 1 is Typeface.BOLD and flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. The span covers
            // the whole trimmed text, and toString drops any earlier spans.
            spannableString.setSpan(new StyleSpan(1), 0, trim.length(), 17);
            tab.setText(spannableString);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        if (tab != null) {
            CharSequence charSequence = tab.getText();
            if (charSequence != null) {
                String trim = charSequence.toString().trim();
                SpannableString spannableString = new SpannableString(trim);
                // Style 0 is Typeface.NORMAL; the bold goes away because the text is rebuilt from
                // plain characters.
                spannableString.setSpan(new StyleSpan(0), 0, trim.length(), 17);
                tab.setText(spannableString);
            }
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
