/*
 * Lists videos loaded by the bound presenter in a one-column grid for the user to pick and add,
 * with tap and drag selection. onCreate wires the views, adapter, drag helper and title bar, then
 * asks the presenter to load videos, which arrive in showVideos. updateSelectionState keeps the
 * add button, select-all icon and count title in step for a given count. The screen stays
 * subscribed to the default EventBus until onDestroy and finishes when a MediaScanUtils event is
 * posted.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.list.SelectVideosAdapter;
import app.view.callback.BaseView;
import callback.ImportVideosPresenterContract;
import app.logging.Logger2;
import app.ui.listeners.BackButtonClickListener;
import app.ui.listeners.ImportVideosClickListener;
import app.ui.listeners.ImportVideosHolder;
import app.ui.listeners.MultiActionClickListener4;
import app.view.callback.MediaScanUtils;
import app.presenter.PresenterBinding;
import app.web.DragSelectHelper;
import app.web.WebConfig;

import com.selsarel.main.ui.presenter.ImportVideosPresenter;
import com.welvelix.common.ui.view.TitleBar;

import selection.DragSelectCallback;

import java.util.ArrayList;
import java.util.Objects;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(ImportVideosPresenter.class)
public class ImportVideosActivity extends VDBaseActivity<ImportVideosPresenterContract> implements BaseView {

    public static final Logger2 LOG11 = Logger2.forClass(ImportVideosActivity.class);

    public SelectVideosAdapter videoAdapter;
    /**
     * Read by the fast scroller's callback each time it decides whether to draw the bar, so
     * setting it after build still takes effect.
     */
    public boolean manyVideos;
    public RecyclerView videoList;
    public Button addButton;
    public TitleBar titleBar;
    public ImageView selectAllIcon;
    public RelativeLayout loadingLayout;
    public RelativeLayout noContentLayout;
    public DragSelectHelper touchListener;
    /**
     * The last all-selected flag passed to updateSelectionState.
     */
    public boolean allSelected=false;

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_import_videos);

        videoList = findViewById(R.id.files_recycler_view);
        loadingLayout = findViewById(R.id.rl_loading);
        noContentLayout = findViewById(R.id.import_video_no_contents);
        titleBar = findViewById(R.id.title_bar);
        selectAllIcon=findViewById(R.id.select_all);
        addButton=findViewById(R.id.btn_add_videos);
        selectAllIcon.setOnClickListener(new MultiActionClickListener4(this,0));
        addButton.setOnClickListener(new BackButtonClickListener(this,0));
        // The add button stays dimmed and disabled until a selection count above zero arrives.
        disableAddButton();

        videoList.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        videoList.setLayoutManager(layoutManager);

        Drawable drawable = getDrawable(R.drawable.bg_fast_scroll_handle);
        // Fails here with a NullPointerException if the handle drawable is missing, before the
        // fast scroller is given it.
        Objects.requireNonNull(drawable);
        // The bar shows only for long lists (showVideos sets manyVideos).
        new FastScrollerBuilder(videoList).setThumbDrawable(drawable).setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar(() -> manyVideos).build();

        videoAdapter = new SelectVideosAdapter(this);
        videoList.setAdapter(videoAdapter);

        // Drag gestures on the list reach DragSelectCallback through this item-touch listener.
        touchListener = new DragSelectHelper(new DragSelectCallback(this));
        videoList.addOnItemTouchListener(touchListener);

        videoAdapter.listener =   new ImportVideosHolder(this);

        TitleBar.LeftButtonInfo backButton = new TitleBar.LeftButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_import_videos_close), new ImportVideosClickListener(this,0));


        TitleBar.Configure configure = titleBar.getConfigure();
        configure.reset();
        configure.setElevation(0.0F);
        configure.setLeftButton(backButton);
        configure.setTitleText(TitleBar.TitleMode.View, getString(R.string.selected_count, 0));
        configure.setTitleTypeface(TitleBar.TitleMode.View,WebConfig.Typefaces.mediumTypeface);
        configure.setTitleTextColor(getColor(R.color.text_common_color_first));
        configure.setBackgroundColor(getColor(R.color.primary_bg_color_for_table));
        configure.setTitleButtonColor(getColor(R.color.text_common_color_first));
        configure.apply();

        // loadingLayout stays visible until showVideos hides it.
        presenterHolder.getPresenter().loadVideos();

        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        // Unregistering matches the register call in onCreate, so no further events reach this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Any posted MediaScanUtils event, delivered on the main thread, closes this screen; the
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockCancelled(MediaScanUtils broadcastNotes) {
        finish();
    }

    @Override
    @Nullable
    public final View getContentView2() {
        return findViewById(R.id.root_view);
    }

    @Override
    public final int getDecorFlags() {
        return 15;
    }

    public final void disableAddButton()
    {
        addButton.setAlpha(0.35f);
        addButton.setEnabled(false);
    }
    /**
     * For example, 3 selected with allSelected false enables the add button at full alpha, shows
     * the plain select icon and puts 3 into the selected_count title. A count of 0 dims the button
     * to 0.35 alpha and disables it.
     */
    public final void updateSelectionState(int selectedCount,boolean allSelected)
    {

        if(selectedCount==0)
            disableAddButton();
        else {
            addButton.setAlpha(1);
            addButton.setEnabled(true);
        }
        this.allSelected=allSelected;
        if(allSelected)
            selectAllIcon.setImageResource(R.drawable.ic_vector_select_h);
        else
            selectAllIcon.setImageResource(R.drawable.ic_vector_select);

        String menuFormat =getString(R.string.selected_count,selectedCount);

        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, menuFormat);
        configure.apply();
    }

    /**
     * An empty list shows the empty layout, hides the list and the select-all icon, and leaves the
     * add button disabled.
     */
    @Override
    public final void showVideos(ArrayList list)
    {
        loadingLayout.setVisibility(View.GONE);
        if (list.isEmpty()) {
            noContentLayout.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
            selectAllIcon.setVisibility(View.GONE);

            disableAddButton();
            return;
        }

        noContentLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
        selectAllIcon.setVisibility(View.VISIBLE);
        // More than 30 videos counts as a large list
        manyVideos = (list.size() > 30);
        // The adapter is given the list as passed in and then redrawn in full.
        videoAdapter.videos = list;
        videoAdapter.notifyDataSetChanged();
    }

}
