/*
 * Restyles a TabLayout tab's title on each selection change by rebuilding the trimmed text with a
 * single style span.
 */
package app.ui2;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.android.material.tabs.TabLayout;

/**
 * TabBoldListener shows the selected tab's title in bold and the unselected tab's title
 * in normal style.
 */
public final class TabBoldListener implements TabLayout.OnTabSelectedListener {
    /**
     * A reselected tab keeps its current style.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Here both the tab and its text are null-checked; onTabSelected checks only the text.
        if(tab!=null && tab.getText()!=null) {
            String text = tab.getText().toString().trim();
            SpannableString ss = new SpannableString(text);
            // Rebuilding from toString drops any spans already on the title, so this span is its
            // only style. It covers the whole trimmed text, and empty text gets a zero-length
            // span.
            ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(ss);
        }
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CharSequence title = tab.getText();
        if(title!=null) {
            String text = title.toString().trim();
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(ss);
        }
    }
}
