/*
 * Lists past search queries as single text rows; each bind attaches a HistoryClickListener that
 * carries the query back into the search activity through the listener holder.
 */
package app.music.list;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.listeners.MUSearchActivityHolder;

public final class SearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Null shows an empty list rather than failing, as getItemCount returns 0.
     */
    public List<String> history;
    public MUSearchActivityHolder listener;

    public final class SearchHistoryHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SearchHistoryHolder(View view) {
            // The text view is not looked up here; onCreateViewHolder assigns it right after
            // construction.
            super(view);
        }
    }

    @Override
    public final int getItemCount() {
        List<String> list = this.history;
        return list == null ? 0 : list.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        SearchHistoryHolder historyHolder = (SearchHistoryHolder) holder;
        String query = this.history.get(i);
        historyHolder.text.setText(query);
        // A new listener per bind keeps the click tied to the query now shown, since holders are
        // reused across positions.
        historyHolder.itemView.setOnClickListener(new HistoryClickListener(this, query));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mu_item_search_history, viewGroup, false);
        SearchHistoryHolder historyHolder = new SearchHistoryHolder(inflate);
        historyHolder.text = (TextView) inflate.findViewById(R.id.tv_search_history);
        return historyHolder;
    }
}
