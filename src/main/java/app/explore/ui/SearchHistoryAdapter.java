/*
 * Shows recent search keywords as rows. When expandable is set, it adds a final toggle row that
 * switches between a capped list and the full list. getItemCount decides how many keyword rows
 * appear, and in expandable mode onBindViewHolder treats the last position as the toggle. One row
 * layout serves both kinds of row, so every bind sets the visibility of both the title and the
 * toggle icon.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newsui.ui.activity.SubtitleLanguageClickListener;
import com.welvelix.thcommon_newsui.ui.activity.TrackSelectionFactory;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * When true, a trailing toggle row is added, and the list is capped while collapsed.
     */
    public boolean expandable = false;
    /**
     * The number of keyword rows shown while collapsed. At the default of 0, a collapsed list
     * shows only the toggle row.
     */
    public int maxVisible = 0;
    public boolean expanded = false;
    public TrackSelectionFactory listener;
    public final ArrayList items = new ArrayList<>();

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_search_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // An empty history shows nothing at all, not even the toggle row.
        if (items.isEmpty())
            return 0;

        if (!expandable)
            return items.size();

        // The extra 1 is the toggle row. With 8 keywords and maxVisible 5, the collapsed list has
        // 6 rows and the expanded list has 9.
        return (expanded ? items.size() : Math.min(maxVisible, items.size())) + 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // In expandable mode the last position is always the toggle row, so keyword indexes never
        // reach it.
        if (expandable && position == getItemCount() - 1) {
            viewHolder.titleView.setVisibility(View.GONE);

            viewHolder.expandView.setVisibility(View.VISIBLE);
            if (viewHolder.adapter.expanded) {
                viewHolder.expandView.setImageResource(R.drawable.ic_vector_expand);
            } else {
                viewHolder.expandView.setImageResource(R.drawable.ic_vector_fold);
            }

            viewHolder.layoutRoot.setOnClickListener(new SubtitleLanguageClickListener(viewHolder, 1));

            return;
        }

        String keyword = (String) items.get(position);

        TextView titleView = viewHolder.titleView;
        titleView.setVisibility(View.VISIBLE);
        // The toggle icon is hidden because this holder may last have been bound as the toggle
        // row.
        viewHolder.expandView.setVisibility(View.GONE);
        titleView.setText(keyword);

        // Each keyword row gets a listener that carries its own keyword text.
        viewHolder.layoutRoot.setOnClickListener(new HistoryClickListener(viewHolder, keyword));
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        // Adapter that created this holder.
        public final SearchHistoryAdapter adapter = SearchHistoryAdapter.this;
        public final FrameLayout layoutRoot;
        public final TextView titleView;
        public final ImageView expandView;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            titleView = itemView.findViewById(R.id.tv_title);
            expandView = itemView.findViewById(R.id.iv_expand);
        }
    }
}
