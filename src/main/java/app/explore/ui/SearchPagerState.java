/*
 * Supplies the three pages of a ViewPager2 on the news search results screen. Each page is a
 * SearchResultFragment that receives the shared keyword and a content type through its arguments.
 * ViewPager2 calls createFragment only for positions below getItemCount.
 */
package app.explore.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.SearchResultFragment;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchResultActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class SearchPagerState extends FragmentStateAdapter {
    @NonNull
    public final FragmentManager fragmentManager;
    @NonNull
    public String keyword;


    public SearchPagerState(@NonNull NewsSearchResultActivity activity, @Nullable String keyword) {
        super(activity);
        this.fragmentManager = activity.getSupportFragmentManager();
        // A null keyword becomes "", so every page gets a non-null keyword argument.
        this.keyword = keyword != null ? keyword : "";
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        final String keyword = this.keyword;
        final String type;
        // Page 0 shows all results (null type), page 1 "video" and page 2 "article". Any other
        // position would also get a null type.
        if (position == 0) {
            type = null;
        } else if (position == 1) {
            type = "video";
        } else if (position == 2) {
            type = "article";
        } else {
            type = null;
        }

        SearchResultFragment searchResultFragment = new SearchResultFragment();
        // Keyword and type go into arguments rather than fields, so the fragment can rebuild its
        // query when the system recreates it.
        Bundle arguments = new Bundle();
        arguments.putString("keyword", keyword);
        arguments.putString("type", type);
        searchResultFragment.setArguments(arguments);
        return searchResultFragment;
    }

    @Override
    public final int getItemCount() {
        // Fixed at three, which matches the three positions handled in createFragment.
        return 3;
    }
}
