/*
 * Shows search results as rows of media entries, each with a thumbnail, title, size and duration.
 * Binding highlights the first case-insensitive match of the keyword in each title and attaches a
 * more-menu listener for that entry. Each holder stores its bound entry. Its row click listener,
 * attached once when the holder is made, reads that entry at click time and opens it in the player
 * after an interstitial flow.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaEntry;
import app.cachekey.LocalMediaItem;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.selsarel.main.ui.activity.SearchActivity;

import java.io.File;
import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    public static final Logger2 LOG = new Logger2("SearchResultAdapter");
    public SearchActivity imageLoader;
    public SearchActivity activity;
    /**
     * Must be set before any row binds, since binding lowercases it.
     */
    public String keyword;
    public ArrayList items;

    @Override
    public final int getItemCount() {
        ArrayList list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        Context context = activity;
        if (items != null && !items.isEmpty()) {
            MediaEntry item = (MediaEntry) items.get(position);
            // Stored so the row click opens the entry shown now.
            viewHolder.item = item;
            SpannableString spannableString = new SpannableString(item.album);
            String album = item.album;
            // Both sides are lowercased so the match ignores case; for the title "Holiday Clip"
            // and the keyword "clip" the start is 8.
            int startIndex = album.toLowerCase().indexOf(keyword.toLowerCase());
            if (startIndex == -1) {
                LOG.d("startIndex is -1, no such keyword", null);
                // The title is then shown without a highlight, and the rest of the row is still
                // bound.
            } else {
                // Continuing the example, the end is 8 + 4 = 12, so characters 8 to 11 take the
                // primary color.
                int endIndex = keyword.length() + startIndex;
                spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.primary_color)), startIndex, endIndex, 33);
            }
            viewHolder.titleView.setText(spannableString);
            // The size is read from the file on disk at bind time; File.length gives 0 for a
            // missing file.
            String formatFileSize = FormatUtils.formatFileSize(1, new File(item.path).length());
            viewHolder.sizeView.setText(formatFileSize);
            // Whole seconds plus one are passed on: a duration of 61500 ms gives 61 + 1 = 62.
            String formatDurationHms = FormatUtils.formatDurationHms((item.duration / 1000) + 1);
            viewHolder.durationView.setText(formatDurationHms);
            viewHolder.moreButton.setOnClickListener(new MoreMenuClickListener(this, item));
            // Low-priority load keyed by path and URI; the default video image shows while loading
            // and on failure.
            Glide.with(context).load(new LocalMediaItem(item.path, item.uri)).priority(Priority.LOW).centerCrop().dontAnimate().placeholder(R.drawable.ic_default_video_without_border).error(R.drawable.ic_default_video_without_border).into(viewHolder.thumbnailView);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final SearchResultAdapter adapter = SearchResultAdapter.this;
        public final TextView durationView;
        public final ImageView moreButton;
        public final TextView sizeView;
        public final ImageView thumbnailView;
        public MediaEntry item;
        public final TextView titleView;

        public SearchResultViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.img_thumbnail);
            moreButton = view.findViewById(R.id.img_more);
            durationView = view.findViewById(R.id.tv_duration);
            titleView = view.findViewById(R.id.tv_title);
            sizeView = view.findViewById(R.id.tv_size);
            // Attached once per holder with the holder as its target, not the entry, so it follows
            // whatever item the holder has when clicked.
            view.setOnClickListener(new ItemClickListener(this, 0));
        }
    }
}
