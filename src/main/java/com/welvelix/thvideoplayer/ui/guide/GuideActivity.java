/*
 * Shows a swipeable guide in which a GuidePagerAdapter fills a ViewPager2 and a CircleIndicator3
 * follows the pager. The next button moves one page forward. The done and close buttons hand off
 * to their own click listeners, each given this activity and the value 2. A
 * GuidePageChangeListener built with the activity is told of every page change.
 */
package com.welvelix.thvideoplayer.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.thcommon_newsui.ui.activity.ClickActionListener2;

import guide.GuidePageChangeListener;
import guide.GuidePagerAdapter;

import app.ui.listeners.GuideActionClickListener;

import me.relex.circleindicator.CircleIndicator3;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.util2.AppUtils;

public class GuideActivity extends ThinkActivity {

    public ImageButton closeButton;
    public Button nextButton;
    public Button doneButton;
    public ViewPager2 guidePager;
    public CircleIndicator3 pageIndicator;
    public static final int DEFAULT_POSITION = 0;

    @Nullable
    @Override
    public final View getContentView2() {
        return findViewById(R.id.guide_root_view);
    }

    @Override
    public final int getDecorFlags() {
        return 15;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.th_activity_guide);
        AppUtils.setLightStatusBarLegacy(getWindow(), false);
        AppUtils.setNavigationBarLight(getWindow(), false);
        nextButton = findViewById(R.id.btn_guide_next);
        doneButton = findViewById(R.id.btn_guide_done);
        closeButton = findViewById(R.id.btn_guide_close);
        pageIndicator = findViewById(R.id.pager_indicator);
        guidePager = findViewById(R.id.pager_guide);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
        guidePager.setAdapter(pagerAdapter);
        // The indicator is attached after setAdapter so that it can read the page count from the
        // pager's adapter.
        pageIndicator.setViewPager(guidePager);
        guidePager.registerOnPageChangeCallback(new GuidePageChangeListener(this));
        // On the last page this asks for an index past the end; ViewPager2 clamps it to the last
        // item, so the tap changes nothing.
        nextButton.setOnClickListener(v -> guidePager.setCurrentItem(guidePager.getCurrentItem() + 1));
        doneButton.setOnClickListener(new ClickActionListener2(this, 2));
        closeButton.setOnClickListener(new GuideActionClickListener(this, 2));
    }
}
