/*
 * Lists recent plays for one vault state and keeps the on-screen list, the empty view and the
 * stored history in step. onCreate reads the vault flag, builds the title bar, tip and adapter,
 * then calls loadHistory, which queries PlayHistoryDao on a pool thread and posts the rows back to
 * showHistory on the main thread. showHistory and showEmptyView both replace historyItems and pass
 * it to the adapter, so the field is the list the adapter was last given. Row taps come back
 * through the adapter callback: playback is started for a result so that returning reloads the
 * list, and a close deletes the stored row by path in the background.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.adapter.PlayHistoryAdapter;
import com.selsarel.main.ui.presenter.PlayHistoryPresenter;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.FollowClickListener;
import com.welvelix.thcommon_newsui.ui.activity.IndicesPopupOrFinishClickListener;

import java.util.ArrayList;

import app.database.PlayHistoryDao;
import app.media.helper.AnalyticsTracker;
import app.presenter.PresenterBinding;
import app.ui.listeners.TitleBarActionListener;
import app.view.callback.PlayHistoryView;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The videos played recently, newest first, for the vault or for the normal library ("is_in_vault"
 * int extra, 1 or 0). A tap plays the whole list from that row; a row's close button removes it
 * from the history. A tip above the list shows until the user closes it once.
 */
@PresenterBinding(PlayHistoryPresenter.class)
public class PlayHistoryActivity extends VDBaseActivity<PlayHistoryPresenter> implements PlayHistoryView, PlayHistoryAdapter.PlayHistoryAdapterCallback {
    /**
     * onActivityResult reloads the history only for this code, whatever result code the player
     * returns.
     */
    private static final int REQUEST_CODE_PLAY = 100;

    public View historyTipsView;
    public View emptyView;
    public PlayHistoryAdapter adapter;
    /**
     * Null until the first load ends; each load replaces it whole rather than merging rows.
     */
    public ArrayList<PlayHistoryInfo> historyItems;
    /**
     * Filter for PlayHistoryDao.getByVaultState, taken from the "is_in_vault" extra and 0 when the
     * intent lacks it.
     */
    public int isInVault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        isInVault = getIntent().getIntExtra("is_in_vault", 0);

        TitleBar titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_delete),
                new TitleBar.NameResHolder(getString(R.string.delete_all_history)), new TitleBarActionListener(this, 0)));
        titleBar.getConfigure()
                .showBackButton(R.drawable.th_ic_vector_arrow_back, new IndicesPopupOrFinishClickListener(this, 1))
                .setTitleText(TitleBar.TitleMode.View, R.string.history_record)
                .setViewButtons(buttons)
                .apply();

        historyTipsView = findViewById(R.id.rl_tips);
        boolean tipsRead = AnalyticsTracker.PreferenceManager.getBoolean(this, "has_read_playback_history_tips", false);
        // The preference defaults to false, so on a first visit the tip is visible.
        historyTipsView.setVisibility(tipsRead ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_close).setOnClickListener(new FollowClickListener(this, 1));

        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.rv_play_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayHistoryAdapter(this, "N_PlayHistoryInside", 0, 10);
        adapter.setPlayHistoryAdapterCallback(this);
        recyclerView.setAdapter(adapter);
        // The load is asynchronous, so the list stays empty until its result is posted back.
        loadHistory();
    }

    /**
     * Reads this screen's history rows off the main thread and shows them.
     */
    public void loadHistory() {
        // Copied into a local so the background task uses the value read when the load was
        // requested.
        int vaultState = isInVault;
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList items = new PlayHistoryDao(getApplicationContext()).getByVaultState(vaultState);
            AppContext.runOnMainUiThread(() -> {
                // A result that arrives after the screen started finishing is dropped, so views of
                // a closing activity are not touched.
                if (!isFinishing()) {
                    showHistory(items);
                }
            });
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showHistory(ArrayList items) {
        // Null and empty results both go to showEmptyView, which also clears the adapter so rows
        // from an earlier load do not stay on screen.
        if (items == null || items.isEmpty()) {
            showEmptyView();
            return;
        }
        historyItems = items;
        emptyView.setVisibility(View.GONE);
        adapter.setPlayHistoryList(historyItems);
    }

    @Override
    public void showRecent(ArrayList items) {
        showHistory(items);
    }

    @Override
    public void showEmptyView() {
        historyItems = new ArrayList<>();
        adapter.setPlayHistoryList(historyItems);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onFileClicked(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE_PLAY);
    }

    @Override
    public void onCloseClicked(String path) {
        // The adapter has already dropped the row; the stored entry goes off the main thread.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> new PlayHistoryDao(getApplicationContext()).deleteByPath(path));
        // Checked right after the adapter removed the row, so the empty view appears once the last
        // row is gone.
        onHistoryItemRemoved();
    }

    /**
     * Only ever shows the empty view; it is hidden again only by showHistory receiving rows.
     */
    public void onHistoryItemRemoved() {
        if (historyItems == null || historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playing changes the saved progress and order, so the list is read again.
        if (requestCode == REQUEST_CODE_PLAY) {
            loadHistory();
        }
    }
}
