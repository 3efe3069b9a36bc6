/*
 * RecyclerView adapter for the bookmarks screen, with text filtering, multi-selection and drag
 * handles. allItems holds the full list and displayItems the filtered view that every position
 * refers to; filter rebuilds displayItems from allItems. Selection is keyed by each item's
 * dateAdded and stored both in the selectedIds set and the selectedItems list. The list's size
 * drives the activity's action views through updateEmptyState. Thumbnails come either from an
 * asset path kept in mimeType or from Glide loading the item itself.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaFileInfo;
import app.ui.clicks.FragmentClickListener;
import app.ui.drag.DragItemAdapter;
import app.ui.listeners.BookmarksActivityHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.selsarel.main.ui.activity.BookmarksActivity;
import com.welvelix.thcommon_newsui.ui.dialog.DialogClickHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import logging.LogHelper;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public final class BookmarksAdapter extends RecyclerView.Adapter implements DragItemAdapter {
    public static final Logger2 LOG = Logger2.forClass(BookmarksAdapter.class);
    public final BookmarksActivity activity;
    /**
     * Full unfiltered list of MediaFileInfo; filter is the only method here that reads it.
     */
    public final ArrayList allItems;
    /**
     * Activity told about selection changes; updateEmptyState does nothing while it is null.
     */
    public BookmarksActivity actionCallback;
    /**
     * Items currently shown; every position passed to this adapter indexes this list.
     */
    public final ArrayList displayItems;
    public boolean filterActive = false;
    /**
     * Assigned from outside; DragTouchListener starts drags through it and skips them while it is
     * null.
     */
    public androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    public BookmarksActivityHolder presenter;
    /**
     * Ids of selected rows for contains checks; selectedItems holds the same ids as a list, so the
     * two are always added to and removed from together.
     */
    public final HashSet selectedIds = new HashSet();
    public final ArrayList selectedItems = new ArrayList();
    /**
     * When true, rows show the select icon and drag handle; onBindViewHolder reads it, so a change
     * takes effect only after rows are rebound.
     */
    public boolean selectionMode;

    public final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        // Outer adapter, read by the row listeners
        public final BookmarksAdapter adapter = BookmarksAdapter.this;
        public final ImageView dragHandle;
        public final ImageView thumbnailView;
        public final TextView titleView;
        public final TextView urlView;
        public final ImageView selectView;

        @SuppressLint("ClickableViewAccessibility")
        public BookmarkViewHolder(View view) {
            super(view);
            this.dragHandle = (ImageView) view.findViewById(R.id.img_drag);
            this.thumbnailView = (ImageView) view.findViewById(R.id.img_thumbnail);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.urlView = (TextView) view.findViewById(R.id.tv_url);
            this.selectView = (ImageView) view.findViewById(R.id.img_select);
            view.setOnLongClickListener(new BookmarkLongClickListener(this));
            view.findViewById(R.id.img_drag).setOnTouchListener(new DragTouchListener(this));
            view.setOnClickListener(new DialogClickHandler(this, 1));
            this.selectView.setOnClickListener(new FragmentClickListener(this, 2));
        }
    }

    public BookmarksAdapter(BookmarksActivity activity) {
        this.activity = activity;
        this.displayItems = new ArrayList();
        this.allItems = new ArrayList();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void filter(String query) {
        String normalizedQuery;
        if (query == null) {
            normalizedQuery = "";
        } else {
            normalizedQuery = query.trim().toLowerCase(Locale.ROOT);
        }
        this.displayItems.clear();
        if (normalizedQuery.isEmpty()) {
            this.displayItems.addAll(this.allItems);
        } else {
            for (Object element : this.allItems) {
                MediaFileInfo item = (MediaFileInfo) element;
                String title = item.title != null ? item.title : "";
                String path = item.path != null ? item.path : "";
                if (title.toLowerCase(Locale.ROOT).contains(normalizedQuery)
                        || path.toLowerCase(Locale.ROOT).contains(normalizedQuery)) {
                    this.displayItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the row's dateAdded as its id, or null for an out-of-range position; two items with
     * the same dateAdded share one selection state.
     */
    public final Long getIdAt(int position) {
        if (!isValidPosition(position)) return null;
        return ((MediaFileInfo) displayItems.get(position)).dateAdded;
    }

    public final boolean isValidPosition(int position) {
        return position >= 0 && position < displayItems.size();
    }

    /**
     * Refreshes the activity's selection UI. It notifies the activity, then, in selection mode,
     * hides the action view when nothing is selected and shows the single-item actions only when
     * exactly one id is selected.
     */
    public final void updateEmptyState() {
        if (actionCallback != null) {
            BookmarksActivity activity = actionCallback;
            activity.onSelectionChanged();
            int size = activity.bookmarksAdapter.selectedItems.size();
            if (activity.bookmarksAdapter.selectionMode) {
                if (size == 0) {
                    activity.selectionActionView.setVisibility(View.INVISIBLE);
                    return;
                }
                activity.selectionActionView.setVisibility(View.VISIBLE);
                activity.singleSelectionActionView.setVisibility(size != 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Flips one row's selection and rebinds all rows so the select icons update; invalid positions
     * are ignored.
     */
    public final void toggleSelection(int position) {
        if (!isValidPosition(position)) return;
        Long id = getIdAt(position);
        if (selectedIds.contains(id)) {
            id = getIdAt(position);
            if (id == null) return;
            selectedIds.remove(id);
            // The Long argument picks ArrayList.remove(Object), so the id is removed by value
            // rather than used as an index.
            selectedItems.remove(id);
            updateEmptyState();
            notifyDataSetChanged();
        } else {
            if (selectItem(position)) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return displayItems.size();
    }

    /**
     * Adds the row's id to both collections. It returns false with no change for an invalid
     * position or an already selected id, so callers rebind only on true. It does not notify the
     * adapter itself.
     */
    public final boolean selectItem(int position) {
        Long id = getIdAt(position);
        if (id == null || selectedIds.contains(id)) return false;
        selectedIds.add(id);
        selectedItems.add(id);
        updateEmptyState();
        return true;
    }

    public final void clearSelection() {
        selectedIds.clear();
        selectedItems.clear();
        updateEmptyState();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
        LogHelper.log("onBindViewHolder, position:", position, LOG);
        MediaFileInfo bookmarkItem = (MediaFileInfo) this.displayItems.get(position);

        // Selection mode shows the select icon and drag handle, with the filled icon when this
        // row's id is selected.
        if (selectionMode) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
            viewHolder.dragHandle.setVisibility(View.VISIBLE);
            viewHolder.selectView.setImageResource(
                    selectedIds.contains(getIdAt(position)) 
                    ? R.drawable.ic_vector_select_h
                    : R.drawable.ic_vector_select);
        } else {
            viewHolder.selectView.setVisibility(View.GONE);
            viewHolder.dragHandle.setVisibility(View.GONE);
        }

        TextView titleView = viewHolder.titleView;
        ImageView thumbnailView = viewHolder.thumbnailView;

        // Falls back to the path when the title is null or empty.
        titleView.setText(TextUtils.isEmpty(bookmarkItem.title) ? bookmarkItem.path : bookmarkItem.title);
        viewHolder.urlView.setText(bookmarkItem.path);

        Context context = this.activity;
        // A non-null mimeType not starting with "http" is treated as an asset path: the bitmap is
        // decoded from assets and the method returns early, skipping Glide.
        if (bookmarkItem.mimeType != null && !bookmarkItem.mimeType.startsWith("http")) {
            // Local asset path
            try {
                InputStream stream = context.getAssets().open(bookmarkItem.mimeType);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    // Clearing any Glide request on this view first keeps a pending load from a
                    // recycled row from replacing the asset bitmap.
                    Glide.with(context).clear(thumbnailView);
                    thumbnailView.setImageBitmap(bitmap);
                } catch (Throwable error) {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                if (stream != null) {
                    stream.close();
                }
                return;
            } catch (IOException e) {
                LOG.d("Failed to load bookmark asset icon", e);
            }
        }
        // Glide loads from the MediaFileInfo model itself at low priority, showing the default web
        // icon until the load finishes.
        RequestBuilder glideRequest = ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(bookmarkItem)
                .placeholder(R.drawable.ic_vector_default_web_icon))
                .priority(Priority.LOW));
        glideRequest.into(thumbnailView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmarks, parent, false);
        BookmarkViewHolder viewHolder = new BookmarkViewHolder(itemView);
        return viewHolder;
    }
}
