/*
 * Lets the user choose local videos, photos or audio while casting. The launch extras decide the
 * media type, whether one folder, audio list or path is shown alone, and the title. A ViewPager2
 * whose pages come from CastPickPagerAdapter is linked to the tabs through TabLayoutMediator. Sort
 * and display-mode choices arrive here through the listener callbacks, are stored, and are then
 * passed on to whichever page fragment is showing, found through its ViewPager2 tag. Static
 * helpers let other screens check whether they run inside this picker.
 */
package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.music.models.AudioListType;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.callback3.FolderSortListener;
import app.callbacks.MultiCallbackListener;
import app.dialog.SortDialogFragment;
import app.logging.Logger2;
import app.media.MediaType;
import app.media.helper.AnalyticsTracker;
import app.media.helper.CastCapability;
import app.mvp.base.Presenter;
import app.ui.click.ScrollOrFinishClickListener;
import app.ui.click.SortDisplayClickListener;
import app.ui.click.SortOrSearchClickListener;
import app.ui.listeners.CastPageChangeListener;
import app.ui.listeners.CastPickPagerAdapter;
import app.ui.listeners.CastTabSelectListener;
import app.ui.listeners.MainTaskRunnable;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Picks local videos, photos or audio to cast. The category extra chooses the pages (all items
 * plus folders, or the audio groups); a folder, list or path opens a single page instead.
 */
public class CastMediaPickActivity extends ThemedBaseActivity<Presenter>
        implements SortDialogFragment.OnSortSelectedListener, FolderSortListener {

    public static final Logger2 LOG = new Logger2("CastMediaPickActivity");

    public static final int REQUEST_CODE = 1001;
    /**
     * Replaced in onCreate by the stored sort type, so it only applies until the screen is
     * created.
     */
    public static final int DEFAULT_SORT = 0;

    /**
     * Keys shared by the start methods and onCreate; a renamed key makes onCreate fall back to its
     * defaults.
     */
    private static final String EXTRA_CATEGORY = "extra_cast_pick_category";
    private static final String EXTRA_AUDIO_LIST_TYPE = "extra_cast_pick_audio_list_type";
    private static final String EXTRA_AUDIO_LIST_ID = "extra_cast_pick_audio_list_id";
    private static final String EXTRA_FOLDER_ID = "extra_cast_pick_folder_id";
    private static final String EXTRA_FOLDER_PATH = "extra_cast_pick_folder_path";
    private static final String EXTRA_DETAIL_TITLE = "extra_cast_pick_detail_title";

    public TitleBar titleBar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public View sortButton;
    public View displayModeButton;
    public CastPickPagerAdapter pagerAdapter;

    /**
     * Defaults to VIDEO and is replaced in onCreate from the category extra.
     */
    public MediaType mediaType = MediaType.VIDEO;
    public int sortType = DEFAULT_SORT;
    /**
     * 1-based, as the display mode dialog is opened with displayMode - 1.
     */
    public int displayMode = 1;
    /**
     * Written only by setMode; only value 0 changes the title bar.
     */
    public int mode;

    /**
     * Opens one folder of the given category.
     */
    public static void start(Context context, MediaType mediaType, long folderId, @Nullable String folderPath,
                             @Nullable String title, boolean castConnected) {
        Intent intent = new Intent(context, CastMediaPickActivity.class);
        // The type travels as its ordinal, which onCreate maps back through MediaType.values(), so
        // reordering the enum changes what an older intent opens.
        intent.putExtra(EXTRA_CATEGORY, mediaType.ordinal());
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_FOLDER_PATH, folderPath);
        // A null title becomes "", which onCreate treats as no title and replaces with the
        // category title.
        intent.putExtra(EXTRA_DETAIL_TITLE, title != null ? title : "");
        LOG.d("start: " + mediaType + ", folder " + folderId + ", cast connected " + castConnected);
        context.startActivity(intent);
    }

    /**
     * Opens every item of the category, with its folder (or audio group) pages.
     */
    public static void startForCategory(Context context, MediaType mediaType) {
        // Only the category is set, so onCreate sees folder id -1, no list type and no path; the
        // picker then shows the tabs and every page.
        Intent intent = new Intent(context, CastMediaPickActivity.class);
        intent.putExtra(EXTRA_CATEGORY, mediaType.ordinal());
        context.startActivity(intent);
    }

    /**
     * Both checks look only at the activity's type, so they agree for every activity.
     */
    public static boolean isInCastPickMode(Activity activity) {
        return activity instanceof CastMediaPickActivity;
    }

    /**
     * Items opened from the picker are cast, so the picker may be left afterwards.
     */
    public static boolean isCancelable(Activity activity) {
        return activity instanceof CastMediaPickActivity;
    }

    public static boolean isCastConnected(Activity activity) {
        // Needs both the picker screen and a ready cast session; either one alone gives false.
        return activity instanceof CastMediaPickActivity && CastCapability.isReady();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_media_pick);

        Intent intent = getIntent();
        int category = intent.getIntExtra(EXTRA_CATEGORY, 0);
        MediaType[] types = MediaType.values();
        // A missing or out-of-range ordinal falls back to VIDEO, so a category of -1, or one past
        // the last constant, opens videos.
        mediaType = category >= 0 && category < types.length ? types[category] : MediaType.VIDEO;
        String listTypeName = intent.getStringExtra(EXTRA_AUDIO_LIST_TYPE);
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // non-empty text.
        AudioListType listType = TextUtils.isEmpty(listTypeName) ? null : AudioListType.valueOf(listTypeName);
        long listId = intent.getLongExtra(EXTRA_AUDIO_LIST_ID, -1L);
        long folderId = intent.getLongExtra(EXTRA_FOLDER_ID, -1L);
        String folderPath = intent.getStringExtra(EXTRA_FOLDER_PATH);
        String detailTitle = intent.getStringExtra(EXTRA_DETAIL_TITLE);
        // A folder, an audio list or a path narrows the picker to that one page.
        boolean singlePage = folderId != -1L || listType != null || !TextUtils.isEmpty(folderPath);
        // Starts with the stored sort type, the value onSortSelected saves under "sort_type".
        sortType = AnalyticsTracker.getSortType(this);

        titleBar = findViewById(R.id.v_title_bar);
        String title;
        // An explicit detail title wins. Otherwise VIDEO and PHOTO get their own titles, and any
        // other type, audio included, gets the tracks title.
        if (!TextUtils.isEmpty(detailTitle)) {
            title = detailTitle;
        } else if (mediaType == MediaType.VIDEO) {
            title = getString(R.string.videos);
        } else if (mediaType == MediaType.PHOTO) {
            title = getString(R.string.cast_tab_photos);
        } else {
            title = getString(R.string.mu_tracks);
        }
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, title)
                .showBackButton(new ScrollOrFinishClickListener(this, 1))
                .apply();

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        sortButton = findViewById(R.id.ib_sort);
        displayModeButton = findViewById(R.id.ib_display_mode);
        // Both buttons get this activity and mode 1; what they do on a click is decided inside
        // those listeners.
        sortButton.setOnClickListener(new SortOrSearchClickListener(this, 1));
        displayModeButton.setOnClickListener(new SortDisplayClickListener(this, 1));

        // The adapter builds the pages from the parsed extras; null is passed for one parameter
        // and the list type may also be null.
        pagerAdapter = new CastPickPagerAdapter(this, mediaType, singlePage, folderId, folderPath, null,
                listType, listId, detailTitle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new CastPageChangeListener(this));
        tabLayout.addOnTabSelectedListener(new CastTabSelectListener(this));
        // attach must follow setAdapter, because TabLayoutMediator needs the pager's adapter when
        // it attaches.
        new TabLayoutMediator(tabLayout, viewPager, new MultiCallbackListener(this, 0)).attach();
        // One page needs no tabs.
        tabLayout.setVisibility(singlePage ? View.GONE : View.VISIBLE);
        // Sets the sort and display buttons for the first page right away, before any page
        // callback has run.
        onPageChanged(0);

        // Network and device checks run once the screen is shown.
        viewPager.post(new MainTaskRunnable(this, 0));
    }

    /**
     * The page shown now; ViewPager2 tags its fragments "f" + item id.
     */
    @Nullable
    public Fragment getCurrentFragment() {
        // Returns null before onCreate has set the adapter, so callbacks arriving earlier forward
        // nothing.
        if (pagerAdapter == null) {
            return null;
        }
        long itemId = pagerAdapter.getItemId(viewPager.getCurrentItem());
        return getSupportFragmentManager().findFragmentByTag("f" + itemId);
    }

    /**
     * Sorting and display modes apply to the all-items grid of videos and photos only.
     */
    public void onPageChanged(int position) {
        // Page 0 of videos shows both buttons, page 1 of videos hides them, and audio hides them
        // on every page.
        boolean gridPage = position == 0 && mediaType != MediaType.AUDIO;
        sortButton.setVisibility(gridPage ? View.VISIBLE : View.GONE);
        displayModeButton.setVisibility(gridPage ? View.VISIBLE : View.GONE);
    }

    public void setTabSelected(@Nullable TabLayout.Tab tab, boolean selected) {
        // A null tab or a tab without a custom view is ignored, so only custom tab views show the
        // selected state.
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView != null) {
            customView.setSelected(selected);
        }
    }

    /**
     * Mode 0 is the normal view mode of the title bar.
     */
    public void setMode(int mode) {
        // Any mode other than 0 is only stored, without touching the title bar.
        this.mode = mode;
        if (mode == 0) {
            titleBar.switchMode(TitleBar.TitleMode.View);
        }
    }

    @Override
    public void onSortSelected(int sortType) {
        // The choice is kept in memory and saved under "sort_type", then passed to the visible
        // page only if that page implements the sort listener.
        this.sortType = sortType;
        AnalyticsTracker.PREFS.putInt(this, sortType, "sort_type");
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SortDialogFragment.OnSortSelectedListener) {
            ((SortDialogFragment.OnSortSelectedListener) fragment).onSortSelected(sortType);
        }
    }

    @Override
    public void accept(int displayMode) {
        // Unlike the sort type, the display mode is not saved here; it stays in memory and goes
        // only to a visible page that implements FolderSortListener.
        this.displayMode = displayMode;
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof FolderSortListener) {
            ((FolderSortListener) fragment).accept(displayMode);
        }
    }
}
