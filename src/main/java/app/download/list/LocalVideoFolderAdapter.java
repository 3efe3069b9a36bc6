/*
 * Shows folder summaries as list rows, grid tiles or small grid tiles, and can add one extra
 * "directories" row after the last folder. getDataCount adds that row unless footerHidden or
 * fixedCount is set. getDataItemViewType gives the row view type 105, and createDataViewHolder
 * builds a SearchDirectoriesHolder for it. bindDataViewHolder fills each holder from folders by
 * position and chooses the thumbnail source from useVideoFrame and the -5 size marker. It hides
 * the more button for special folders and, while footerHidden is set, hides it everywhere and
 * turns off long clicks. Each holder sends clicks back through handleClick, onMoreClick or
 * toggleSelection.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.media.Summary;
import app.explore.ui.ItemClickListener;
import app.ui2.AllLocalVideoFolderFragment;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.cachekey.LocalMediaItem;
import app.cachekey.MediaItem;
import app.downloadlist.DownloadListAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class LocalVideoFolderAdapter extends DownloadListAdapter {
    /**
     * Used by the holders' onClick to record clicks dropped for a negative data position.
     */
    public static final Logger2 LOGGER = Logger2.forClass(LocalVideoFolderAdapter.class);
    /**
     * Positions index this list directly. The position equal to its size is the directories row.
     */
    public List<Summary> folders = new ArrayList<>();
    /**
     * When true, the directories row is neither counted nor typed, and bound folder rows lose the
     * more button and long-click handling.
     */
    public boolean footerHidden;
    /**
     * When true, the directories row is left out of the count. getDataItemViewType looks only at
     * footerHidden, so it can still report type 105.
     */
    public final boolean fixedCount;
    /**
     * Chooses the image source in loadThumbnail: a MediaItem built from startTime and key, or a
     * LocalMediaItem built from key.
     */
    public boolean useVideoFrame;
    /**
     * Only its target is read, cast to AllLocalVideoFolderFragment to get spanMode for the
     * directories row margins. When it is null, the row keeps its layout-file margins.
     */
    public ItemClickListener decorationConfig;

    public LocalVideoFolderAdapter(@NonNull Context context, int currentDisplayMode, boolean fixedCount) {
        super(context, currentDisplayMode, 0);
        this.fixedCount = fixedCount;
    }

    @Override
    public final PositionedViewHolder createHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video_folder_list, parent, false);
        ListFolderHolder listFolderHolder = new ListFolderHolder(this, view);
        listFolderHolder.thumbnailView = view.findViewById(R.id.img_thumbnail);
        listFolderHolder.fileCountView = view.findViewById(R.id.tv_file_count);
        TextView textView = view.findViewById(R.id.tv_title);
        listFolderHolder.titleView = textView;
        ImageView iv_new = view.findViewById(R.id.iv_new);
        ImageView imh_more = view.findViewById(R.id.img_more);
        listFolderHolder.moreButton = imh_more;
        iv_new.setVisibility(View.GONE);
        view.setOnClickListener(listFolderHolder);
        view.setOnLongClickListener(listFolderHolder);
        imh_more.setOnClickListener(listFolderHolder);
        listFolderHolder.actionListener = this.listener;
        return listFolderHolder;
    }

    @Override
    public final PositionedViewHolder createItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video_folder_gird, parent, false);
        GridFolderHolder gridFolderHolder = new GridFolderHolder(this, view);
        gridFolderHolder.thumbnailView = view.findViewById(R.id.img_thumbnail);
        gridFolderHolder.titleView = view.findViewById(R.id.tv_title);
        gridFolderHolder.fileCountView = view.findViewById(R.id.tv_file_count);
        ImageView iv_new = view.findViewById(R.id.iv_new);
        gridFolderHolder.moreButton = view.findViewById(R.id.img_more);
        iv_new.setVisibility(View.GONE);
        view.setOnClickListener(gridFolderHolder);
        view.setOnLongClickListener(gridFolderHolder);
        gridFolderHolder.moreButton.setOnClickListener(gridFolderHolder);
        gridFolderHolder.actionListener = this.listener;
        return gridFolderHolder;
    }

    @Override
    public final PositionedViewHolder createFooterHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_small_grid, parent, false);
        SmallGridVideoHolder smallGridVideoHolder = new SmallGridVideoHolder(this, view);
        smallGridVideoHolder.redDotView = view.findViewById(R.id.img_red_dot);
        smallGridVideoHolder.qualityView = view.findViewById(R.id.tv_quality);
        smallGridVideoHolder.thumbnailView = view.findViewById(R.id.iv_thumbnail);
        smallGridVideoHolder.durationView = view.findViewById(R.id.tv_duration);
        smallGridVideoHolder.sizeView = view.findViewById(R.id.tv_size);
        smallGridVideoHolder.durationIconView = view.findViewById(R.id.iv_duration);
        smallGridVideoHolder.selectView = view.findViewById(R.id.img_select);
        view.setOnClickListener(smallGridVideoHolder);
        view.setOnLongClickListener(smallGridVideoHolder);
        smallGridVideoHolder.selectView.setOnClickListener(smallGridVideoHolder);
        smallGridVideoHolder.selectView.setOnLongClickListener(smallGridVideoHolder);
        smallGridVideoHolder.actionListener = this.listener;
        return smallGridVideoHolder;
    }

    @Override
    public final int getSpanCount(int viewType) {
        // spacing by the ordinal of the display mode
        switch ((viewType - 1)) {
            case 0:
            case 1:
                return DensityUtils.dpToPx(8);
            case 2:
                return DensityUtils.dpToPx(16);
            case 3:
                return DensityUtils.dpToPx(2);
            default:
                return 0;
        }
    }

    @Nullable
    public final Summary getFolder(int folderPosition) {
        if (folderPosition >= 0 && folders.size() > folderPosition) {
            return folders.get(folderPosition);
        }
        return null;
    }

    public final void loadThumbnail(@NonNull ImageView imageView, @NonNull Summary summary) {

        if (useVideoFrame) {
            String path = summary.key;
            if (summary.startTime > 0 || !TextUtils.isEmpty(summary.key)) {
                Glide.with(context)
                        .load(new MediaItem(summary.startTime, path))
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(context.getDrawable(R.drawable.ic_vector_folder_default_thumbnail))
                        .error(context.getDrawable(R.drawable.ic_vector_folder_default_thumbnail))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_vector_folder_default_thumbnail);
            }
        } else {
            if (!TextUtils.isEmpty(summary.key)) {
                Glide.with(context)
                        .load(new LocalMediaItem(summary.key, "video/*"))
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(context.getDrawable(R.drawable.ic_vector_folder_default_thumbnail))
                        .error(context.getDrawable(R.drawable.ic_vector_folder_default_thumbnail))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_vector_folder_default_thumbnail);
            }
        }
    }

    @Override
    public final int getDataCount() {
        if (footerHidden) {
            return folders.size();
        }
        if (fixedCount) {
            return folders.size();
        } else {
            return folders.size() + 1; // 因为需要加一个footer
        }
    }

    @Override
    public final long getDataItemId(int dataPosition) {
        if (dataPosition < folders.size()) {
            return folders.get(dataPosition).size;
        }
        return 231L;
    }

    @Override
    public final int getDataItemViewType(int dataPosition) {
        if (!footerHidden && dataPosition == this.folders.size()) {
            return 105;
        } else {
            return super.getDataItemViewType(dataPosition);
        }
    }

    @Override
    public final void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListFolderHolder) {
            ListFolderHolder listFolderHolder = ((ListFolderHolder) holder);
            if (position >= 0 && position < folders.size()) {
                Summary summary = folders.get(position);
                String title = "";
                TextView titleView = listFolderHolder.titleView;
                if (!TextUtils.isEmpty(summary.title)) {
                    // A null or empty title shows as an empty string instead of passing null to
                    // setText.
                    title = summary.title;
                }
                titleView.setText(title);
                listFolderHolder.fileCountView.setText(String.valueOf(summary.position)); // file count
                ImageView thumbnailView = listFolderHolder.thumbnailView; // thumbnail
                // A size of -5 marks folders whose image comes from loadFolderThumbnail instead of
                // a media thumbnail. The same marker also hides the more button below.
                if (summary.size == -5L) {
                    loadFolderThumbnail(thumbnailView);
                } else {
                    loadThumbnail(thumbnailView, summary);
                }

                // summary.title is compared null-safely here, since the lines above tolerate an
                // empty title.
                listFolderHolder.moreButton.setVisibility(View.VISIBLE);
                // The more button stays hidden for three kinds of folder: one titled "One Player
                // Download", one titled with the new_added_folder_name string, and one whose size
                // is -5. Every other folder shows it.
                if (!"One Player Download".equals(summary.title)) {
                    if (context.getString(R.string.new_added_folder_name).equals(summary.title) || summary.size == -5L) {
                        // The more button is set back to visible above, so a recycled row shows it
                        // again after being rebound to a normal folder.
                        listFolderHolder.moreButton.setVisibility(View.GONE);
                    }
                } else {
                    listFolderHolder.moreButton.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof GridFolderHolder) {
            GridFolderHolder gridFolderHolder = (GridFolderHolder) holder;
            if (position >= 0 && position < folders.size()) {
                Summary summary = folders.get(position);
                gridFolderHolder.titleView.setText(TextUtils.isEmpty(summary.title) ? "" : summary.title); // title
                gridFolderHolder.fileCountView.setText(String.valueOf(summary.position));  // file count
                ImageView thumbnailView = gridFolderHolder.thumbnailView;
                if (summary.size == -5L) {
                    loadFolderThumbnail(thumbnailView);
                } else {
                    // thumbnail
                    loadThumbnail(thumbnailView, summary);
                }

                // Reset to visible first, so a recycled tile that last showed a special folder
                // shows the button again.
                gridFolderHolder.moreButton.setVisibility(View.VISIBLE);
                if (!"One Player Download".equals(summary.title)) {
                    if (context.getString(R.string.new_added_folder_name).equals(summary.title) || summary.size == -5L) {
                        gridFolderHolder.moreButton.setVisibility(View.GONE);
                    }
                } else {
                    gridFolderHolder.moreButton.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof SmallGridVideoHolder) {
            SmallGridVideoHolder smallGridVideoHolder = (SmallGridVideoHolder) holder;
            if (position >= 0 && position < folders.size()) {
                Summary summary = folders.get(position);
                // The video tile is reused for a folder. The red dot, quality, duration icon,
                // select and size views are hidden, and the duration text shows the folder's file
                // count.
                smallGridVideoHolder.redDotView.setVisibility(View.GONE);
                smallGridVideoHolder.qualityView.setVisibility(View.GONE);
                smallGridVideoHolder.durationView.setVisibility(View.VISIBLE);
                smallGridVideoHolder.durationIconView.setVisibility(View.GONE);
                smallGridVideoHolder.selectView.setVisibility(View.GONE);
                smallGridVideoHolder.sizeView.setVisibility(View.GONE);

                smallGridVideoHolder.durationView.setText(String.valueOf(summary.position));  // file count

                ImageView thumbnailView = smallGridVideoHolder.thumbnailView;
                if (summary.size == -5L) {
                    loadFolderThumbnail(thumbnailView);
                } else {
                    loadThumbnail(thumbnailView, summary);
                }
            }
        } else if (holder instanceof SearchDirectoriesHolder) {
            SearchDirectoriesHolder searchDirectoriesHolder = (SearchDirectoriesHolder) holder;
            // Binds only at exactly folders.size(), the position that getDataItemViewType maps to
            // 105.
            if (position >= 0 && position == folders.size()) {
                if (decorationConfig != null) {
                    View itemView = searchDirectoriesHolder.itemView;
                    // This cast fails if decorationConfig's target is any class other than
                    // AllLocalVideoFolderFragment.
                    int spanMode = ((AllLocalVideoFolderFragment) decorationConfig.target).spanMode;
                    int space;
                    // The side margin follows spanMode: 1 or 2 gives 8dp, 3 gives 16dp, and
                    // anything else gives 2dp. The top and bottom margins are always 16dp. For
                    // modes 1 to 3 these match getSpanCount.
                    if (spanMode == 1) {
                        space = DensityUtils.dpToPx(8);
                    } else if (spanMode == 2) {
                        space = DensityUtils.dpToPx(8);
                    } else if (spanMode == 3) {
                        space = DensityUtils.dpToPx(16);
                    } else {
                        space = DensityUtils.dpToPx(2);
                    }
                    AppUtils.setViewMargins(itemView, space, DensityUtils.dpToPx(16), space, DensityUtils.dpToPx(16));
                }

                searchDirectoriesHolder.titleView.setText(context.getString(R.string.directories)); // title
                searchDirectoriesHolder.arrowView.setImageResource(R.drawable.ic_vector_search_directories_right_arrow); // arrow
                searchDirectoriesHolder.iconView.setImageResource(R.drawable.ic_vector_search_directories); // icon
            }
        }

        // Runs after the per-type binding, so hiding the more button here overrides the visibility
        // set above. Each bind installs a new EmptyLongClickListener in place of the holder's own,
        // and the small-grid tile has no more button to hide.
        if (footerHidden) {
            if (holder instanceof ListFolderHolder) {
                ListFolderHolder listFolderHolder = (ListFolderHolder) holder;
                listFolderHolder.moreButton.setVisibility(View.GONE);
                listFolderHolder.itemView.setOnLongClickListener(new EmptyLongClickListener());
            } else if (holder instanceof GridFolderHolder) {
                GridFolderHolder gridFolderHolder = (GridFolderHolder) holder;
                gridFolderHolder.moreButton.setVisibility(View.GONE);
                gridFolderHolder.itemView.setOnLongClickListener(new EmptyLongClickListener());
            } else if (holder instanceof SmallGridVideoHolder) {
                SmallGridVideoHolder smallGridVideoHolder = (SmallGridVideoHolder) holder;
                smallGridVideoHolder.itemView.setOnLongClickListener(new EmptyLongClickListener());
            }
        }
    }

    @NonNull
    @Override
    public final PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 105 gets the directories row, whose click goes to ActionClickListener action 0
        // instead of the holder. Every other type is built by the base adapter.
        if (viewType == 105) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_directories, parent, false);
            SearchDirectoriesHolder searchDirectoriesHolder = new SearchDirectoriesHolder(this, view);

            searchDirectoriesHolder.titleView = view.findViewById(R.id.tv_search_directories);
            searchDirectoriesHolder.iconView = view.findViewById(R.id.iv_search_directories);
            searchDirectoriesHolder.arrowView = view.findViewById(R.id.iv_search_directories_right_arrow);

            view.setOnClickListener(new ActionClickListener(searchDirectoriesHolder, 0));

            searchDirectoriesHolder.actionListener = this.listener;
            return searchDirectoriesHolder;
        } else {
            return super.createDataViewHolder(parent, viewType);
        }
    }

    @Override
    @NonNull
    public final List<String> getSelectableItems() {
        // Returns the base class's selectedItems list itself, so callers that change it change the
        // adapter's selection.
        return this.selectedItems;
    }

    @Override
    public final String getIdentityAt(int dataPosition) {
        // The position indexes selectedItems, not folders.
        return this.selectedItems.get(dataPosition);
    }

    public final class ListFolderHolder extends DownloadItemHolder {
        public TextView titleView;
        public TextView fileCountView;
        public ImageView thumbnailView;
        public ImageView moreButton;

        public ListFolderHolder(DownloadListAdapter adapter, @NonNull View itemView) {
            adapter.super(itemView);
        }

        @Override
        public void onClick(View v) {
            // A negative data position is logged and the click is dropped before any listener is
            // called.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                LOGGER.log("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            // A click on the whole row opens the folder through handleClick. A click on the more
            // button goes to the action listener, or does nothing when there is no listener.
            if (v == itemView) {
                handleClick(dataPosition);
            } else if (v == moreButton) {
                if (actionListener != null) {
                    actionListener.onMoreClick(dataPosition);
                }
            }

        }


    }

    public final class GridFolderHolder extends DownloadItemHolder {
        public RoundedImageView thumbnailView;
        public TextView titleView;
        public TextView fileCountView;
        public ImageView moreButton;

        public GridFolderHolder(DownloadListAdapter adapter, @NonNull View itemView) {
            adapter.super(itemView);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                LOGGER.log("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == itemView) {
                handleClick(dataPosition);
            } else if (v == moreButton) {
                if (actionListener != null) {
                    actionListener.onMoreClick(dataPosition);
                }
            }

        }
    }

    /**
     * Unlike the folder holders, this tile has no more button, and its select view toggles
     * selection.
     */
    public final class SmallGridVideoHolder extends DownloadItemHolder {
        public ImageView redDotView;
        public ImageView selectView;
        public TextView qualityView;
        public ImageView thumbnailView;
        public TextView durationView;
        public TextView sizeView;
        public ImageView durationIconView;

        public SmallGridVideoHolder(DownloadListAdapter adapter, @NonNull View itemView) {
            adapter.super(itemView);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                LOGGER.log("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == itemView) {
                handleClick(dataPosition);
            } else if (v == selectView) {
                toggleSelection(dataPosition);
            }
        }


    }

    /**
     * Has no onClick of its own. Its row click is handled by the ActionClickListener set in
     * createDataViewHolder.
     */
    public final class SearchDirectoriesHolder extends DownloadItemHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView arrowView;

        public SearchDirectoriesHolder(DownloadListAdapter adapter, @NonNull View itemView) {
            adapter.super(itemView);
        }
    }
}
