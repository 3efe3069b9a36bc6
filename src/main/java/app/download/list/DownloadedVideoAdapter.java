/*
 * Binds downloaded videos to three row layouts, a list row, a large grid cell and a small grid
 * cell, each built by its own create method and holder class. Binding looks up each MediaEntry in
 * items by data position and fills in title, duration, file size, a saved-progress bar and
 * selection icons. List rows also show a red dot for unread entries. An optional play-history
 * strip lives in a placeholder row, shown only when a preference, the constructor flag and a
 * non-empty playHistoryList all allow it. Clicks go to the base adapter's selection handling or to
 * the listener each holder copies at creation.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.HorizontalProgressBar;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.callbacks.TaggedClickListener;
import app.downloadlist.DownloadListAdapter;
import app.downloadlist.NativeAdRecycleViewAdapter;
import app.media.MediaEntry;
import app.media.helper.AnalyticsTracker;
import app.media.helper.VideoUnreadHelper;
import app.util2.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.util3.ProgressPrefs;
import app.logging.Logger2;

public final class DownloadedVideoAdapter extends DownloadListAdapter {
    /**
     * Receives exceptions from file-size lookups and debug notes about ignored clicks.
     */
    public static final Logger2 LOG = Logger2.forClass(DownloadedVideoAdapter.class);
    public final boolean compactMode;
    /**
     * When true, bindDataViewHolder hides the more and select controls and replaces each row's
     * long-click handler with an EmptyLongClickListener, after the normal selectionMode binding
     * has run.
     */
    public boolean selectionMode2;
    /**
     * Entries for the play-history strip. The placeholder's history adapter receives this same
     * list object, and an empty list both hides the strip and keeps the header count at 0.
     */
    public ArrayList playHistoryList;
    /**
     * Set once at construction. False keeps the history strip hidden and the header count at 0,
     * whatever the preference says.
     */
    public final boolean showHistoryHeader;
    /**
     * Data rows; a data position is an index into this list, and binding, row ids, identities and
     * progress all read from it.
     */
    public List<MediaEntry> items = new ArrayList<>();

    /**
     * spanCount goes to the base adapter unchanged; the third argument is 1 when history is
     * requested and 0 otherwise.
     */
    public DownloadedVideoAdapter(Context context, boolean showHistory, boolean compact, int spanCount) {
        super(context, spanCount, showHistory ? 1 : 0);
        this.showHistoryHeader = showHistory;
        this.playHistoryList = new ArrayList();
        this.compactMode = compact;
    }

    @Override // DownloadListAdapter
    public final NativeAdRecycleViewAdapter.PositionedViewHolder createItemHolder(ViewGroup viewGroup) {
        // Inflates the large grid cell; its views are looked up once here and reused on every
        // later bind of this holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_downloaded_grid, viewGroup, false);
        GridItemHolder holder = new GridItemHolder(this, view);
        holder.redDotView = (ImageView) view.findViewById(R.id.img_red_dot);
        holder.qualityText = (TextView) view.findViewById(R.id.tv_quality);
        holder.thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
        holder.durationText = (TextView) view.findViewById(R.id.tv_duration);
        holder.durationIcon = (ImageView) view.findViewById(R.id.iv_duration);
        holder.fileNameText = (TextView) view.findViewById(R.id.tv_file_name);
        holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
        holder.moreButton = (ImageView) view.findViewById(R.id.iv_more_btn);
        holder.selectView = (ImageView) view.findViewById(R.id.img_select);
        holder.progressBar = (HorizontalProgressBar) view.findViewById(R.id.pb_thumbnail);
        // The holder itself handles clicks and long clicks on the cell, its more button and its
        // select icon, and dispatches by which view was touched.
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
        holder.moreButton.setOnClickListener(holder);
        holder.selectView.setOnClickListener(holder);
        holder.selectView.setOnLongClickListener(holder);
        // The listener is copied now, so this holder keeps the adapter's listener as it was at
        // creation even if the field is replaced later.
        holder.actionListener = this.listener;
        return holder;
    }

    @Override // DownloadListAdapter
    public final NativeAdRecycleViewAdapter.PositionedViewHolder createHeaderHolder(ViewGroup viewGroup) {
        // Builds the list row. Unlike the grid cells it has a play icon, a duration container and
        // a download-date field.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_downloaded_list, viewGroup, false);
        ListItemHolder holder = new ListItemHolder(this, view);
        holder.thumbnailView = (ImageView) view.findViewById(R.id.img_thumbnail);
        holder.durationLayout = (RelativeLayout) view.findViewById(R.id.rl_duration);
        holder.durationText = (TextView) view.findViewById(R.id.tv_duration);
        holder.playButton = (ImageView) view.findViewById(R.id.img_play);
        holder.dateText = (TextView) view.findViewById(R.id.tv_download_date);
        holder.qualityText = (TextView) view.findViewById(R.id.tv_quality);
        holder.titleText = (TextView) view.findViewById(R.id.tv_title);
        holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
        ImageView moreView = (ImageView) view.findViewById(R.id.img_more);
        holder.moreButton = moreView;
        ImageView selectView = (ImageView) view.findViewById(R.id.img_select);
        holder.selectView = selectView;
        holder.redDotView = (ImageView) view.findViewById(R.id.img_red_dot);
        holder.progressBar = (HorizontalProgressBar) view.findViewById(R.id.pb_thumbnail);
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
        moreView.setOnClickListener(holder);
        selectView.setOnClickListener(holder);
        selectView.setOnLongClickListener(holder);
        // Same copy-at-creation rule for the listener as the grid holder.
        holder.actionListener = this.listener;
        return holder;
    }

    @Override // DownloadListAdapter
    public final NativeAdRecycleViewAdapter.PositionedViewHolder createFooterHolder(ViewGroup viewGroup) {
        // Builds the small grid cell. It has no file name or more button, so its clicks reach only
        // the item view and the select icon.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_downloaded_small_grid, viewGroup, false);
        SmallGridItemHolder holder = new SmallGridItemHolder(this, view);
        holder.redDotView = (ImageView) view.findViewById(R.id.img_red_dot);
        holder.qualityText = (TextView) view.findViewById(R.id.tv_quality);
        holder.thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
        holder.durationText = (TextView) view.findViewById(R.id.tv_duration);
        holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
        holder.durationIcon = (ImageView) view.findViewById(R.id.iv_duration);
        holder.selectView = (ImageView) view.findViewById(R.id.img_select);
        holder.progressBar = (HorizontalProgressBar) view.findViewById(R.id.pb_thumbnail);
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
        holder.selectView.setOnClickListener(holder);
        holder.selectView.setOnLongClickListener(holder);
        holder.actionListener = this.listener;
        return holder;
    }

    @Override // DownloadListAdapter
    public final int getSpanCount(int viewType) {
        // View types are shifted down by one. Types 1, 2 and 3 give 4 dp and type 4 gives 2 dp,
        // each converted to pixels. Any other type, including the -2 history row, gives 0 because
        // -2 - 1 = -3 matches no case.
        int type = (viewType - 1);
        if (type == 0 || type == 1 || type == 2) {
            return DensityUtils.dpToPx(4.0f);
        }
        if (type == 3) {
            return DensityUtils.dpToPx(2.0f);
        }
        return 0;
    }

    @Nullable
    public final MediaEntry getItem(int i) {
        // Bounds-checked, returning null for a negative or too-large index. By contrast,
        // getProgressPercent, getDataItemId and getIdentityAt index items directly and throw on a
        // bad position.
        if (i < 0 || this.items.size() <= i) {
            return null;
        }
        return this.items.get(i);
    }

    /**
     * Saved playback position as a percent of duration, for example 30000 of 120000 gives 25. A
     * stored value of -1 shows as 100. An unknown (zero or negative) duration shows as 0.
     */
    public final int getProgressPercent(int i) {
        String path = this.items.get(i).path;
        int prefInt = ProgressPrefs.getPrefInt(this.context, path);
        if (prefInt == -1) {
            return 100;
        }
        if (this.items.get(i).duration <= 0) {
            return 0;
        }
        // The float result is truncated, so 119999 of 120000 gives 99, and a saved position past
        // the duration gives more than 100.
        return (int) ((((float) prefInt) / ((float) this.items.get(i).duration)) * 100.0f);
    }

    @Override // DownloadListAdapter
    public final int getDataCount() {
        return this.items.size();
    }

    @Override // DownloadListAdapter
    public final long getDataItemId(int i) {
        // The date-added timestamp serves as the row id, so two entries with the same value share
        // an id; the unread check in bindDataViewHolder matches on this same field.
        return this.items.get(i).dateAdded;
    }

    @Override // app.downloadlist.NativeAdRecycleViewAdapter
    public final int getHeaderCount() {
        // The header counts only when the preference is on, history was requested at construction,
        // the history list is not empty and the list's load has moved the first ad slot behind it.
        if (AnalyticsTracker.PREFS.getBoolean(this.context, "show_playback_history", false) && this.showHistoryHeader && !CollectionUtils.isCollectionEmpty(this.playHistoryList) && this.firstAdPosition != 0) {
            return 1;
        }
        return 0;
    }

    @Override // DownloadListAdapter
    public final int getHeaderViewType() {
        // The history placeholder's view type; isFullSpan singles out this same value.
        return -2;
    }

    @Override // app.downloadlist.NativeAdRecycleViewAdapter
    public final boolean isFullSpan(int i) {
        // True only for -2, the history row's view type, and false for any other type.
        return i == -2;
    }

    @Override // DownloadListAdapter
    public final void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class decides which layout is bound. Each branch skips filling the views when
        // position is outside items, but the ad-position, header-count and long-click steps below
        // still run.
        boolean isPlayCard = holder instanceof ListItemHolder;
        if (isPlayCard) {
            ListItemHolder listHolder = (ListItemHolder) holder;
            if (position >= 0 && position < this.items.size()) {
                MediaEntry item = this.items.get(position);

                ImageView img = listHolder.redDotView;
                ImageView moreBtn = listHolder.moreButton;
                HorizontalProgressBar pb = listHolder.progressBar;
                TextView tvSize = listHolder.sizeText;
                TextView tvTitle = listHolder.titleText;
                ImageView imgSelect = listHolder.selectView;
                TextView tvDuration = listHolder.durationText;
                long dateAdded = item.dateAdded;
                // The unread store is read as a JSON array whose first object holds a media array
                // of date-added values; an entry is unread when its dateAdded appears there.
                JSONArray unreadJson = VideoUnreadHelper.getUnreadJson(this.context);
                // The red dot is shown only for items listed as unread
                int redDotVisibility = View.GONE;
                if (unreadJson != null) {
                    JSONArray optJSONArray = unreadJson.optJSONObject(0).optJSONArray("media");
                    if (optJSONArray != null) {
                        try {
                            for (int index = 0; index < optJSONArray.length(); index++) {
                                if (optJSONArray.getLong(index) == dateAdded) {
                                    redDotVisibility = View.VISIBLE;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // A value that is not a number ends the scan with the dot still
                            // hidden, since a match would already have broken out of the loop.
                            VideoUnreadHelper.logger.error(null, e);
                        }
                    }
                }
                img.setVisibility(redDotVisibility);
                // Quality is always hidden, and the duration, play and select views are reset so a
                // recycled row does not keep state from its previous entry.
                listHolder.qualityText.setVisibility(View.GONE);
                listHolder.durationLayout.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(View.VISIBLE);
                listHolder.playButton.setVisibility(View.VISIBLE);
                imgSelect.setVisibility(View.GONE);

                // The album tag is the title when present; otherwise the file name from the path
                // is used, so /x/clip.mp4 shows clip.mp4.
                tvTitle.setText(!TextUtils.isEmpty(item.album) ? item.album : new File(item.path).getName());
                tvTitle.setTextColor(this.context.getColor(R.color.th_text_primary));
                long duration = item.duration;
                if (duration > 0) {
                    // Duration is in milliseconds, and whole seconds plus one are formatted, so
                    // 61500 ms formats as 62 seconds; a zero or negative duration hides the field
                    // instead.
                    tvDuration.setText(FormatUtils.formatDurationHms((duration / 1000) + 1));
                } else {
                    tvDuration.setVisibility(View.GONE);
                }
                // The download date is built from the file's last-modified time, an
                // epoch-millisecond value.
                Date date = new Date(new File(item.path).lastModified());
                // A new formatter is made on each bind, using the default locale to write a
                // year-month-day date.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                listHolder.dateText.setText(sdf.format(date));
                try {
                    // A missing file reports a length of 0 and is still shown. Any exception from
                    // the lookup or formatting is logged and hides the size.
                    String formattedSize = FormatUtils.formatFileSize(1, new File(item.path).length());
                    tvSize.setText(formattedSize);
                } catch (Exception e) {
                    LOG.logException(e);
                    tvSize.setVisibility(View.GONE);
                }
                boolean isFavorite = item.favorite;
                // The base holder's subtitleView is shown only for favorite entries.
                listHolder.subtitleView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

                loadVideoThumbnail(listHolder.thumbnailView, item.path);
                pb.setUseRoundRect(true);
                // The bar shows the saved playback position as a percent; getProgressPercent holds
                // the rule.
                pb.setProgress(getProgressPercent(position));

                // In selection mode the select icon replaces the more button. It shows the
                // highlighted drawable when the base adapter reports the position as selected.
                if (this.selectionMode) {
                    imgSelect.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.GONE);
                    int resID = isItemSelected(position) ? R.drawable.ic_vector_select_h : R.drawable.ic_vector_select;
                    imgSelect.setImageResource(resID);
                } else {
                    moreBtn.setVisibility(View.VISIBLE);
                    imgSelect.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof GridItemHolder) {
            GridItemHolder gridHolder = (GridItemHolder) holder;
            if (position >= 0 && position < this.items.size()) {
                MediaEntry item = this.items.get(position);
                // Grid cells never show the red dot or quality; only list rows check the unread
                // set.
                gridHolder.redDotView.setVisibility(View.GONE);
                gridHolder.qualityText.setVisibility(View.GONE);
                gridHolder.selectView.setVisibility(View.GONE);
                gridHolder.durationText.setVisibility(View.VISIBLE);
                gridHolder.durationIcon.setVisibility(View.GONE);

                TextView tvFileName = gridHolder.fileNameText;
                // Same title rule as the list row: album if present, else the file name.
                String text = !TextUtils.isEmpty(item.album) ? item.album : new File(item.path).getName();
                tvFileName.setText(text);
                tvFileName.setTextColor(this.context.getColor(R.color.th_text_primary));
                long duration = item.duration;
                if (duration > 0) {
                    // Same milliseconds-to-seconds-plus-one rule as the list row.
                    String durStr = FormatUtils.formatDurationHms((duration / 1000) + 1);
                    gridHolder.durationText.setText(durStr);
                } else {
                    gridHolder.durationText.setVisibility(View.GONE);
                }
                try {
                    String sizeStr = FormatUtils.formatFileSize(1, new File(item.path).length());
                    gridHolder.sizeText.setText(sizeStr);
                } catch (Exception e) {
                    LOG.logException(e);
                    gridHolder.sizeText.setVisibility(View.GONE);
                }
                boolean isFavorite = item.favorite;
                gridHolder.subtitleView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

                loadVideoThumbnail(gridHolder.thumbnailView, item.path);
                gridHolder.progressBar.setUseRoundRect(true);
                gridHolder.progressBar.setProgress(getProgressPercent(position));

                // Same selection swap as the list row: select icon in, more button out.
                if (this.selectionMode) {
                    gridHolder.selectView.setVisibility(View.VISIBLE);
                    gridHolder.moreButton.setVisibility(View.GONE);
                    int res = isItemSelected(position) ? R.drawable.ic_vector_select_h : R.drawable.ic_vector_select;
                    gridHolder.selectView.setImageResource(res);
                } else {
                    gridHolder.moreButton.setVisibility(View.VISIBLE);
                    gridHolder.selectView.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof SmallGridItemHolder) {
            SmallGridItemHolder smallHolder = (SmallGridItemHolder) holder;
            if (position >= 0 && position < this.items.size()) {
                MediaEntry item = this.items.get(position);
                // The small cell has no title; it shows only duration, size, thumbnail, progress
                // and selection state.
                smallHolder.redDotView.setVisibility(View.GONE);
                smallHolder.qualityText.setVisibility(View.GONE);
                smallHolder.durationText.setVisibility(View.VISIBLE);
                smallHolder.durationIcon.setVisibility(View.GONE);
                smallHolder.selectView.setVisibility(View.GONE);
                long duration = item.duration;
                if (duration > 0) {
                    String durStr = FormatUtils.formatDurationHms((duration / 1000) + 1);
                    smallHolder.durationText.setText(durStr);
                } else {
                    smallHolder.durationText.setVisibility(View.GONE);
                }
                try {
                    String sizeStr = FormatUtils.formatFileSize(1, new File(item.path).length());
                    smallHolder.sizeText.setText(sizeStr);
                } catch (Exception e) {
                    LOG.logException(e);
                    smallHolder.sizeText.setVisibility(View.GONE);
                }
                boolean isFavorite = item.favorite;
                smallHolder.subtitleView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

                loadVideoThumbnail(smallHolder.thumbnailView, item.path);
                smallHolder.progressBar.setUseRoundRect(true);
                smallHolder.progressBar.setProgress(getProgressPercent(position));

                // With no more button, selection mode only sets the select icon's visibility and
                // image.
                if (this.selectionMode) {
                    smallHolder.selectView.setVisibility(View.VISIBLE);
                    int res = isItemSelected(position) ? R.drawable.ic_vector_select_h : R.drawable.ic_vector_select;
                    smallHolder.selectView.setImageResource(res);
                } else {
                    smallHolder.selectView.setVisibility(View.GONE);
                }
            }
        }

        // Each holder the three create methods build is a PositionedViewHolder. The ad position
        // and header count are copied onto it on every bind, so they follow the adapter's current
        // values.
        NativeAdRecycleViewAdapter.PositionedViewHolder positionedViewHolder = (NativeAdRecycleViewAdapter.PositionedViewHolder) holder;
        positionedViewHolder.firstAdPosition = this.firstAdPosition;
        positionedViewHolder.headerCount = getHeaderCount();

        // selectionMode2 applies after the normal bind: the controls are hidden again and long
        // clicks do nothing.
        if (this.selectionMode2) {
            if (isPlayCard) {
                ListItemHolder listHolder = (ListItemHolder) holder;
                listHolder.moreButton.setVisibility(View.GONE);
                listHolder.selectView.setVisibility(View.GONE);
                listHolder.redDotView.setVisibility(View.GONE);
                listHolder.itemView.setOnLongClickListener(new EmptyLongClickListener());
            } else if (holder instanceof GridItemHolder) {
                GridItemHolder gridHolder = (GridItemHolder) holder;
                gridHolder.moreButton.setVisibility(View.GONE);
                gridHolder.selectView.setVisibility(View.GONE);
                gridHolder.itemView.setOnLongClickListener(new EmptyLongClickListener());
            } else if (holder instanceof SmallGridItemHolder) {
                SmallGridItemHolder smallHolder = (SmallGridItemHolder) holder;
                smallHolder.selectView.setVisibility(View.GONE);
                smallHolder.itemView.setOnLongClickListener(new EmptyLongClickListener());
            }
        } else if (holder instanceof View.OnLongClickListener) {
            // Otherwise the holder's own long-click handler is put back, because a recycled holder
            // may still carry the EmptyLongClickListener from a bind made while selectionMode2 was
            // on.
            holder.itemView.setOnLongClickListener((View.OnLongClickListener) holder);
        }
    }

    @Override
    public final void bindDataViewHolderWithPayloads(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            bindDataViewHolder(holder, position);
            return;
        }
        // Only the selectionLock object, compared by identity, triggers a rebind; any other
        // payload leaves the row as it is. Each occurrence of the lock in the list rebinds again.
        for (Object payload : payloads) {
            if (payload == this.selectionLock && holder instanceof NativeAdRecycleViewAdapter.PositionedViewHolder) {
                bindDataViewHolder(holder, position);
            }
        }
    }

    @Override
    public final void onBindPlaceholder(NativeAdRecycleViewAdapter.PlaceholderViewHolder placeholderViewHolder) {
        // Only the history header holder is filled; any other placeholder holder is left
        // untouched.
        if (placeholderViewHolder instanceof PlayHistoryHeaderHolder) {
            PlayHistoryAdapter2 playHistoryAdapter;
            Context context = this.context;
            // A new history adapter is made on every bind and given this adapter's playHistoryList
            // object itself, not a copy.
            playHistoryAdapter = new PlayHistoryAdapter2(context);
            playHistoryAdapter.items = this.playHistoryList;

            PlayHistoryHeaderHolder headerHolder = (PlayHistoryHeaderHolder) placeholderViewHolder;
            playHistoryAdapter.notifyDataSetChanged();
            // Taps on the strip's container go to a TaggedClickListener built with this adapter
            // and tag 2; the history adapter's model reference also points back to this adapter.
            headerHolder.containerLayout.setOnClickListener(new TaggedClickListener(this, 2));
            playHistoryAdapter.historyModel = new PresenterRef(this);
            // The history strip scrolls horizontally.
            headerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            headerHolder.recyclerView.setAdapter(playHistoryAdapter);
        }
    }

    @Override
    public final NativeAdRecycleViewAdapter.PlaceholderViewHolder createPlaceholderViewHolder(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.play_history_header_view, viewGroup, false);
        // Visibility is fixed when the view is created, using the same checks as getHeaderCount
        // except the ad-position one; onBindPlaceholder never changes it.
        if (!AnalyticsTracker.PREFS.getBoolean(this.context, "show_playback_history", false) || !this.showHistoryHeader || CollectionUtils.isCollectionEmpty(this.playHistoryList)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return new PlayHistoryHeaderHolder(view);
    }

    @Override // DownloadListAdapter
    @NonNull
    public final List<String> getSelectableItems() {
        // Collects each non-empty path in items order. Entries with a null or empty path are left
        // out, so the result can be shorter than items.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            String path = this.items.get(i).path;
            if (!TextUtils.isEmpty(path)) {
                arrayList.add(path);
            }
        }
        return arrayList;
    }

    @Override // DownloadListAdapter
    public final String getIdentityAt(int i) {
        // The path is the selection identity, matching the strings getSelectableItems returns.
        return this.items.get(i).path;
    }

    public static final class PlayHistoryHeaderHolder extends NativeAdRecycleViewAdapter.PlaceholderViewHolder {

        public final RecyclerView recyclerView;
        public final RelativeLayout containerLayout;

        public PlayHistoryHeaderHolder(@NonNull View view) {
            super(view);
            // Views are looked up once; onBindPlaceholder attaches the adapter and the container's
            // click handler.
            this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_play_history);
            this.containerLayout = (RelativeLayout) view.findViewById(R.id.rl_play_history_container);
        }
    }

    public final class ListItemHolder extends DownloadListAdapter.DownloadItemHolder {
        public ImageView thumbnailView;
        public RelativeLayout durationLayout;
        public TextView durationText;
        public ImageView playButton;
        public TextView dateText;
        public TextView qualityText;
        public TextView titleText;
        public TextView sizeText;
        public ImageView moreButton;
        public ImageView selectView;
        public ImageView redDotView;
        public HorizontalProgressBar progressBar;

        public ListItemHolder(DownloadListAdapter downloadListAdapter, View itemView) {
            // Qualified super call: the base holder's enclosing adapter is the one passed in,
            // which the create methods set to this adapter.
            downloadListAdapter.super(itemView);
        }


        @Override // DownloadItemHolder
        public final void onClick(View view) {
            // A negative data position is logged and ignored. Otherwise the touched view picks the
            // action: the row goes to handleClick, the more button goes to the listener if one was
            // copied in, and the select icon toggles selection.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                LOG.debug("onClick, dataPosition is " + dataPosition + ", ignore");
            } else if (view == this.itemView) {
                handleClick(dataPosition);
            } else if (view == this.moreButton) {
                if (this.actionListener != null) {
                    this.actionListener.onMoreClick(dataPosition);
                }
            } else if (view == this.selectView) {
                toggleSelection(dataPosition);
            }
        }
    }

    public final class GridItemHolder extends DownloadListAdapter.DownloadItemHolder {
        public ImageView redDotView;
        public TextView qualityText;
        public ImageView thumbnailView;
        public TextView durationText;
        public ImageView durationIcon;
        public TextView fileNameText;
        public TextView sizeText;
        public ImageView moreButton;
        public ImageView selectView;
        public HorizontalProgressBar progressBar;

        public GridItemHolder(DownloadListAdapter downloadListAdapter, View view) {
            downloadListAdapter.super(view);
        }


        @Override // DownloadItemHolder
        public final void onClick(View view) {
            // Same dispatch as the list row, for the large grid cell.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                LOG.debug("onClick, dataPosition is " + dataPosition + ", ignore");
            } else if (view == this.itemView) {
                handleClick(dataPosition);
            } else if (view == this.moreButton) {
                if (this.actionListener != null) {
                    this.actionListener.onMoreClick(dataPosition);
                }
            } else if (view == this.selectView) {
                toggleSelection(dataPosition);
            }
        }
    }

    public final class SmallGridItemHolder extends DownloadListAdapter.DownloadItemHolder {
        public ImageView redDotView;
        public ImageView thumbnailView;
        public ImageView selectView;
        public TextView qualityText;
        public TextView durationText;
        public ImageView durationIcon;
        public TextView sizeText;

        public HorizontalProgressBar progressBar;

        public SmallGridItemHolder(DownloadListAdapter downloadListAdapter, View view) {
            downloadListAdapter.super(view);
        }


        @Override // DownloadItemHolder
        public final void onClick(View view) {
            // Only the row and the select icon are handled; the small cell has no more button.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                LOG.debug("onClick, dataPosition is " + dataPosition + ", ignore");
            } else if (view == this.itemView) {
                handleClick(dataPosition);
            } else if (view == this.selectView) {
                toggleSelection(dataPosition);
            }
        }


    }
}
