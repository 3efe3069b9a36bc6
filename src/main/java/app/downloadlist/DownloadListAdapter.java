/*
 * Defines the base adapter for the download list, built on the selectable, ad-aware adapter and
 * keyed by String identities. Native ads use the scene N_DownloadListInside and repeat every 5
 * adapter positions from firstAdPosition. Each display mode maps to one view type, and each view
 * type maps to one abstract holder factory. The class also provides Glide thumbnail loading for
 * folders and videos. The inner item holder turns clicks into selection toggles or listener calls,
 * depending on selectionMode.
 */
package app.downloadlist;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import app.download.list.DownloadItemActionListener;
import app.download.list.DownloadListAdapter2;

import app.cachekey.LocalMediaItem;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import app.util2.AppUtils;
import app.util2.DensityUtils;

public abstract class DownloadListAdapter
        extends SelectableAdapter<String> {

    public static final Logger2 log2 = Logger2.createLogger(DownloadListAdapter.class);

    /**
     * Expected range is 1 to 4. getDataItemViewType turns it into view types 1 to 4 and throws on
     * any other value.
     */
    public int displayMode;
    public DownloadItemActionListener listener;

    /**
     * While true, a click on an item toggles its selection instead of reaching the action
     * listener.
     */
    public boolean selectionMode = false;


    public final Context context;
    /**
     * Sent as the payload of notifyItemChanged on selection toggles. A non-empty payload routes
     * the rebind through bindDataViewHolderWithPayloads instead of a plain bind.
     */
    public final Object selectionLock = new Object();


    /**
     * Stable ids are enabled, so RecyclerView relies on getItemId, which builds data ids from
     * getDataItemId below.
     */
    public DownloadListAdapter(Context context, int displayMode, int firstAdPosition) {
        super("N_DownloadListInside", firstAdPosition, 5);

        this.context = context;
        this.displayMode = displayMode;
        setHasStableIds(true);
    }

    /**
     * bindAdViewHolder passes the result for the current displayMode as the first and third
     * arguments of AppUtils.setViewMargins.
     */
    public abstract int getSpanCount(int mode);

    /**
     * A null identity counts as not selected and is never looked up in the selection set.
     */
    public final boolean isItemSelected(int position) {
        String identity = getIdentityAt(position);
        return identity != null && isSelected(identity);
    }

    /**
     * Always loads the same favorites drawable, at high priority and without transformation. The
     * default folder vector serves as both the placeholder and the error image.
     */
    public final void loadFolderThumbnail(ImageView thumbnailImage) {
        Context context = this.context;

        Glide.with(context).load(R.drawable.my_favorites_thumbnail).priority(Priority.HIGH).dontTransform()
                .placeholder(context.getDrawable(R.drawable.ic_vector_folder_default_thumbnail))
                .error(context.getDrawable(R.drawable.ic_vector_folder_default_thumbnail))
                .into(thumbnailImage);
    }

    public final void loadVideoThumbnail(ImageView thumbnailImage, String filePath) {
        Context context = this.context;
        Glide.with(context)
                .load(new LocalMediaItem(filePath, "video/*"))
                .priority(Priority.HIGH)
                .centerCrop()
                .dontAnimate()
                .placeholder(context.getDrawable(R.drawable.ic_default_video_without_border))
                .error(context.getDrawable(R.drawable.ic_default_video_without_border))
                .into(thumbnailImage);
    }

    /**
     * Uses the item's adapter position as its id. For example, with firstAdPosition 2, interval 5
     * and no headers, data 3 gets id 4 because one ad sits at position 2 before it.
     */
    @Override
    public long getDataItemId(int dataPosition) {
        return getAdapterPositionForData(dataPosition);
    }

    /**
     * The switch reads displayMode - 1, so modes 1 to 4 give view types 1 to 4. The exception
     * message reports the shifted value.
     */
    @Override
    public int getDataItemViewType(int dataPosition) {
        switch ((displayMode - 1)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                throw new IllegalArgumentException("Unknown display mode: " + (displayMode - 1));
        }
    }

    /**
     * Runs the base ad binding first, then sets the item's spacing: the span count goes in the
     * first and third arguments, and dpToPx(0) in the second and fourth.
     */
    @Override
    public final void bindAdViewHolder(NativeAdRecycleViewAdapter.AdViewHolder holder,
                                       int position) {
        super.bindAdViewHolder(holder, position);

        int spanCount = getSpanCount(displayMode);
        int margin = DensityUtils.dpToPx(0.0F);
        View itemView = holder.itemView;
        AppUtils.setViewMargins(itemView, spanCount, margin, spanCount, margin);
    }

    /**
     * Ad rows inflate the container layout shown above the download list. attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    @Override
    public final AdViewHolder createAdViewHolder(@NonNull ViewGroup parent) {
        // Wrap in a ViewHolder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
        return new DownloadListAdapter2.AdItemHolder(itemView);
    }

    /**
     * View types 1 and 2 both get an item holder, 3 gets a header holder and 4 gets a footer
     * holder. Ad type -1 never reaches here, because onCreateViewHolder handles it first.
     */
    @NonNull
    @Override
    public PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        return switch (viewType) {
            case 1, 2 -> createItemHolder(parent);
            case 3 -> createHeaderHolder(parent);
            case 4 -> createFooterHolder(parent);
            default -> throw new IllegalArgumentException("Unknown view type: " + viewType);
        };
    }

    public abstract PositionedViewHolder createItemHolder(ViewGroup parent);
    public abstract PositionedViewHolder createHeaderHolder(ViewGroup parent);

    public abstract PositionedViewHolder createFooterHolder(ViewGroup parent);

    /**
     * This is an inner class, so it reads the adapter's selectionMode and selectionLock and calls
     * its selection methods directly.
     */
    public class DownloadItemHolder
            extends NativeAdRecycleViewAdapter.PositionedViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public final ImageView subtitleView;
        public DownloadItemActionListener actionListener;

        public DownloadItemHolder(View itemView) {
            super(itemView);
            subtitleView = itemView.findViewById(R.id.iv_subtitle);
        }

        /**
         * position goes to getIdentityAt. The rebind targets the holder's own binding position
         * with selectionLock as payload. Selecting an identity that is already selected returns
         * false, and no rebind follows.
         */
        public final void toggleSelection(int position) {
            // toggle selection
            DownloadListAdapter adapter = DownloadListAdapter.this;
            boolean isItemSelected = adapter.isItemSelected(position);

            if (isItemSelected) {
                adapter.deselectItem(position);
                adapter.notifyItemChanged(getBindingAdapterPosition(), selectionLock);
            } else {
                boolean added = adapter.selectItem(position);
                if (added) {
                    adapter.notifyItemChanged(getBindingAdapterPosition(), selectionLock);
                }
            }
        }

        /**
         * In selection mode, a click toggles selection. Otherwise the position goes to the
         * listener's onItemDeleted, and only when a listener is set.
         */
        public final void handleClick(int position) {
            if (DownloadListAdapter.this.selectionMode) {
                toggleSelection(position);
            } else {
                if (actionListener != null) {
                    actionListener.onItemDeleted(position);
                }
            }
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public final boolean onLongClick(View v) {
            // getDataPosition gives -1 for header and ad slots, and also for an unbound holder
            // whose binding position is NO_POSITION, so such long clicks are dropped.
            int dataPosition = getDataPosition();

            if (dataPosition < 0) {
                log2.info("onClick, dataPosition is " + dataPosition + ", ignore");
                return false;
            }


            if (actionListener != null) {
                actionListener.isItemSelected(dataPosition);
            }
            // Returning false reports the long click as not consumed.
            return false;
        }
    }

}
