/*
 * Shows a list of audio records loaded by the bound presenter and lets the user filter them by
 * search text, tick them one by one or all at once, and confirm with an add button. onCreate wires
 * the views and listeners, then asks the presenter to load every audio. As a TrackListView, the
 * activity gets onTracksLoaded, which fills both adapter lists, and showTracks, which swaps in
 * only the shown list. The adapter's items list holds the full set and itemList the rows shown, so
 * the selection count in toggleSelectAll covers the full set while bulk ticking touches only the
 * shown rows.
 */
package com.music.components.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.view.SelectionView;
import app.audio.view.TrackListView;
import app.logging.Logger2;
import app.listeners.ImportAudioActivityHolder;
import app.listeners.ImportEditorActionListener;
import app.listeners.ImportSearchTextWatcher;
import app.music.list.ImportAudioAdapter;
import app.presenter.PresenterBinding;
import app.torvetor.ActionClickListener;
import app.torvetor.ClickRouter;
import cache.VideoRecord;

import com.music.presenters.ImportAudioPresenter;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.thcommon_newsui.ui.activity.ToolbarClickListener;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;

@PresenterBinding(ImportAudioPresenter.class)
public class ImportAudioActivity extends ThemedBaseActivity<SelectionView> implements TrackListView {

    /**
     * Shared logger for this screen; onTracksLoaded writes the loaded count to it at debug level.
     */
    public static final Logger2 LOG = new Logger2("ImportAudioActivity");

    public String placeholderKey = "sdkfjsfhhsdfh";

    /**
     * Mirrors the select-all icon: showTracks sets it from the adapter's allSelected() and
     * toggleSelectAll flips it, while onTracksLoaded leaves it as it was.
     */
    public boolean allSelected = false;
    public Button addButton;
    public ImportAudioAdapter adapter;
    public ImageView clearButton;
    public LinearLayout emptyLayout;
    public TextView countView;
    public ImageView selectAllButton;
    public ImageView closeButton;
    public RecyclerView recyclerView;
    public EditText searchInput;
    public TextView titleView;
    /**
     * Current search text, highlighted in the rows; the watcher stores a placeholder that matches
     * nothing while the box is empty.
     */
    public String searchQuery = "sdkfjsfhhsdfh";

    /**
     * Every view, listener and the adapter must be in place before the final presenter call,
     * because the TrackListView callbacks below write to the adapter, count, title and button
     * fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_audio);
        this.emptyLayout = findViewById(R.id.ll_empty);
        this.closeButton = findViewById(com.ironsource.adqualitysdk.sdk.R.id.iv_close);
        this.clearButton = findViewById(R.id.iv_clear);
        this.selectAllButton = findViewById(R.id.iv_select_all);
        TextView title = findViewById(R.id.tv_title);
        this.titleView = title;
        // The title starts at a count of zero until a selection changes it.
        title.setText(getString(R.string.selected_count, 0));
        this.searchInput = findViewById(R.id.et_search);
        this.countView = findViewById(R.id.tv_count);
        this.recyclerView = findViewById(R.id.rv_audios);
        this.addButton = findViewById(R.id.btn_add);
        this.closeButton.setOnClickListener(new ActionClickListener(this, 2));
        this.addButton.setOnClickListener(new ClickRouter(this, 3));
        // Clearing the text lets the search watcher hide this button and show every audio again.
        this.clearButton.setOnClickListener(v -> this.searchInput.setText(""));
        this.searchInput.addTextChangedListener(new ImportSearchTextWatcher(this));
        this.searchInput.setOnEditorActionListener(new ImportEditorActionListener(this));
        this.adapter = new ImportAudioAdapter(this);
        ImportAudioAdapter importAudioAdapter = this.adapter;
        // The adapter's row events go to this holder, built around this activity.
        importAudioAdapter.listener = new ImportAudioActivityHolder(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(importAudioAdapter);
        FastScrollerBuilder fastScrollHelper = new FastScrollerBuilder(this.recyclerView);
        Drawable handleDrawable = getDrawable(R.drawable.bg_fast_scroll_handle);
        // Throws NullPointerException here if the handle drawable cannot be loaded, so a missing
        // resource fails at start-up rather than inside the scroller.
        Objects.requireNonNull(handleDrawable);
        fastScrollHelper.setThumbDrawable(handleDrawable);
        fastScrollHelper.build();
        ((ImportAudioPresenter) presenterHolder.getPresenter()).loadAllAudios();
    }

    /**
     * Writes is_reconstructing as true into every saved state; no code in this class reads the key
     * back.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_reconstructing", true);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Replaces only itemList, the shown rows, and leaves items, the full set, alone. The count
     * text shows the size of this list, e.g. 3 when a filter matches three. The select-all icon
     * follows adapter.allSelected() for these rows. An empty list hides the list view, shows the
     * empty layout and drops the select-all listener, so taps on it do nothing.
     */
    @Override
    public final void showTracks(List<VideoRecord> trackList) {
        this.adapter.itemList = trackList;
        this.adapter.notifyDataSetChanged();
        this.countView.setText(getString(R.string.count_in_all, trackList.size()));
        if (this.adapter.allSelected()) {
            this.allSelected = true;
            this.selectAllButton.setImageResource(R.drawable.mu_icon_select_h);
        } else {
            this.allSelected = false;
            this.selectAllButton.setImageResource(R.drawable.mu_icon_select);
        }
        if (trackList.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.selectAllButton.setOnClickListener(null);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        // Non-empty results route select-all taps through a toolbar listener with code 1, not
        // through the direct lambda set in onTracksLoaded.
        this.selectAllButton.setOnClickListener(new ToolbarClickListener(this, 1));
    }

    /**
     * Resets the screen for a fresh load: the title goes back to zero selected, add is disabled,
     * and the count is set to the loaded size. On an empty list it returns before touching the
     * adapter, so the adapter keeps whatever lists it held. Otherwise items and itemList become
     * the same list object, so flags set through either one are seen by both.
     */
    @Override
    public final void onTracksLoaded(ArrayList trackList) {
        LOG.debug("==============> ImportAudioActivity > onAllAudiosLoaded > trackList.size() is: " + trackList.size());
        this.titleView.setText(getString(R.string.selected_count, 0));
        this.countView.setText(getString(R.string.count_in_all, trackList.size()));
        this.addButton.setEnabled(false);
        if (trackList.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.selectAllButton.setOnClickListener(null);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        this.selectAllButton.setOnClickListener(v -> toggleSelectAll());
        ImportAudioAdapter importAudioAdapter = this.adapter;
        importAudioAdapter.items = trackList;
        importAudioAdapter.itemList = trackList;
        importAudioAdapter.notifyDataSetChanged();
    }

    /**
     * Flips allSelected, then flags or unflags every record in itemList, the rows now shown, and
     * redraws them. The title and the add button then come from a count over items, the full set.
     * With no filter both lists are one object: for 10 records with none ticked, turning it on
     * gives a title of 10 and enables add, and turning it off gives 0 and disables add.
     */
    public final void toggleSelectAll() {
        boolean checked = !this.allSelected;
        this.allSelected = checked;
        int selectedCount = 0;
        if (checked) {
            this.selectAllButton.setImageResource(R.drawable.mu_icon_select_h);
            ImportAudioAdapter importAudioAdapter = this.adapter;
            for (VideoRecord videoRecord : importAudioAdapter.itemList) {
                videoRecord.flagged = true;
            }
            importAudioAdapter.notifyDataSetChanged();
            // Add is enabled here and set again below from the count over the full list.
            this.addButton.setEnabled(true);
        } else {
            this.selectAllButton.setImageResource(R.drawable.mu_icon_select);
            ImportAudioAdapter importAudioAdapter = this.adapter;
            for (VideoRecord videoRecord : importAudioAdapter.itemList) {
                videoRecord.flagged = false;
            }
            importAudioAdapter.notifyDataSetChanged();
            // Add is disabled at once here; the recount below can still enable it when records in
            // items outside the shown rows stay flagged.
            this.addButton.setEnabled(false);
        }
        TextView titleTextView = this.titleView;
        // Counts selections over the full list, not only the filtered one
        ArrayList items = this.adapter.items;
        int size = items.size();
        for (int index = 0; index < size; index++) {
            // items is a raw ArrayList, so each element is cast to VideoRecord to read its flag.
            if (((VideoRecord) items.get(index)).flagged) {
                selectedCount++;
            }
        }
        titleTextView.setText(getString(R.string.selected_count, selectedCount));
        // This call overrides the earlier setEnabled calls, because the count decides. Turning
        // select-all on over an empty shown list, with nothing flagged elsewhere, still leaves add
        // disabled.
        this.addButton.setEnabled(selectedCount > 0);
    }
}
