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
public final class TabBoldListener implements TabLayout.d_2 {
    /**
     * c does nothing.
     */
    @Override
    public void c(TabLayout.g_2 tab) {
    }
    @Override
    public void b(TabLayout.g_2 tab) {
        // b checks both tab and title for null, then applies NORMAL style to the trimmed title.
        if(tab!=null && tab.b!=null) {
            String text = tab.b.toString().trim();
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.c(ss);
        }
    }
    @Override
    public void a(TabLayout.g_2 tab) {
        // Unlike b, a does not check tab for null. The title is trimmed, so surrounding whitespace
        // is lost from what is passed on.
        CharSequence title = tab.b;
        if(title!=null) {
            String text = title.toString().trim();
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.c(ss);
        }
    }
}
