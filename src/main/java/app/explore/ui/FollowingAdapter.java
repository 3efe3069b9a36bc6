/*
 * Shows a list of topics in a RecyclerView, each row having a name and a follow toggle button. The
 * owner fills items with TopicItem objects and sets listener. Binding attaches a
 * SwitchClickListener to the name and a TopicFollowClickListener to the button. The
 * TopicFollowClickListener reaches listener through the holder's adapter reference.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.NewsFollowFragment.FollowingListener;
import news.model.TopicItem;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at click time by TopicFollowClickListener; while it is null, follow clicks do nothing.
     */
    public FollowingListener listener;
    /**
     * Every element is cast to TopicItem on bind, so any other type throws.
     */
    public final ArrayList items = new ArrayList();

    public final class FollowingViewHolder extends RecyclerView.ViewHolder {
        public final FollowingAdapter adapter;
        public final TextView sourceNameView;
        public final TextView followButton;

        public FollowingViewHolder(View view) {
            super(view);
            // Kept so listeners built from the holder alone can reach this adapter and its
            // listener.
            this.adapter = FollowingAdapter.this;
            this.sourceNameView = view.findViewById(R.id.tv_topic_source_name);
            this.followButton = view.findViewById(R.id.tv_btn_follow);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FollowingViewHolder followingViewHolder = (FollowingViewHolder) holder;
        TopicItem item = (TopicItem) this.items.get(position);
        TextView textView = followingViewHolder.sourceNameView;
        item.getClass();
        textView.setText(null);
        textView.setOnClickListener(new SwitchClickListener(0, followingViewHolder, item));
        // Only a followState of 1 counts as followed; any other value shows the follow label.
        boolean followed = true;
        if (item.followState != 1) {
            followed = false;
        }
        TextView followButton = followingViewHolder.followButton;
        followButton.setText(followed ? followingViewHolder.itemView.getContext().getString(R.string.news_item_more_operate_unfollowing) : followingViewHolder.itemView.getContext().getString(R.string.news_item_more_operate_follow));
        // Selected is the inverse of followed, so the button draws its selected look while the
        // topic is not yet followed.
        followButton.setSelected(!followed);
        // Fresh listeners are created on every bind and capture the item, so a recycled row acts
        // on the item it was bound to last.
        followButton.setOnClickListener(new TopicFollowClickListener(followingViewHolder, item));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FollowingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_explore_following_item, viewGroup, false));
    }
}
