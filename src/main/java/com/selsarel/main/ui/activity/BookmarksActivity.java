/*
 * Lists, filters and edits browser bookmarks, with a bound presenter doing the loading and saving.
 * onStart asks the presenter to load, and its answer arrives in showBookmarks, which refills the
 * adapter's full list and reapplies the current search text. Edit mode, search mode and the
 * selection bar are coordinated through setEditMode, searchBookmarks and onSelectionChanged, which
 * all read the shared adapter fields allItems, displayItems and selectedItems. Back first leaves
 * edit mode, then leaves search, and only then closes the screen.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.presenter.BookmarksPresenter;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Locale;

import app.download.list.BookmarksAdapter;
import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.ui.listeners.BookmarkDeleteClickListener;
import app.ui.listeners.BookmarkSelectionListener;
import app.ui.listeners.BookmarksActivityHolder;
import app.ui.listeners.BookmarksTitleListener;
import app.ui.listeners.SwitchClickListener;
import app.view.callback.BookmarksContract;
import app.view.callback.BookmarksView;
import com.selsarel.main.model.BookmarkInfo;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The browser's bookmarks. A tap returns the bookmark's URL to the browser ("result_bookmark_url");
 * a long press enters edit mode, where bookmarks are selected, renamed, deleted or dragged into a
 * new order. The search button filters by title and URL.
 */
@PresenterBinding(BookmarksPresenter.class)
public class BookmarksActivity extends VDBaseActivity<BookmarksContract> implements BookmarksView {
    public static final Logger2 LOG = Logger2.of(BookmarksActivity.class);
    /**
     * Same value, 1001, as CastMediaPickActivity's REQUEST_CODE.
     */
    public static final int REQUEST_CODE = 1001;

    public TitleBar titleBar;
    public BookmarksAdapter adapter;
    // The same adapter; listeners reach it under either name.
    public BookmarksAdapter bookmarksAdapter;
    public View emptyView;
    // Bottom bar shown while bookmarks are selected; the rename action needs exactly one.
    public View selectionActionView;
    public View singleSelectionActionView;
    public boolean inEditMode;
    /**
     * Starts empty rather than null, so the first filter shows every bookmark and leaving edit
     * mode may hand the order to the presenter.
     */
    public String searchText = "";

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class has already finished the activity, so no views are
        // inflated or bound for a closing screen.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_bookmarks);
        titleBar = findViewById(R.id.title_bar);
        emptyView = findViewById(R.id.empty_view);
        selectionActionView = findViewById(R.id.ll_actions);
        singleSelectionActionView = findViewById(R.id.ll_rename);
        findViewById(R.id.ll_delete).setOnClickListener(new BookmarkDeleteClickListener(this));
        // Acts only when exactly one bookmark is selected. The selection holds bookmark ids, so
        // its single element is cast to Long before it goes to the presenter.
        singleSelectionActionView.setOnClickListener(v -> {
            if (adapter.selectedItems.size() == 1) {
                getPresenter().removeBookmark((Long) adapter.selectedItems.get(0));
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_bookmarks);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookmarksAdapter(this);
        // Both fields point to the same adapter instance, so state set through one is seen through
        // the other.
        bookmarksAdapter = adapter;
        adapter.presenter = new BookmarksActivityHolder(this);
        recyclerView.setAdapter(adapter);

        ArrayList<TitleBar.TitleButtonInfo> viewButtons = new ArrayList<>();
        // In view mode the title bar offers search and edit; edit mode offers select all.
        viewButtons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_search),
                new TitleBar.NameResHolder(R.string.search), (view, info, index) -> titleBar.switchMode(TitleBar.TitleMode.Search)));
        viewButtons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_edit),
                new TitleBar.NameResHolder(R.string.edit), (view, info, index) -> setEditMode(true)));
        ArrayList<TitleBar.TitleButtonInfo> editButtons = new ArrayList<>();
        editButtons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_select),
                new TitleBar.NameResHolder(R.string.select_all), new BookmarkSelectionListener(this, false)));
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.bookmarks)
                .showBackButton(new SwitchClickListener(this, 0))
                .setViewButtons(viewButtons)
                .setEditButtons(editButtons)
                .setExitEditModeButtonOnClick(v -> setEditMode(false))
                .setSearchTextChangedListener(new BookmarksTitleListener(this))
                .setSearchExitButtonOnClickListener(v -> {
                    titleBar.switchMode(TitleBar.TitleMode.View);
                    searchBookmarks("");
                })
                .apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so edits made while the screen was hidden show when it returns.
        getPresenter().loadBookmarks();
    }

    @Override
    public void onBackPressed() {
        // Order matters: with edit mode on inside a search, the first back press leaves edit mode,
        // the second clears the search, and the third closes the screen.
        if (inEditMode) {
            setEditMode(false);
            return;
        }
        if (titleBar != null && titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.switchMode(TitleBar.TitleMode.View);
            searchBookmarks("");
            return;
        }
        super.onBackPressed();
    }

    /**
     * Edit mode shows the selection marks and drag handles; leaving it clears the selection and
     * saves the order the bookmarks were dragged into.
     */
    public void setEditMode(boolean edit) {
        // Repeated calls with the current mode do nothing, so the selection is not cleared twice
        // and the order is not sent again.
        if (inEditMode == edit) {
            return;
        }
        inEditMode = edit;
        adapter.selectionMode = edit;
        if (edit) {
            titleBar.switchMode(TitleBar.TitleMode.Edit);
            // INVISIBLE keeps the bar's space in edit mode while nothing is selected; leaving edit
            // mode uses GONE to drop the space.
            selectionActionView.setVisibility(adapter.selectedItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            adapter.clearSelection();
            titleBar.switchMode(TitleBar.TitleMode.View);
            selectionActionView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(searchText)) {
                // Only runs when no search text is set. The display list is copied, so later
                // adapter changes do not reach the list the presenter received.
                getPresenter().addBookmarks(new ArrayList(adapter.displayItems));
            }
        }
        // Refreshes the count title, then rebinds every row so the selection marks and drag
        // handles appear or disappear together.
        onSelectionChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the bookmarks whose title or URL contains text; empty text shows all.
     */
    public void searchBookmarks(String text) {
        // Turns null into "", so the filter and the later isEmpty checks always get a non-null
        // string.
        searchText = text == null ? "" : text;
        adapter.filter(searchText);
        // A search that matches nothing shows the empty view, because the count checked is taken
        // after filtering.
        refreshEmptyView();
    }

    /**
     * The edit-mode title counts the selected bookmarks.
     */
    public void onSelectionChanged() {
        // The count title exists only in edit mode, and the title bar is null before onCreate has
        // run.
        if (titleBar == null || !inEditMode) {
            return;
        }
        // For example, 2 selected out of 5 shown gives "2/5"; the second number is the filtered
        // count, not the total.
        titleBar.updateTitleText(TitleBar.TitleMode.Edit,
                String.format(Locale.getDefault(), "%d/%d", adapter.selectedItems.size(), adapter.displayItems.size()));
    }

    @Override
    public void showBookmarks(ArrayList items) {
        // Replaces the list rather than appending to it; a null result leaves it empty, and the
        // current search is applied again to the new data.
        adapter.allItems.clear();
        if (items != null) {
            adapter.allItems.addAll(items);
        }
        adapter.filter(searchText);
        onSelectionChanged();
        refreshEmptyView();
    }

    @Override
    public void refreshBookmarks() {
        getPresenter().loadBookmarks();
    }

    /**
     * The rename action: the bookmark's title and URL in two fields; OK saves them and the list
     * reloads.
     */
    @Override
    public void showRenameBookmark(BookmarkInfo bookmark) {
        // Both fields start with the current values. OK sends the bookmark id with whatever text
        // the fields hold at that moment, and Cancel changes nothing.
        EditText titleInput = new EditText(this);
        titleInput.setText(bookmark.title);
        EditText urlInput = new EditText(this);
        urlInput.setText(bookmark.url);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(titleInput);
        fields.addView(urlInput);
        new AlertDialog.Builder(this)
                .setTitle(R.string.rename)
                .setView(fields)
                .setPositiveButton(R.string.ok, (dialog, which) -> getPresenter().updateBookmark(bookmark.id,
                        titleInput.getText().toString(), urlInput.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void refreshEmptyView() {
        // getItemCount reflects the filtered list, so a search with no matches also shows the
        // empty view.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
