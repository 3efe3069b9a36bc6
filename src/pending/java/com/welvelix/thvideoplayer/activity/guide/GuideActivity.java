/*
 * Builds a guide screen with black system bars, a swipeable pager filled by an adapter, a dot
 * indicator bound to that pager, and skip, next and back buttons. The layout must be inflated
 * before any view lookup, and the pager must hold its adapter before the indicator is attached.
 * Each listener receives this activity, so it can reach the public view fields.
 */
package com.welvelix.thvideoplayer.activity.guide;

import clicks.NextClickListener;
import guide.GuidePageChangeListener;
import guide.GuidePagerAdapter;
import guide.SkipClickListener;
import com.welvelix.thcommon_newsui.ui.activity.BackClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.thvideoplayer.R;

import me.relex.circleindicator.CircleIndicator3;

public class GuideActivity extends AppCompatActivity {
    public static final int START_PAGE = 0;

    public Button skipButton;
    public Button nextButton;
    public ImageButton backButton;
    public CircleIndicator3 pageIndicator;
    public ViewPager2 viewPager;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guide);

        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        window.setNavigationBarColor(Color.parseColor("#000000"));
        // Passing 0 clears all system UI flags, so light-icon flags are removed and icons stay
        // readable on the black bars.
        window.getDecorView().setSystemUiVisibility(0);

        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        backButton = findViewById(R.id.ib_back);
        pageIndicator = findViewById(R.id.guide_page_indicator);
        viewPager = findViewById(R.id.vp_view_pager);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // The indicator takes its dot count from the pager's adapter, so setAdapter must run
        // first.
        pageIndicator.setViewPager(viewPager);
        viewPager.registerOnPageChangeCallback(new GuidePageChangeListener(this));

        skipButton.setOnClickListener(new SkipClickListener(this, 0));
        nextButton.setOnClickListener(new NextClickListener(this, 1));
        backButton.setOnClickListener(new BackClickListener(this, 1));
    }
}
