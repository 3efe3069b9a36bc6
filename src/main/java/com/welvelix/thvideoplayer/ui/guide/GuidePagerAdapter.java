package com.welvelix.thvideoplayer.ui.guide;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * 欢迎引导页 ViewPager2 适配器
 */
public class GuidePagerAdapter extends FragmentStateAdapter {

    /**
     * One instance of each page is created with the adapter; createFragment returns a new fragment
     * instance on every call for its position.
     */
    private final GuideFragment1 mFragment1 = new GuideFragment1();
    private final GuideFragment2 mFragment2 = new GuideFragment2();
    private final GuideFragment3 mFragment3 = new GuideFragment3();

    public GuidePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 2 map in order to the three guide pages. Any other position throws, so
        // the count below must stay in step with these cases.
        switch (position) {
            case 0: return new GuideFragment1();
            case 1: return new GuideFragment2();
            case 2: return new GuideFragment3();
            default: throw new IllegalArgumentException("position not supported:" + position);
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases handled in createFragment.
        return 3;
    }
}
