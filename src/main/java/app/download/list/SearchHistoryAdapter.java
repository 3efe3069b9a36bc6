/*
 * Lists saved search keywords, one text row each. items and searchActivity are public fields that
 * callers set directly. Each row gets a SearchHistoryClickListener that reads searchActivity from
 * this adapter when tapped.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.SearchActivity;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the list shows no rows.
     */
    public List<String> items;
    /**
     * Read at tap time by the click listener; while null, taps are ignored.
     */
    public SearchActivity searchActivity;

    public final static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView keywordView;
        public final View rootView;

        public SearchHistoryViewHolder(@NonNull final View view) {
            super(view);
            keywordView = view.findViewById(R.id.tv_search_history);
            rootView = view;
        }
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final SearchHistoryViewHolder searchHistoryHolder = (SearchHistoryViewHolder) holder;
        final String keyword = items.get(position);
        searchHistoryHolder.keywordView.setText(keyword);
        // A listener per bind holds this row's keyword, so a recycled row reports its current
        // text.
        searchHistoryHolder.rootView.setOnClickListener(new SearchHistoryClickListener(this, keyword));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new SearchHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
    }
}
