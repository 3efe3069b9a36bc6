/*
 * Shows followed news sources as rows with a logo and a name in a RecyclerView. The caller fills
 * the public newsSources list, and both getItemCount and onBindViewHolder read it, treating null
 * as empty. onCreateViewHolder inflates each row and attaches one FollowingSourceClickListener per
 * holder. The holder's adapter field leads back to this adapter's list and listener. Logos load
 * through Glide using the context passed to the constructor.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.ArrayList;

import app.callbacks.CastSortClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class FollowedNewsSourceAdapter extends RecyclerView.Adapter {

    public static final Logger2 LOG = new Logger2("NewsFollowItemAdapter");
    @NonNull
    public final Context context;
    @NonNull
    // 监听器
    public final CastSortClickListener listener;
    /**
     * The list is public and can be replaced, so it may be set to null; every reader here checks
     * for that first. Each element is cast to NewsSourceItemInfo when it is bound.
     */
    public ArrayList newsSources = new ArrayList<>();

    public FollowedNewsSourceAdapter(@NonNull Context context,
                                     @NonNull CastSortClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (newsSources == null) {
            return 0;
        }
        return newsSources.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NewsSourceViewHolder h = ((NewsSourceViewHolder) holder);
        if (newsSources == null) {
            return;
        }
        // If the element is null, the method returns early and the row's views keep whatever they
        // showed before.
        NewsSourceItemInfo newsSourceItem = (NewsSourceItemInfo) (newsSources.get(position));
        if (newsSourceItem == null) {
            return;
        }
        String name = newsSourceItem.getName();
        String logo = newsSourceItem.getLogoUrl();
        h.nameView.setText(name);
        // With a null or empty logo URL, Glide is not called and thumbView is left untouched.
        // Otherwise the placeholder shows while the image loads and again if loading fails.
        if (!TextUtils.isEmpty(logo)) {
            Glide.with(context)
                    .load(logo)
                    .placeholder(R.drawable.ic_vector_place_holder)
                    .error(R.drawable.ic_vector_place_holder)
                    .into(h.thumbView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_source_follow_item, parent, false);
        return new NewsSourceViewHolder(v);
    }


    public final class NewsSourceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter, so code holding only the view holder can reach its list
         * and listener.
         */
        public final FollowedNewsSourceAdapter adapter = FollowedNewsSourceAdapter.this;
        public final AppCompatImageView thumbView;
        public final AppCompatTextView nameView;

        public NewsSourceViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.id_news_source_thumb);
            nameView = itemView.findViewById(R.id.tv_news_source_name);
            // The click listener is attached once, when the holder is created, not on every bind.
            itemView.setOnClickListener(new FollowingSourceClickListener(this));

        }
    }
}
