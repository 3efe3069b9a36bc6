/*
 * Search screen for short plays, bound to DRSearchPresenter through PresenterBinding, which
 * reports back through the SearchView callbacks. Before any query, the popular grid filled by
 * loadPopularDramas is shown. onSearchResult hides that grid and shows either the linear result
 * list or the result grid, depending on its flag, while onSearchFailed empties both result
 * adapters. saveSearchHistory keeps recent queries in shared preferences as one string joined by
 * "|||", with the newest last.
 */
package com.telterel.activities;

import tasks.HotWordsTask;

import textjoin.JoinUtils;

import app.dialog.SearchEditorActionListener;
import app.listeners.SearchTextWatcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;
import com.telterel.presenters.DRSearchPresenter;

import touch.RecyclerTouchListener;

import callbacks.PopularSpanSizeLookup;
import callbacks.SearchHistoryStore;
import callbacks.SearchPopularListener;

import adapters.PopularAdapter;
import adapters.SearchResultGridAdapter;
import adapters.SearchResultListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import app.presenter.PresenterBinding;
import com.welvelix.common.ui.activity.BaseActivity;
import contracts.SearchPresenterContract;
import contract.SearchView;
import core.AppHolder;
import app.logging.Logger2;
import items.ShortPlayItem;
import app.music.list.SearchResultClickListener;
import screen.ScreenUtils;
import app.ui.listeners.ActivityClickListener;
import com.welvelix.thcommon_newsui.ui.activity.BackClickListener;
import app.parcel.Strings;

/**
 * DR搜索页
 */
@PresenterBinding(DRSearchPresenter.class)
public class DRSearchActivity extends BaseActivity<SearchPresenterContract> implements SearchView {
    public static final Logger2 log = new Logger2( "DRSearchActivity");
    public EditText searchEdit;

    public RecyclerView popularList;

    public RecyclerView suggestionList;

    public RecyclerView resultGrid;

    public ImageView backView;

    public ImageView clearView;

    public PopularAdapter popularAdapter;

    public SearchResultListAdapter resultListAdapter;

    public SearchResultGridAdapter resultGridAdapter;

    public TextView emptyText;
    /**
     * Current query text. While it is empty, onSearchResult drops incoming results without
     * touching any view.
     */
    public String query = "";

    public boolean listMode = true;

    /**
     * Rebuilds the stored history so that str ends up last. Entries equal to str are dropped and
     * the rest are copied in order. If str was present it is appended at the end; otherwise it is
     * added as a new entry, and the oldest is removed once ten entries exist. Example: stored
     * "a|||b|||c" with str "b" gives "a|||c|||b".
     */
    public static void saveSearchHistory(Context context, String str) {
        Logger2 logger = log;
        logger.info ( "updating search history...");
        String str2 = SearchHistoryStore.get(context);
        // A missing value is treated as empty, which splits into one empty entry rather than zero
        // entries.
        if (str2 == null) {
            str2 = "";
        }
        final String concat = str2;
        StringBuilder sb2 = new StringBuilder();
        // The separator is escaped because split takes a regular expression, where "|" means
        // alternation.
        String[] split = concat.split("\\|\\|\\|");
        boolean found = false;
        int length = split.length;
        for (int i = 0; i < length; i++) {
            String str4 = split[i];
            // Every entry equal to str is skipped, so all duplicates are removed, not just the
            // first.
            if (!str4.equals(str)) {
                if (sb2.length() > 0) {
                    sb2.append("|||");
                }
                sb2.append(str4);
            } else {
                found = true;
            }
        }
        String concat2 = str;
        String sb22;
        if (!found) {
            // The copy built above is discarded on this path because the stored string is reused
            // or rebuilt below.
            sb2.setLength(0);
            if (split.length < 10) {
                // A lone empty entry means nothing was stored yet, so str becomes the whole
                // history without a leading separator. For example, "" with "x" stores "x", while
                // "a" with "x" stores "a|||x".
                if (split.length != 1 || !split[0].isEmpty()) {
                    concat2 = Strings.concat(concat, "|||", str);
                }
                // Mode 0 is Context.MODE_PRIVATE. When the editor is null the write is skipped
                // without any message.
                SharedPreferences sharedPreferences = context.getSharedPreferences("th_drama_shorts_config", 0);
                SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
                if (editor != null) {
                    editor.putString("search_str_concat", concat2);
                    editor.apply();
                }
            } else {
                // drop the oldest entry to keep at most ten
                for (int i = 1; i < split.length; i++) {
                    if (sb2.length() > 0) {
                        sb2.append("|||");
                    }
                    sb2.append(split[i]);
                }
                // Starting the copy at split[1] drops split[0], the oldest entry, since new
                // queries are always appended at the end. For example, ten stored entries plus one
                // new query still leave ten.
                sb22 = JoinUtils.join(sb2, "|||", str);
                SharedPreferences sharedPreferences = context.getSharedPreferences("th_drama_shorts_config", 0);
                SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
                if (editor != null) {
                    editor.putString("search_str_concat", sb22);
                    editor.apply();
                }
                log.info  ("search history updated");
            }
        } else {
            // move the existing entry to the end
            if (sb2.length() > 0) {
                sb2.append("|||");
            }
            // This path applies no ten-entry cap, because moving an existing query does not change
            // the count.
            sb22 = sb2.append(str).toString();
            SharedPreferences sharedPreferences = context.getSharedPreferences("th_drama_shorts_config", 0);
            SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
            if (editor != null) {
                editor.putString("search_str_concat", sb22);
                editor.apply();
            }
        }
    }

    public final void hideKeyboard() {
        // "input_method" is Context.INPUT_METHOD_SERVICE. The window token comes from searchEdit,
        // so this only works after onCreate has bound that view.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public final void onSearchFailed(boolean z, PSSDK.ErrorInfo errorInfo) {
        Logger2 logger = log;
        logger.error ( "search failed: " + errorInfo, null);
        // Both result adapters get fresh empty lists so no stale results stay visible in either
        // layout.
        SearchResultListAdapter adapter = this.resultListAdapter;
        adapter.items = new ArrayList<>();
        adapter.notifyDataSetChanged();
        SearchResultGridAdapter gridAdapter = this.resultGridAdapter;
        gridAdapter.items = new ArrayList<>();
        gridAdapter.notifyDataSetChanged();
        // When z is true the failure is shown as a short toast and the empty hint is hidden.
        // Otherwise the empty hint is shown instead.
        if (z) {
            emptyText.setVisibility(8);
            Toast.makeText( this, 2131952252, 0).show();
            return;
        }
        emptyText.setVisibility(0);
    }

    @Override
    public final void onSearchResult(ArrayList arrayList, boolean z) {
        // Results that arrive after the query was cleared are ignored, which leaves the popular
        // grid in place.
        if (query.isEmpty()) {
            return;
        }
        popularList.setVisibility(8);
        ArrayList<ShortPlayItem> arrayList2 = new ArrayList<>();
        Iterator it = arrayList.iterator();
        // Each element must be a ShortPlay, and each is wrapped in a ShortPlayItem for the
        // adapters.
        while (it.hasNext()) {
            arrayList2.add(new ShortPlayItem((ShortPlay) it.next()));
        }
        // true selects the linear list and false selects the grid. The other result view is
        // hidden, so only one of them is visible.
        if (z) {
            resultGrid.setVisibility(8);
            suggestionList.setVisibility(0);
            SearchResultListAdapter adapter = this.resultListAdapter;
            adapter.loading = false;
            adapter.items = arrayList2;
            adapter.notifyDataSetChanged();
            return;
        }
        suggestionList.setVisibility(8);
        resultGrid.setVisibility(0);
        SearchResultGridAdapter gridAdapter = this.resultGridAdapter;
        gridAdapter.loading = false;
        gridAdapter.items = arrayList2;
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onPopularDramasLoaded(ArrayList arrayList) {
        PopularAdapter adapter = this.popularAdapter;
        // Clears the adapter's loading flag and replaces its items with the presenter's list as
        // given.
        adapter.loading = false;
        adapter.items = arrayList;
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onBackPressed() {
        // super.onBackPressed is not called. finish together with overridePendingTransition(0, 0)
        // closes the screen with no transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558449);

        // These static fields are overwritten on every create. The new Handler is bound to the
        // main thread's looper because onCreate runs there.
        AppHolder.application = getApplication();
        AppHolder.handler = new Handler();

        searchEdit = (EditText) findViewById ( 2131362349);      //文本框
        popularList = (RecyclerView) findViewById ( 2131363761);
        suggestionList = (RecyclerView) findViewById ( 2131363748);
        resultGrid = (RecyclerView) findViewById ( 2131363760);
        emptyText = (TextView) findViewById ( 2131364147);
        backView = (ImageView) findViewById ( 2131362963);   //回退
        clearView = (ImageView) findViewById ( 2131362972);  //清除

        backView.setOnClickListener(new BackClickListener(this, 15));
        popularList.setOnTouchListener(new RecyclerTouchListener(this, 1));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 1));
        clearView.setOnClickListener(new ActivityClickListener(this, 25));

        /*
         * 热门
         */
        PopularAdapter adapter = new PopularAdapter(this);
        popularAdapter = adapter;
        adapter.listener = new SearchPopularListener(this);
        // The same span count is given to both the grid and PopularSpanSizeLookup.
        int spanCount = ScreenUtils.calculateSpanCount(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(spanCount);
        gridLayoutManager.M = new PopularSpanSizeLookup(this, spanCount);
        popularList.setLayoutManager(gridLayoutManager);
        popularList.setAdapter(this.popularAdapter);

        /*
         * 结果-列表
         */
        SearchResultListAdapter adapter2 = new SearchResultListAdapter(this);
        resultListAdapter = adapter2;
        adapter2.listener = new SearchResultClickListener(this, 27);
        suggestionList.setLayoutManager(new LinearLayoutManager(1));
        suggestionList.setAdapter(this.resultListAdapter);

        /*
         * 结果-宫格
         */
        SearchResultGridAdapter gridAdapter = new SearchResultGridAdapter(this);
        resultGridAdapter = gridAdapter;
        RecyclerView gridResults = this.resultGrid;
        gridResults.setLayoutManager(new GridLayoutManager( ScreenUtils.calculateSpanCount(this)));
        gridResults.setAdapter( this.resultGridAdapter);

        // presenterHolder is inherited from BaseActivity. The popular list arrives later through
        // onPopularDramasLoaded or onPopularDramasFailed. The HotWordsTask posted next runs only
        // after onCreate returns and the current main-thread message finishes.
        presenterHolder.getPresenter().loadPopularDramas();

        (new Handler()).post(new HotWordsTask(this, 29));
    }

    @Override
    public final void onPopularDramasFailed(PSSDK.ErrorInfo errorInfo) {
        Logger2 logger = log;
        logger.error ( "request popular drama failed: " + errorInfo.msg, null);
    }
}
