/*
 * Renders TopicItem entries as chips whose look follows each item's follow state. Binding paints
 * the chip as followed or unfollowed and installs a fresh ActionClickListener3 of kind 0. A tap
 * then flips the state and rebinds that chip through this adapter. When owner is set, the tap also
 * rebuilds the owner fragment's selected-topic strings. The items list is filled from outside, and
 * owner may stay null.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MainTopicsModuleFragment;

import java.util.ArrayList;

import news.model.TopicItem;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class TopicChipAdapter extends RecyclerView.Adapter {
    /**
     * Fragment whose selection strings are rebuilt after each chip tap; when null, a tap only
     * toggles the chip.
     */
    public MainTopicsModuleFragment owner;
    /**
     * TopicItem list in display order, filled by the caller. This adapter adds nothing to it, so
     * whoever changes it must notify the adapter.
     */
    public final ArrayList items;

    public TopicChipAdapter() {
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        TopicChipViewHolder topicChipViewHolder = (TopicChipViewHolder) holder;
        TopicItem topicItem = (TopicItem) this.items.get(i);

        ImageView iconView = topicChipViewHolder.iconView;
        View dividerView = topicChipViewHolder.dividerView;
        View rootView = topicChipViewHolder.rootLayout;
        TextView titleView = topicChipViewHolder.titleView;
        titleView.setText(topicItem.name);
        // Only followState 1 is drawn as followed. Any other value gets the unfollowed background,
        // text color, divider color and icon, which matches the click toggle treating non-1 as
        // unfollowed.
        if (topicItem.followState == 1) {
            rootView.setBackgroundResource(oneplayer.local.web.video.player.downloader.vault.R.drawable.bg_topic_followed);
            titleView.setTextColor(topicChipViewHolder.itemView.getContext().getColor(oneplayer.local.web.video.player.downloader.vault.R.color.news_primary_color));
            dividerView.setBackgroundColor(topicChipViewHolder.itemView.getContext().getColor(oneplayer.local.web.video.player.downloader.vault.R.color.item_topic_diver_line_selected_color));
            iconView.setImageResource(oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_topic_followed);
        } else {
            rootView.setBackgroundResource(oneplayer.local.web.video.player.downloader.vault.R.drawable.bg_topic_unfollow);
            titleView.setTextColor(topicChipViewHolder.itemView.getContext().getColor(oneplayer.local.web.video.player.downloader.vault.R.color.text_common_color_first));
            dividerView.setBackgroundColor(topicChipViewHolder.itemView.getContext().getColor(oneplayer.local.web.video.player.downloader.vault.R.color.item_topic_diver_line_color));

            iconView.setImageResource(oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_topic_unfollow);
        }
        // A new listener per bind carries the current item, so a recycled chip acts on the topic
        // it now shows rather than the one it was first bound to.
        rootView.setOnClickListener(new ActionClickListener3(0, topicChipViewHolder, topicItem));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every chip uses one layout, so the view type is ignored.
        return new TopicChipViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.topic_chip_item, viewGroup, false));
    }

    public final class TopicChipViewHolder extends RecyclerView.ViewHolder {
        // Owning adapter, read by the chip click listener.
        public final TopicChipAdapter adapter = TopicChipAdapter.this;
        public final LinearLayout rootLayout;
        public final View dividerView;
        public final TextView titleView;
        public final ImageView iconView;

        public TopicChipViewHolder(View view) {
            super(view);
            this.rootLayout = (LinearLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.layout_root);
            this.titleView = (TextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_title);
            this.dividerView = view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.view_segment);
            this.iconView = (ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_action);
        }
    }
}
