/*
 * Walks the user through a four-step browser guide in a ViewPager2. Every page change, by swipe or
 * by the previous button, goes through showGuideStep. That method moves the dot, hides previous on
 * the first page, relabels next and gives next a listener for that step. GuidePagerAdapter
 * inflates one of two layouts, chosen once by screen height, and fills each page from
 * getGuideSteps. Both the pager and the buttons index that one list by position.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selsarel.main.ui.view.NavigationDotView;

import analytics.EventTracker;
import app.ui.listeners.NavigationClickListener;
import app.mvp.base.Presenter;
import app.util2.AppUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public class WebBrowserNavigationActivity extends VDBaseActivity<Presenter> {

    public ViewPager2 guidePager;
    public NavigationDotView dotIndicator;
    public Button nextButton;
    public View previousButton;
    /**
     * Routes every page change to showGuideStep, so the buttons and dots follow swipes as well as
     * clicks.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageSelected(int position) {
            showGuideStep(position);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser_navigation);
        // Screens shorter than 700 dp get the compact page layout, and that choice holds for every
        // page.
        boolean isSmallScreen = AppUtils.getScreenSizeDp(this).heightDp < 700.0f;
        dotIndicator = findViewById(R.id.view_navigation_view);
        // A dot a step, made here as LandingActivity makes its own: the dot count attribute the view reads by its
        // number (ResourceIds.secondaryIds, type 0x04) can't be an attr id under aapt v1, which gives attrs type 0x01.
        dotIndicator.createDots(getGuideSteps().size());
        dotIndicator.selectDot(0);
        guidePager = findViewById(R.id.view_pager);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this, isSmallScreen);
        guidePager.setAdapter(guidePagerAdapter);
        guidePager.registerOnPageChangeCallback(pageChangeListener);
        nextButton = findViewById(R.id.btn_next);
        previousButton = findViewById(R.id.btn_previous);
        // The previous listener is set once. The next button's listener is replaced on each page
        // because it depends on the step.
        // Steps the pager back one page; on the first page previous is -1 and nothing happens.
        previousButton.setOnClickListener(v -> {
            int previous = guidePager.getCurrentItem() - 1;
            if (previous >= 0) {
                guidePager.setCurrentItem(previous);
            }
        });
        // Sets up page 0 directly, so the next button has a listener and previous is hidden from
        // the start.
        showGuideStep(0);
        EventTracker.getInstance().trackEvent("guide_page_enter", null);
    }

    /**
     * Serves one page per guide step; isSmallScreen picks the layout for every page it creates.
     */
    public static final class GuidePagerAdapter extends RecyclerView.Adapter<GuidePagerAdapter.PageViewHolder> {

        public final WebBrowserNavigationActivity activity;
        public final boolean isSmallScreen;

        public GuidePagerAdapter(WebBrowserNavigationActivity activity, boolean isSmallScreen) {
            this.activity = activity;
            this.isSmallScreen = isSmallScreen;
        }

        @NonNull
        @Override
        public final PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View pageView = isSmallScreen ?
                    LayoutInflater.from(activity).inflate(R.layout.view_web_browser_navigation_small_screen, parent, false) :
                    LayoutInflater.from(activity).inflate(R.layout.view_web_browser_navigation, parent, false);
            return new PageViewHolder(pageView);
        }

        @Override
        public final void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            // The step label (titleRes) goes to tv_step and the description goes to tv_title.
            GuideStep guideStep = getGuideSteps().get(position);
            holder.stepView.setText(guideStep.titleRes);
            holder.titleView.setText(guideStep.descriptionRes);
            holder.imageView.setImageResource(guideStep.imageRes);
        }

        @Override
        public final int getItemCount() {
            // Four, the size of the step list.
            return getGuideSteps().size();
        }

        public static final class PageViewHolder extends RecyclerView.ViewHolder {

            public final TextView stepView;
            public final TextView titleView;
            public final AppCompatImageView imageView;

            public PageViewHolder(@NonNull View itemView) {
                super(itemView);
                stepView = itemView.findViewById(R.id.tv_step);
                titleView = itemView.findViewById(R.id.tv_title);
                imageView = itemView.findViewById(R.id.img_content);
            }
        }
    }


    /**
     * currentPage must be a valid step index, 0 to 3, or get throws. For example, page 3 is the
     * last step, so previous is visible and next reads i_know; page 0 hides previous and next
     * reads next.
     */
    public final void showGuideStep(int currentPage) {
        GuideStep guideStep = getGuideSteps().get(currentPage);
        dotIndicator.selectDot(currentPage);
        previousButton.setVisibility(currentPage == 0 ? View.GONE : View.VISIBLE);
        nextButton.setText(guideStep.isLastStep ? R.string.i_know : R.string.next);
        // A new listener is made each time, carrying this step and page, since what next does
        // depends on them.
        nextButton.setOnClickListener(new NavigationClickListener(this, guideStep, currentPage));
    }

    /**
     * Holds one guide page's string and image resource ids; isLastStep changes the next button's
     * label.
     */
    public static final class GuideStep {

        public final int titleRes;
        public final int descriptionRes;
        public final int imageRes;
        public final boolean isLastStep;

        public GuideStep(int titleRes, int descriptionRes, int imageRes, boolean isLastStep) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.imageRes = imageRes;
            this.isLastStep = isLastStep;
        }
    }

    /**
     * Builds a new unmodifiable list on each call, in fixed order, with only the fourth step
     * marked last. The adapter and the buttons both index it by pager position.
     */
    public static List<GuideStep> getGuideSteps() {
        return Collections.unmodifiableList(Arrays.asList(
                new GuideStep(R.string.first, R.string.visit_the_website, R.drawable.pic_browser_guide_a, false),
                new GuideStep(R.string.second, R.string.play_the_video, R.drawable.pic_browser_guide_b, false),
                new GuideStep(R.string.third, R.string.click_the_play_button, R.drawable.pic_browser_guide_c, false),
                new GuideStep(R.string.forth, R.string.tap_play_online_to_use_one_player, R.drawable.pic_browser_guide_d, true)
        ));
    }
}
