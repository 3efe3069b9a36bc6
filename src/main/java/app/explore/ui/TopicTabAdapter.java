/*
 * Draws a strip of topic tabs from a list of title strings. The tab at selectedIndex is shown with
 * selected state, bold type and a visible underline. Each bound row gets a ModeClickListener of
 * type 0 built from its holder. After the owner changes items or selectedIndex, the affected rows
 * need a notify call so they rebind.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newsui.ui.activity.TopicTabHost;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TopicTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public TopicTabHost activity;
    public final ArrayList items = new ArrayList();
    /**
     * Starts at 0, so the first tab is selected before any click; an index past the list
     * highlights no tab.
     */
    public int selectedIndex = 0;

    public final class TopicTabViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets code that holds only the holder reach this adapter.
         */
        public final TopicTabAdapter adapter = TopicTabAdapter.this;
        public final AppCompatTextView tabText;
        public final View tabLine;

        public TopicTabViewHolder(View view) {
            super(view);
            this.tabText = view.findViewById(R.id.tab_tv);
            this.tabLine = view.findViewById(R.id.view_tab_line);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicTabViewHolder topicTabViewHolder = (TopicTabViewHolder) holder;
        // Each element must be a String, since the title is cast directly.
        String tabTitle = (String) this.items.get(position);
        boolean selected = false;
        if (position == this.selectedIndex) {
            selected = true;
        }
        AppCompatTextView appCompatTextView = topicTabViewHolder.tabText;
        appCompatTextView.setText(tabTitle);
        appCompatTextView.setSelected(selected);
        if (selected) {
            // The selected tab uses bold sans-serif and every other tab uses normal sans-serif, so
            // a rebind after a selection change restores the old tab's weight.
            appCompatTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            appCompatTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
        // INVISIBLE rather than GONE keeps the tab height constant whether or not it is selected.
        topicTabViewHolder.tabLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // A fresh listener is built on every bind, tied to this holder.
        topicTabViewHolder.itemView.setOnClickListener(new ModeClickListener(topicTabViewHolder, 0));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TopicTabViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_explore_topics_item, viewGroup, false));
    }
}
