/*
 * Shows picked media items in a RecyclerView, either as grid cells with only a thumbnail or as
 * list rows with a thumbnail and title. The layout is chosen by the shared viewMode field.
 * onCreateViewHolder inflates the matching layout, and the holder looks up the matching view ids.
 * Each bind loads the item's uri with Glide and sets the title when the row has one. It also
 * attaches a PreviewImageClickListener that holds this adapter, the holder and the item.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.media.MediaUriInfo;
import app.ui.listeners.CastButtonListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CastPickAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose entries are cast to MediaUriInfo when bound, so an entry of any other type
     * throws ClassCastException on bind.
     */
    public final ArrayList items;
    @NonNull
    public final CastButtonListener listener;
    /**
     * Only the value 3 is tested: 3 gives list rows with titles, and every other value, including
     * the default 1, gives grid cells.
     */
    public int viewMode = 1;

    public CastPickAdapter(@NonNull final CastButtonListener listener) {
        items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * With view type 1 both views come from the photo-list layout; otherwise only the grid
     * thumbnail is found and titleView stays null, which onBindViewHolder checks before use.
     */
    public final static class CastPickViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbView;
        @Nullable
        public final TextView titleView;

        public CastPickViewHolder(@NonNull final View view, final int viewType) {
            super(view);
            if (viewType == 1) {
                thumbView = view.findViewById(R.id.iv_cast_pick_photo_thumb);
                titleView = view.findViewById(R.id.tv_cast_pick_photo_title);
                return;
            }
            thumbView = view.findViewById(R.id.iv_cast_pick_thumb);
            titleView = null;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // The type depends on viewMode alone, so every position gets the same layout at any one
        // time.
        int n;
        if (viewMode == 3) {
            n = 1;
        } else {
            n = 0;
        }
        return n;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final CastPickViewHolder castPickViewHolder = (CastPickViewHolder) holder;
        final MediaUriInfo mediaUriInfo = (MediaUriInfo) items.get(position);
        ((RequestBuilder) Glide.with(castPickViewHolder.thumbView).load(mediaUriInfo.uri).centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).into(castPickViewHolder.thumbView);
        if (castPickViewHolder.titleView != null) {
            // Title fallback: subtitle if non-empty, else label, else "". For example, subtitle ""
            // and label "clip" shows "clip"; both null sets "" so a recycled row never keeps an
            // old title.
            String displayName = mediaUriInfo.subtitle;
            if (TextUtils.isEmpty(displayName)) {
                if (mediaUriInfo.label != null) {
                    displayName = mediaUriInfo.label;
                }
            }
            if (displayName == null) {
                displayName = "";
            }
            castPickViewHolder.titleView.setText(displayName);
        }
        // A new listener is set on every bind so that it holds the item now shown in this holder.
        castPickViewHolder.itemView.setOnClickListener(new PreviewImageClickListener(this, castPickViewHolder, mediaUriInfo));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // viewType 1 (viewMode 3) inflates the list layout and any other value the grid layout;
        // the same viewType goes to the holder so it finds the ids of that layout.
        int realViewType;
        if (viewType == 1) {
            realViewType = R.layout.item_cast_pick_photo_list;
        } else {
            realViewType = R.layout.item_cast_pick_grid;
        }
        return new CastPickAdapter.CastPickViewHolder(LayoutInflater.from(parent.getContext()).inflate(realViewType, parent, false), viewType);
    }
}
