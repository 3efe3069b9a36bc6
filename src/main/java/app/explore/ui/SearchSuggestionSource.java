/*
 * RecyclerView adapter for search suggestion keywords. setItems replaces the whole list and
 * refreshes every row; each row shows one keyword in a text view. onCreateViewHolder puts one
 * SearchRecommendClickListener on each row view, which reads the holder's position and this
 * adapter's items at click time and passes the keyword to the listener.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchSuggestionSource extends RecyclerView.Adapter {
    @Nullable
    public SearchSuggestionCallback listener;
    @NonNull
    public final ArrayList items = new ArrayList();

    public interface SearchSuggestionCallback {
        void onItemClick(String keyword);
    }

    public static final class SearchRecommendViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final AppCompatTextView infoText;

        public SearchRecommendViewHolder(@NonNull View view) {
            super(view);
            this.infoText = (AppCompatTextView) view.findViewById(R.id.tv_item_info);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setItems(@NonNull List<String> list) {
        // The list is cleared and refilled in place, so the same list object stays shared with the
        // click listeners.
        this.items.clear();
        this.items.addAll(list);
        // A full refresh is used because the new list can differ in any way from the old one.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        SearchRecommendViewHolder searchRecommendViewHolder = new SearchRecommendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_recommend, viewGroup, false));
        // The listener is attached once per holder, not per bind, since it looks up the position
        // itself on each click.
        searchRecommendViewHolder.itemView.setOnClickListener(new SearchRecommendClickListener(this, searchRecommendViewHolder));
        return searchRecommendViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchRecommendViewHolder viewHolder = (SearchRecommendViewHolder) holder;
        String keyword = (String) this.items.get(position);
        // A null keyword is skipped and the row keeps the text it had.
        if (keyword == null) {
            return;
        }
        viewHolder.infoText.setText(keyword);
    }
}
