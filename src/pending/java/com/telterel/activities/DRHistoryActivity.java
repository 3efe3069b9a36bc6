/*
 * Shows the viewing history as a vertical list. onCreate resets page and loading, binds the list
 * to a HistoryAdapter, and configures the title bar with a back button and one tinted menu item.
 * It then starts the first page load on ThreadPool.executor with a HistoryLoadCallback attached,
 * but only when HistoryManager.instance is set.
 */
package com.telterel.activities;

import app.ui2.HistoryLoadCallback;

import actions.HistoryBackListener;

import loaders.HistoryLoadTask;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.TitleBar;

import adapters.HistoryAdapter;

import java.util.ArrayList;

import app.logging.Logger2;
import core.ThreadPool;
import managers.HistoryManager;
import menus.MenuClickListener;
import repository.HistoryRepository;

/**
 * 观看历史
 */
public class DRHistoryActivity extends AppCompatActivity {
    public static final Logger2 log = new Logger2("DRHistoryActivity");
    /**
     * Reset to 1 in onCreate, which passes it to the first HistoryLoadTask.
     */
    public int page;

    public TitleBar titleBar;

    public RecyclerView recyclerView;

    public HistoryAdapter adapter;

    public TextView emptyText;

    public RelativeLayout emptyLayout;

    public boolean loading;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558448);
        page = 1;
        loading = false;
        titleBar = (TitleBar) findViewById ( 2131363962);     //标题
        recyclerView = (RecyclerView) findViewById ( 2131363617);   //列表
        adapter = new HistoryAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setAdapter(adapter);

        emptyText = (TextView) findViewById ( 2131364146);      //没有内容提示
        emptyLayout = (RelativeLayout) findViewById ( 2131363688);
  
        // The anonymous listener overrides nothing, so the adapter gets a non-null listener with
        // no behaviour of its own.
        adapter.listener = new HistoryAdapter.Listener() {
        };

        // The menu list is built first so it can be assigned to titleBarX.menuItems before apply
        // runs.
        ArrayList<TitleBar.MenuItem> arrayList = new ArrayList<>();
        TitleBar.MenuItem menuItem = new TitleBar.MenuItem(new TitleBar.IconRes(2131231343), new TitleBar.TextRes(getString(2131952235)), new MenuClickListener(this, 17));
        // tinted together with tintColorRes colors the menu icon with the same color resource used
        // below for the title text and icons.
        menuItem.tinted = true;
        menuItem.tintColorRes = 2131100773;
        arrayList.add ( menuItem);

        TitleBar.LeftButton leftButton = new TitleBar.LeftButton(new TitleBar.IconRes(2131231336), new HistoryBackListener(this, 20));
        TitleBar.Configurator configureX = titleBar.getConfigure();
        configureX.reset();
        TitleBar titleBarX = configureX.titleBar;
        titleBarX.elevation = 0.0f;
        titleBarX.leftButton = leftButton;
        configureX.setTitleTypeface(Typeface.create("sans-serif-medium", 0));
        configureX.setTitle(2131952243);
        titleBarX.menuItems = arrayList;
        configureX.setMenuMode(0);
        titleBarX.titleTextColor = ContextCompat.getColor(this, 2131100773);
        titleBarX.backgroundColor = ContextCompat.getColor(this, 2131099743);
        titleBarX.iconColor = ContextCompat.getColor(this, 2131100773);
        configureX.apply();

        // When HistoryManager.instance is null nothing is loaded and the list stays empty.
        // Otherwise the holder must be a HistoryRepository for the cast to succeed.
        HistoryManager.Holder holder = HistoryManager.instance;
        if (holder != null) {
            // page is copied at this point, so a fresh create always asks for page 1.
            int hx = page;
            HistoryLoadCallback historyLoadCallback = new HistoryLoadCallback(this, 21);
            HistoryRepository historyRepository = (HistoryRepository) holder;
            HistoryLoadTask task = new HistoryLoadTask(historyRepository.store, hx, historyLoadCallback, 2);
            ThreadPool.executor.execute(task);
        }
    }

}
