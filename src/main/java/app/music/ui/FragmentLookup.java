/*
 * Finds the pager's visible page by appending its current position to the builder's text, so "f"
 * at position 2 looks up tag "f2".
 */
package app.music.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

public final class FragmentLookup {
    public static Fragment findPageFragment(ViewPager2 pager, StringBuilder builder, FragmentManager fm) {
        builder.append(pager.getCurrentItem());
        return fm.findFragmentByTag(builder.toString());
    }
}
