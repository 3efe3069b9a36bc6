/*
 * Runs a music search screen with a text box, a list of recent queries kept in shared preferences,
 * and a result list fed by the bound presenter. onCreate wires the views, adapters and listeners,
 * loads the stored history newest first, and registers fragment result listeners for the options
 * sheet, the delete confirmation and the rename dialog. As a FolderListView, the activity receives
 * results in onFoldersLoaded and answers the other presenter callbacks with a toast. After a
 * delete or a rename it also re-runs the search with the current query. saveSearchHistory is a
 * static helper that keeps the history in music_config under search_history, with entries joined
 * by "|||".
 */
package com.music.components.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.view.AudioFilterView;
import app.audio.view.FolderListView;
import app.audio2.PlaybackLauncher;
import app.logging.Logger2;
import app.dialogs.AudioOptionsFragment;
import app.listeners.ClearHistoryClickListener;
import app.listeners.DeleteConfirmationListener;
import app.listeners.MUSearchActivityHolder;
import app.listeners.MusicSearchResultListener;
import app.listeners.SearchEditorActionListener;
import app.listeners.SearchTextWatcher;
import app.listeners.ShowSearchKeyboardRunnable;
import app.listeners.TitleMatchComparator;
import app.music.list.SearchHistoryAdapter;
import app.music.list.SearchResultAdapter;
import app.callbacks2.IndexedClickListener;
import app.presenter.PresenterBinding;
import app.ui.listeners.ActivityClickListener;

import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.presenters.MUSearchPresenter;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import ui.dialog.input.TextInputDialog;


@PresenterBinding(MUSearchPresenter.class)
public class MUSearchActivity extends ThemedBaseActivity<AudioFilterView> implements FolderListView {
    /**
     * Zero serves here as Context.MODE_PRIVATE, View.VISIBLE, Toast.LENGTH_SHORT and plain zero.
     */
    public static final int NO_FLAG = 0;
    static {
        String key = Logger2.tag;
    }

    public ImageView backButton;
    public ImageView clearQueryButton;
    public TextView clearAllView;
    public RecyclerView historyList;
    public SearchHistoryAdapter historyAdapter;
    public RelativeLayout historyContainer;
    public EditText searchInput;
    public RecyclerView resultList;
    public SearchResultAdapter resultAdapter;
    public TextView noResultView;
    /**
     * Current search text. onFoldersLoaded copies it to the result adapter and the sort
     * comparator, and it is passed to search() again after a delete or a rename.
     */
    public String query = "";

    /**
     * Hides the soft keyboard tied to the search box's window; if the system returns no input
     * service, nothing happens.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), NO_FLAG);
        }
    }

    @Override
    public final int getDecorFlags() {
        return 15;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mu_search);
        this.backButton = findViewById(R.id.iv_search_back);
        this.clearQueryButton = findViewById(R.id.iv_search_close);
        this.searchInput = findViewById(R.id.et_search);
        this.resultList = findViewById(R.id.rv_search_result);
        this.historyList = findViewById(R.id.rv_search_history);
        this.historyContainer = (RelativeLayout) findViewById(R.id.rl_recent_searches_container);
        this.noResultView = (TextView) findViewById(R.id.tv_search_no_result);
        this.clearAllView = (TextView) findViewById(R.id.tv_clear_all);
        this.backButton.setOnClickListener(new IndexedClickListener(this, 2));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.clearQueryButton.setOnClickListener(new ActivityClickListener(this, 1));
        this.clearAllView.setOnClickListener(new ClearHistoryClickListener(this, 0));
        this.resultAdapter = new SearchResultAdapter(this);
        this.resultList.setLayoutManager(new LinearLayoutManager(this));
        this.resultList.setAdapter(this.resultAdapter);
        this.historyAdapter = new SearchHistoryAdapter();
        this.historyList.setLayoutManager(new LinearLayoutManager(this));
        this.historyList.setAdapter(this.historyAdapter);
        // Each adapter gets its own holder instance wrapping this activity.
        this.resultAdapter.host = new MUSearchActivityHolder(this);
        this.historyAdapter.listener = new MUSearchActivityHolder(this);
        // Reads the history string; a missing or empty value hides the recent searches block
        // entirely.
        SharedPreferences prefs = getSharedPreferences("music_config", NO_FLAG);
        String history = prefs == null ? null : prefs.getString("search_history", null);
        if (history == null || history.isEmpty()) {
            this.historyContainer.setVisibility(View.GONE);
        } else {
            this.historyContainer.setVisibility(NO_FLAG);
            // The separator is escaped because split takes a regex, where | means alternation.
            // Entries are stored oldest first, so reversing shows the newest first: "a|||b|||c"
            // becomes c, b, a. Arrays.asList gives a fixed-size list over the array, which reverse
            // can reorder in place.
            List<String> recentQueries = Arrays.asList(history.split("\\|\\|\\|"));
            Collections.reverse(recentQueries);
            this.historyAdapter.history = recentQueries;
            this.historyAdapter.notifyDataSetChanged();
        }
        this.searchInput.postDelayed(new ShowSearchKeyboardRunnable(this), 100L);
        // These listeners are bound to this activity's lifecycle, so results are delivered only
        // while it is at least started.
        getSupportFragmentManager().setFragmentResultListener("audio_options", this, new MusicSearchResultListener(this));
        getSupportFragmentManager().setFragmentResultListener("result_delete_confirmation", this, new DeleteConfirmationListener(this));
        // Rename dialog result: the dialog carries the file path as its extra data.
        getSupportFragmentManager().setFragmentResultListener("text_input", this, (requestKey, result) -> {
            String newTitle = result.getString("user_input", null);
            // A null user_input leaves the dialog open and starts no rename. Otherwise the
            // presenter renames first, and then the dialog, looked up by its tag, is dismissed if
            // it is still attached.
            if (newTitle != null) {
                ((MUSearchPresenter) presenterHolder.getPresenter()).renameAudio(result.getString("extra_data"), newTitle);
                TextInputDialog dialog = (TextInputDialog) getSupportFragmentManager().findFragmentByTag("TextInputDialogFragment");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Shows the deleted toast and re-runs the current search to refresh the results. When the flag
     * is true and the playback launcher has no queue, it also starts the player with this activity
     * as context.
     */
    @Override
    public final void setLoading(boolean isLoading) {
        Toast.makeText(this, R.string.deleted, NO_FLAG).show();
        ((MUSearchPresenter) presenterHolder.getPresenter()).search(this.query);
        if (isLoading && !PlaybackLauncher.hasQueue()) {
            PlaybackLauncher.initPlayer(this);
        }
    }

    /**
     * An empty result shows the no-result text and hides the list, but leaves the adapter's old
     * items in place. Otherwise the list is sorted in place by a comparator built from the current
     * query, so the caller's list object itself is reordered and then handed to the adapter.
     */
    @Override
    public final void onFoldersLoaded(ArrayList folders) {
        if (folders.isEmpty()) {
            this.noResultView.setVisibility(NO_FLAG);
            this.resultList.setVisibility(View.GONE);
            return;
        }
        this.resultAdapter.query = this.query;
        this.noResultView.setVisibility(View.GONE);
        this.resultList.setVisibility(NO_FLAG);
        String currentQuery = this.query;
        folders.sort(new TitleMatchComparator(currentQuery));
        SearchResultAdapter adapter = this.resultAdapter;
        adapter.items = folders;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only shows a short toast, as onLoadStart and dismiss below also do; the text depends on the
     * callback, not on any argument.
     */
    @Override
    public final void onRetry() {
        Toast.makeText(this, R.string.mu_removed_from_favorites, NO_FLAG).show();
    }

    @Override
    public final void onLoadStart() {
        Toast.makeText(this, R.string.rename_failure, NO_FLAG).show();
    }

    @Override
    public final void dismiss() {
        Toast.makeText(this, R.string.mu_added_to_favorites, NO_FLAG).show();
    }

    /**
     * Builds the options sheet for one track from eight options in a fixed order. The third is
     * chosen by hasMatch: true offers removal from favorites and false offers adding to them. The
     * id passed is 0L and the list type is TRACK. Title, queryPrefix, path and position go through
     * unchanged, and showSafely adds the sheet under the tag AudioOptionsBottomSheetFragment.
     */
    @Override
    public final void onDownloadInfo(String title, String queryPrefix, boolean hasMatch, int position, String path) {
        ArrayList<AudioOption> options = new ArrayList<>();
        options.add(AudioOption.PLAY_NEXT);
        options.add(AudioOption.ADD_TO_QUEUE);
        options.add(hasMatch ? AudioOption.REMOVE_FROM_FAVORITES : AudioOption.ADD_TO_FAVORITES);
        options.add(AudioOption.ADD_TO_PLAYLIST);
        options.add(AudioOption.SHARE);
        options.add(AudioOption.RENAME);
        options.add(AudioOption.DELETE);
        options.add(AudioOption.DETAIL);
        AudioOptionsFragment.newInstance(options, 0L, title, queryPrefix, path, AudioListType.TRACK, position).showSafely(this, "AudioOptionsBottomSheetFragment");
    }

    /**
     * Returns the root view found by id, or null when the current layout has none.
     */
    @Override
    @Nullable
    public final View getContentView2() {
        return findViewById(com.ironsource.adqualitysdk.sdk.R.id.root_view);
    }

    /**
     * Shows the rename success toast and re-runs the current search, so the results are reloaded
     * after a rename.
     */
    @Override
    public final void setRefreshing(boolean isRenamed) {
        Toast.makeText(this, R.string.rename_success, NO_FLAG).show();
        ((MUSearchPresenter) presenterHolder.getPresenter()).search(this.query);
    }

    // Moves the query to the end of the stored history, keeping at most six entries
    public static void saveSearchHistory(Context context, String query) {
        // Tracks whether the query was already stored. If it was, the query only moves to the end
        // and no entry is added.
        boolean containsOlderQuery = false;
        SharedPreferences preferences = context.getSharedPreferences("music_config", NO_FLAG);
        SharedPreferences.Editor editor = null;
        // A missing preferences object or key counts as empty history. With null preferences no
        // editor is made later, so nothing is saved.
        String history = preferences == null ? null : preferences.getString("search_history", null);
        if (history == null) {
            history = "";
        }
        // Splitting "" gives one empty entry, so an empty history shows up as queries.length 1
        // with queries[0] empty, the case handled below.
        String[] queries = history.split("\\|\\|\\|");
        StringBuilder builder = new StringBuilder();
        int length = queries.length;
        int index = NO_FLAG;
        // Rebuilds the history without any entry equal to the query, which removes every
        // duplicate: "a|||b|||c" with query b gives "a|||c".
        while (index < length) {
            String value = queries[index];
            if (!value.equals(query)) {
                if (builder.length() > NO_FLAG) {
                    builder.append("|||");
                }
                builder.append(value);
            } else {
                containsOlderQuery = true;
            }
            index++;
        }
        String updatedHistory = "";
        // The query was present, so it goes to the end: the example above is stored as
        // "a|||c|||b". The entry count stays the same, or drops if the query appeared more than
        // once.
        if (containsOlderQuery) {
            if (builder.length() > NO_FLAG) {
                builder.append("|||");
            }
            builder.append(query);
            String result = builder.toString();
            SharedPreferences updatedPreferences = context.getSharedPreferences("music_config", NO_FLAG);
            if (updatedPreferences != null) {
                editor = updatedPreferences.edit();
            }
            if (editor != null) {
                editor.putString("search_history", result);
                editor.apply();
                return;
            }
            return;
        }
        // The rebuilt string is thrown away here; a new query either uses the raw history or
        // rebuilds it below.
        builder.setLength(NO_FLAG);
        // With room left, the query is appended to the raw string, or stored alone when the
        // history is empty: "" with query x gives "x".
        if (queries.length < 6) {
            if (queries.length != 1 || !queries[NO_FLAG].isEmpty()) {
                updatedHistory = history + "|||" + query;
            } else {
                updatedHistory = query;
            }
            SharedPreferences updatedPreferences = context.getSharedPreferences("music_config", NO_FLAG);
            if (updatedPreferences != null) {
                editor = updatedPreferences.edit();
            }
            if (editor != null) {
                editor.putString("search_history", updatedHistory);
                editor.apply();
                return;
            }
            return;
        }
        // Six or more entries: the first, oldest entry is skipped, the rest are rejoined and the
        // query is appended. With a through f stored and query g, this saves b through f plus g,
        // six entries. Only one entry is dropped, so a stored list longer than six stays longer
        // than six.
        int startIndex = 1;
        while (true) {
            int current = startIndex;
            if (current >= queries.length) {
                String result = builder.append("|||").append(query).toString();
                SharedPreferences updatedPreferences = context.getSharedPreferences("music_config", NO_FLAG);
                if (updatedPreferences != null) {
                    editor = updatedPreferences.edit();
                }
                if (editor != null) {
                    editor.putString("search_history", result);
                    editor.apply();
                    return;
                }
                return;
            }
            // The builder starts empty after setLength(0), so the first kept entry gets no leading
            // separator.
            if (builder.length() > NO_FLAG) {
                builder.append("|||");
            }
            builder.append(queries[current]);
            startIndex = current + 1;
        }
    }
}
