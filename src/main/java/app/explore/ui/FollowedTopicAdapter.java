/*
 * Lists followed topics as rows that each show a title. Code outside this class fills items, and
 * each element must be a non-null TopicItem. Binding sets the topic name on the title view and
 * attaches a new TopicClickListener built from the holder and that item. The public listener field
 * is assigned from outside.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MainTopicsModuleFragment;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;
import news.model.TopicItem;

public final class FollowedTopicAdapter extends RecyclerView.Adapter {

    public final ArrayList items = new ArrayList<>();
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    public MainTopicsModuleFragment listener;
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder h = ((TopicViewHolder) holder);
        TopicItem item = (TopicItem) items.get(position);
        h.titleView.setText(item.name);
        // The click handler is rebuilt on each bind so that it carries the item this row shows
        // now, not one from an earlier bind.
        h.titleView.setOnClickListener(new TopicClickListener(h, item));
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_followed_item, parent, false);
        return new TopicViewHolder(v);
    }
    
    public final class TopicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives code that holds only the view holder a path back to this adapter.
         */
        public final FollowedTopicAdapter adapter = FollowedTopicAdapter.this;
        public final TextView titleView;
        
        public TopicViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            
        }
    }
}
