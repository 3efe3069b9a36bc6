/*
 * Shows a grid of favorited short plays and supports an edit mode with a delete button. onCreate
 * binds the views, configures the title bar, builds the grid with a span count taken from the
 * screen, and starts the first load. loadFavorites hands the current page to a background task,
 * and FavoritesLoadCallback receives the result. Edit state is held both in the activity's
 * editMode and in the adapter's editMode, and onBackPressed resets both together.
 */
package com.telterel.activities;

import app.ui3.ActionClickListener;
import actions.DeleteClickListener;
import app.explore.ui.ToggleClickListener;

import adapters.FavoritesAdapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.j_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.FavoritesItemClickListener;
import callbacks.FavoritesLoadCallback;
import callbacks.FavoritesSpanSizeLookup;

import com.telterel.model.MyShortPlay;
import com.welvelix.common.ui.view.TitleBar;

import java.util.Iterator;
import java.util.List;

import app.logging.Logger2;
import core.ThreadPool;
import managers.DataManager;
import repository.ShortPlayRepository;
import screen.ScreenUtils;

/**
 * 收藏页
 */
public class DRFavoritesActivity extends AppCompatActivity {
    public static final Logger2 log;

    public TitleBar titleBar;

    public RecyclerView recyclerView;

    public ImageView toggleImage;

    public Button deleteButton;

    public FavoritesAdapter adapter;

    /**
     * Page number passed to the repository load. It starts at 1 and is read at the moment
     * loadFavorites runs.
     */
    public int page = 1;

    public RelativeLayout emptyLayout;

    public TextView emptyText;

    /**
     * Number of grid columns, computed once in onCreate by ScreenUtils.calculateSpanCount.
     */
    public int spanCount;

    /**
     * Mirrors the adapter's editMode. onBackPressed clears both so they stay in step.
     */
    public boolean editMode = false;

    public boolean loading = false;

    static {
        Logger2 logger = new Logger2 ("DRFavoritesActivity");
        log = logger;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onBackPressed() {
        // The adapter's flag, not the activity's, decides whether back leaves edit mode or closes
        // the screen.
        if ( adapter.editMode) {
            toggleImage.setImageResource ( 2131231373);
            // 8 is View.GONE and 0 is View.VISIBLE. The edit toggle stays visible and the delete
            // button is hidden when edit mode ends.
            toggleImage.setVisibility(0);
            deleteButton.setVisibility(8);
            editMode = false;
            FavoritesAdapter adapterX = adapter;
            adapterX.editMode = false;
            // Clearing every item's selected flag means edit mode starts again with nothing
            // chosen. A null item list is skipped.
            List<MyShortPlay> list = adapterX.items;
            if (list != null) {
                Iterator<MyShortPlay> iterator = list.iterator();
                while (iterator.hasNext()) {
                    iterator.next().selected = false;
                }
            }
            // A full refresh is used because both the edit-mode state and every selection flag
            // changed.
            adapterX.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558447);
        titleBar = (TitleBar) findViewById ( 2131363962);     //标题
        recyclerView = (RecyclerView) findViewById ( 2131363617);   //宫格
        toggleImage = (ImageView) findViewById ( 2131363037);      //编辑开关
        deleteButton = (Button) findViewById(2131362094);
        emptyText = (TextView) findViewById ( 2131364145);      //没有内容提示
        emptyLayout = (RelativeLayout) findViewById ( 2131363688);
        toggleImage.setOnClickListener(new ToggleClickListener(this, 27));
        deleteButton.setOnClickListener(new DeleteClickListener(this, 17));

        TitleBar.LeftButton leftButton = new TitleBar.LeftButton ( new TitleBar.IconRes ( 2131231336), new ActionClickListener(this, 24));
        TitleBar.Configurator configureX = titleBar.getConfigure();
        // The configurator is reset before any field is written and applied only after all of them
        // are set.
        configureX.reset();
        TitleBar titleBarX = configureX.titleBar;
        titleBarX.elevation = 0.0f;
        titleBarX.leftButton = leftButton;
        configureX.setTitleTypeface(Typeface.create("sans-serif-medium", 0));
        configureX.setTitle(2131952241);
        titleBarX.titleTextColor = ContextCompat.getColor(this, 2131100773);
        titleBarX.backgroundColor = ContextCompat.getColor(this, 2131099743);
        titleBarX.iconColor = ContextCompat.getColor(this, 2131100773);
        configureX.apply();
        adapter = new FavoritesAdapter(this);
        adapter.listener = new FavoritesItemClickListener(this);
        // Computed before the layout manager is created because GridLayoutManager receives the
        // column count in its constructor.
        spanCount = ScreenUtils.calculateSpanCount(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(spanCount);
        gridLayoutManager.M = new FavoritesSpanSizeLookup(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The first load passes false, and that flag is handed on to FavoritesLoadCallback.
        loadFavorites(false);
    }

    public final void updateDeleteButton() {
        // Only tints and enables the delete button. Nothing in this method disables it again.
        ColorStateList colorStateList = ContextCompat.getColorStateList(this, 2131100712);
        deleteButton.setBackgroundTintList(colorStateList);
        deleteButton.setEnabled( true);
    }

    /**
     * Does nothing when DataManager.instance is null, so no load starts. The holder must be a
     * ShortPlayRepository for the cast to succeed. The task runs on ThreadPool.executor, and its
     * callback carries z along with this activity.
     */
    public final void loadFavorites(boolean z) {
        DataManager.Holder holder = DataManager.instance;
        if (holder != null) {
            // page is copied here, so a later change to the field does not affect a request
            // already built.
            int i = page;
            FavoritesLoadCallback favoritesLoadCallback = new FavoritesLoadCallback(this, z);
            ShortPlayRepository shortPlayRepository = (ShortPlayRepository) holder;
            j_2 task = new j_2( shortPlayRepository.store, i, favoritesLoadCallback, 1);
            ThreadPool.executor.execute(task);
        }
    }
}
