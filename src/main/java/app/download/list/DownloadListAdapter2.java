/*
 * Binds a RecyclerView of downloaded tasks read from a TaskCursor, with one header slot ahead of
 * the data rows, and tracks selection by task id. displayMode picks one of three row layouts
 * (grid, list, small grid), and listMode decides when file size is shown. Binding, id lookups and
 * click handlers all share the single cursor: each seeks it to a data position before reading, so
 * its position between calls is not meaningful. Selection changes refresh rows with
 * selectionPayload, which redraws only the select button, and clicks go to a DownloadTaskListener
 * copied into each holder when it is created.
 */
package app.download.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ads2.AdLayout;
import app.ads2.NativeAdLayouts;
import app.database3.DownloadTaskCursor;
import app.download.db.TaskCursor;
import app.downloadlist.NativeAdRecycleViewAdapter.AdViewHolder;
import app.downloadlist.NativeAdRecycleViewAdapter.PlaceholderViewHolder;
import app.downloadlist.NativeAdRecycleViewAdapter.PositionedViewHolder;
import app.downloadlist.SelectableAdapter;
import com.selsarel.main.business.ThumbnailHelper;
import app.tasks.SubtitleStatusCache;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class DownloadListAdapter2 extends SelectableAdapter {

    public static final Logger2 LOG = Logger2.forClass(DownloadListAdapter2.class);

    /**
     * View type of the header slot; isFullSpan reports it as spanning the full width.
     */
    public static final int AD_VIEW_TYPE = 100;

    public final Context context;

    /**
     * Copied into each holder by createDataViewHolder, so it must be set before rows are created;
     * holders made earlier keep the value they were given.
     */
    public DownloadTaskListener clickListener;

    /**
     * When true, tapping a row toggles its selection, and rows show the select button in place of
     * the more button.
     */
    public boolean selectionMode = false;

    /**
     * Compared by identity in bindDataViewHolderWithPayloads, so only this exact object triggers
     * the select-button-only rebind.
     */
    public final Object selectionPayload = new Object();
    /**
     * The only values tested are 4 and 5. They make the file size show in the small grid, and for
     * non-GIF images in the large grid outside displayMode 2.
     */
    public int listMode;
    /**
     * Expected in 1..4; getDataItemViewType maps it to the view type of the same number. Value 2
     * also enlarges the grid file name and always shows size there.
     */
    public int displayMode;
    /**
     * Shared by binding, id lookup and click handling, each of which seeks it before reading.
     * setCursor closes the previous one.
     */
    public TaskCursor cursor;

    /**
     * dm becomes displayMode and must lie in 1..4 before the first data row is bound, or view type
     * lookup throws.
     */
    public DownloadListAdapter2(Context context, int dm) {
        super("N_DownloadListInside", 1, 5);
        this.context = context;
        this.displayMode = dm;
        // Stable ids tell RecyclerView that each row keeps the same id across refreshes. Ids here
        // come from the cursor's task id.
        this.setHasStableIds(true);
    }

    /**
     * Copies selectedItems into a primitive array, unboxing each Long in the collection's
     * iteration order. An empty selection gives an empty array.
     */
    public long[] toLongArray() {
        Long[] ss = (Long[]) selectedItems.toArray(new Long[0]);
        long[] ts = new long[ss.length];
        for (int i = 0; i < ss.length; i++) {
            ts[i] = ss[i];
        }
        return ts;
    }

    /**
     * Reads the path, MIME type, id, thumbnail URL and begin time from the cursor's current row,
     * so the caller must seek to the right row first. The id is passed in the completeTime slot
     * and the begin time in the updateTime slot.
     */
    public void loadThumbnail(ImageView imageView, TaskCursor taskCursor) {
        String path = taskCursor.getLocalPath();
        String type = taskCursor.getMimeType();
        long completeTime = taskCursor.getId();
        String thumbUrl = taskCursor.cursor.getString(taskCursor.thumbnailUrlIndex);
        long updateTime = taskCursor.cursor.getLong(taskCursor.beginTimeIndex);

        ThumbnailHelper.loadDownloadedTaskThumbnail(
                this.context,
                imageView,
                path,
                type,
                completeTime,
                thumbUrl,
                updateTime
        );
    }

    /**
     * count is the range's last position, inclusive, as SelectionCallback passes the drag range's
     * end. For example, start 2 and count 3 visits positions 2 and 3. Only positions whose selectItem returns true
     * get a selection-only rebind.
     */
    public void notifyRangeChanged(int start, int count) {
        // A negative bound skips the whole range. When start is greater than count, the loop below
        // runs zero times.
        if (start < 0 || count < 0) {
            return;
        }
        for (int i = start; i <= count; i++) {
            if (this.selectItem(i)) {
                // Selection works on data positions, but notifyItemChanged needs the adapter
                // position that getAdapterPositionForData returns.
                this.notifyItemChanged(this.getAdapterPositionForData(i), this.selectionPayload);
            }
        }
    }

    /**
     * Closes the old cursor before anything else. A null argument closes it, clears this.cursor
     * and refreshes, so the list then shows only the header.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setCursor(TaskCursor cursor) {
        DownloadTaskCursor oldCursor = this.cursor;
        if (oldCursor != null) {
            oldCursor.close();
        }

        if (cursor == null) {
            this.cursor = null;
            this.notifyDataSetChanged();
            return;
        }

        // From here the adapter owns this cursor: the next setCursor call closes it, so it must
        // not be closed or moved elsewhere while in use.
        this.cursor = cursor;
        this.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectionMode(boolean selectionMode) {
        // Setting the same mode returns early, so repeated calls leave the selection intact.
        if (this.selectionMode == selectionMode) {
            return;
        }

        this.selectionMode = selectionMode;

        // Any real switch, on or off, drops the current selection. Every row is then rebound so
        // the select and more buttons swap.
        this.clearSelection();
        this.notifyDataSetChanged();
    }

    /**
     * Deselects every data position from itemPosition through itemCount inclusive and refreshes
     * each one, whether it was selected or not; for example, 4 and 6 clear 4, 5 and 6. A -1 in
     * either bound cancels the call.
     */
    public void notifyRangeSelected(int itemPosition, int itemCount) {
        if (itemPosition == -1 || itemCount == -1) {
            return;
        }

        for (int j = itemPosition; j <= itemCount; j++) {
            this.deselectItem(j);
            this.notifyItemChanged(this.getAdapterPositionForData(j), this.selectionPayload);
        }
    }

    @Override
    public int getDataCount() {
        // Without a cursor there are zero data rows, so only the header slot remains.
        DownloadTaskCursor downloadTaskCursor = this.cursor;
        return downloadTaskCursor == null ? 0 : downloadTaskCursor.getCount();
    }

    @Override
    public long getDataItemId(int itemPosition) {
        // Returns -1 when there is no cursor. Otherwise it moves the shared cursor to itemPosition
        // as a side effect.
        DownloadTaskCursor downloadTaskCursor = this.cursor;
        if (downloadTaskCursor == null) {
            return -1L;
        }
        downloadTaskCursor.seekTo(itemPosition);

        return this.cursor.getId();
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public int getDataItemViewType(int dataPosition) {
        // Maps displayMode 1..4 to view type 1..4: 1 and 2 inflate the grid layout, 3 the list
        // layout and 4 the small grid in createDataViewHolder. For example, displayMode 3 gives 3
        // and a list row, while 0 or 5 throws.
        return switch ((displayMode - 1)) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            default ->
                    throw new IllegalArgumentException("Unknown display mode: "
                            + (displayMode - 1));
        };
    }

    @Override
    public int getHeaderViewType() {
        return AD_VIEW_TYPE;
    }

    @Override
    public boolean isFullSpan(int viewType) {
        return viewType == AD_VIEW_TYPE;
    }

    @Override
    public void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder branch seeks first, because every read below comes from the cursor's current
        // row and other calls may have moved it.
        if (holder instanceof ListItemHolder) {
            ListItemHolder itemHolder = (ListItemHolder) holder;

            this.cursor.seekTo(position);
            DownloadTaskData taskData = this.cursor.toDownloadTaskData();

            ImageView redDot = itemHolder.redDot;
            TextView title = itemHolder.title;
            TextView size = itemHolder.size;
            TextView quality = itemHolder.quality;
            TextView duration = itemHolder.duration;
            RelativeLayout durationLayout = itemHolder.durationLayout;
            ImageView playButton = itemHolder.playButton;
            ImageView moreButton = itemHolder.moreButton;
            ImageView selectButton = itemHolder.selectButton;
            ImageView subtitle = itemHolder.subtitle;

            // The red dot shows only for tasks whose opened flag is false.
            redDot.setVisibility(taskData.opened ? View.GONE : View.VISIBLE);

            String titleText;
            if (!TextUtils.isEmpty(taskData.title)) {
                titleText = taskData.title;
            } else {
                titleText = new File(taskData.localPath).getName();
            }

            title.setText(titleText);

            String fullName;
            if (!TextUtils.isEmpty(this.cursor.cursor.getString(this.cursor.nameIndex))) {
                fullName = this.cursor.cursor.getString(this.cursor.nameIndex);
            } else {
                fullName = new File(this.cursor.getLocalPath()).getName();
            }
            title.setText(fullName);

            title.setTextColor(context.getResources().getColor(R.color.th_text_primary));

            String fileSize = FormatUtils.formatFileSize(1, this.cursor.cursor.getLong(this.cursor.totalSizeIndex));
            size.setText(fileSize);

            int qualityCode = this.cursor.cursor.getInt(this.cursor.qualityIndex);

            // A stored quality of 1080 shows as "1080P". Zero or a negative value hides the label.
            if (qualityCode > 0) {
                quality.setVisibility(View.VISIBLE);
                quality.setText(this.cursor.cursor.getInt(this.cursor.qualityIndex) + "P");
            } else {
                quality.setVisibility(View.GONE);
            }

            String durationText = this.cursor.cursor.getString(this.cursor.durationIndex);

            // A duration that is only whitespace counts as absent. A real duration, or the GIF
            // label for a GIF type, takes the place of the play icon; only rows with neither show
            // the play icon.
            if (durationText != null && !TextUtils.isEmpty(durationText.trim())) {
                duration.setText(durationText.trim());
                duration.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else if (MimeTypes.isGif(this.cursor.getMimeType())) {
                duration.setVisibility(View.VISIBLE);
                duration.setText(R.string.gif);
                playButton.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }

            // The duration box stays visible for rows whose cursor reports isValid, and for GIFs;
            // otherwise the whole box is hidden, including whatever was set above.
            if (this.cursor.isValid() || MimeTypes.isGif(this.cursor.getMimeType())) {
                durationLayout.setVisibility(View.VISIBLE);
            } else {
                durationLayout.setVisibility(View.GONE);
            }

            // The end-time column is read as epoch milliseconds and printed as year-month-day in
            // the device's default locale.
            Date downloadDate = new Date(this.cursor.cursor.getLong(this.cursor.endTimeIndex));
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            itemHolder.downloadDate.setText(outputFormat.format(downloadDate));

            this.loadThumbnail(itemHolder.thumbnail, this.cursor);

            // Both buttons are set in each mode, so a recycled holder never keeps the other mode's
            // button.
            if (this.selectionMode) {
                moreButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);

                if (this.isSelected(this.cursor.getId())) {
                    selectButton.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    selectButton.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                selectButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }

            // Only rows whose cursor isValid ask SubtitleStatusCache to update the subtitle badge;
            // other rows hide it, so a recycled holder does not keep an old badge.
            if (this.cursor.isValid()) {
                new SubtitleStatusCache.ThumbnailRequest(
                        this.context,
                        this.cursor.getLocalPath()
                ).updateView(subtitle);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        } else if (holder instanceof GridItemHolder) {
            GridItemHolder itemHolder = (GridItemHolder) holder;

            this.cursor.seekTo(position);
            DownloadTaskData taskData = this.cursor.toDownloadTaskData();

            ImageView redDot = itemHolder.redDot;
            ImageView subtitle = itemHolder.subtitle;

            redDot.setVisibility(taskData.opened ? View.GONE : View.VISIBLE);

            String fullName;
            if (!TextUtils.isEmpty(this.cursor.cursor.getString(this.cursor.nameIndex))) {
                fullName = this.cursor.cursor.getString(this.cursor.nameIndex);
            } else {
                fullName = new File(this.cursor.getLocalPath()).getName();
            }

            itemHolder.fileName.setText(fullName);

            // displayMode 2 uses 14sp for the file name; displayMode 1, the other grid mode, uses
            // 12sp.
            if (this.displayMode == 2) {
                itemHolder.fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            } else {
                itemHolder.fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            }

            int qualityCode = this.cursor.cursor.getInt(this.cursor.qualityIndex);
            String durationText = this.cursor.cursor.getString(this.cursor.durationIndex);

            if (qualityCode > 0) {
                itemHolder.quality.setVisibility(View.VISIBLE);
                itemHolder.quality.setText(qualityCode + "P");
            } else {
                itemHolder.quality.setVisibility(View.GONE);
            }

            // The duration icon is hidden first because holders are recycled. Only the case with
            // no duration, not a GIF and a valid cursor turns it back on.
            itemHolder.durationIcon.setVisibility(View.GONE);

            if (durationText != null && !TextUtils.isEmpty(durationText.trim())) {
                itemHolder.duration.setText(durationText.trim());
                itemHolder.duration.setVisibility(View.VISIBLE);
            } else if (MimeTypes.isGif(this.cursor.getMimeType())) {
                itemHolder.duration.setVisibility(View.VISIBLE);
                itemHolder.duration.setText(R.string.gif);
            } else {
                if (this.cursor.isValid()) {
                    itemHolder.duration.setVisibility(View.GONE);
                    itemHolder.durationIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.duration.setVisibility(View.GONE);
                }
            }

            this.loadThumbnail(itemHolder.thumbnail, this.cursor);

            if (this.selectionMode) {
                itemHolder.moreButton.setVisibility(View.GONE);
                itemHolder.selectButton.setVisibility(View.VISIBLE);

                if (this.isSelected(this.cursor.getId())) {
                    itemHolder.selectButton.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    itemHolder.selectButton.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                itemHolder.selectButton.setVisibility(View.GONE);
                itemHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // In displayMode 2, or for a non-image type, size always shows. Otherwise an image
            // shows size only when listMode is 4 or 5 or the type is GIF. For example, a JPEG in
            // displayMode 1 with listMode 3 hides the size, and the same JPEG with listMode 4
            // shows it.
            if (this.displayMode != 2 && MimeTypes.isImage(
                    this.cursor.getMimeType())) {

                if (!MimeTypes.isImage(this.cursor.getMimeType())) {
                    itemHolder.size.setVisibility(View.GONE);
                } else if (this.listMode != 5 && this.listMode != 4
                        && !MimeTypes.isGif(this.cursor.getMimeType())) {
                    itemHolder.size.setVisibility(View.GONE);
                } else {
                    itemHolder.size.setVisibility(View.VISIBLE);
                    String fileSize = FormatUtils.formatFileSize(1, this.cursor.cursor.getLong(this.cursor.totalSizeIndex));
                    itemHolder.size.setText(fileSize);
                }
            } else {
                itemHolder.size.setVisibility(View.VISIBLE);
                String fileSize = FormatUtils.formatFileSize(1, this.cursor.cursor.getLong(this.cursor.totalSizeIndex));
                itemHolder.size.setText(fileSize);
            }

            if (this.cursor.isValid()) {
                String path = this.cursor.getLocalPath();
                // A null context throws here instead of being handed to the subtitle request.
                if (this.context == null) {
                    throw new IllegalArgumentException("Context cannot be null");
                }
                new SubtitleStatusCache.ThumbnailRequest(
                        this.context,
                        path
                ).updateView(subtitle);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        } else if (holder instanceof SmallGridItemHolder) {
            // The small grid binds no title, date or more button; it shows the thumbnail, badges
            // and the select button in selection mode.
            SmallGridItemHolder itemHolder = (SmallGridItemHolder) holder;

            this.cursor.seekTo(position);
            DownloadTaskData taskData = this.cursor.toDownloadTaskData();

            ImageView redDot = itemHolder.redDot;
            TextView size = itemHolder.size;
            TextView quality = itemHolder.quality;
            TextView duration = itemHolder.duration;
            ImageView selectButton = itemHolder.selectButton;
            ImageView subtitle = itemHolder.subtitle;

            redDot.setVisibility(taskData.opened ? View.GONE : View.VISIBLE);

            int qualityCode = this.cursor.cursor.getInt(this.cursor.qualityIndex);
            String durationText = this.cursor.cursor.getString(this.cursor.durationIndex);

            if (qualityCode > 0) {
                quality.setVisibility(View.VISIBLE);
                quality.setText(qualityCode + "P");
            } else {
                quality.setVisibility(View.GONE);
            }

            // As in the grid branch, the icon is reset first so a recycled holder shows it only in
            // the valid, no-duration, non-GIF case.
            itemHolder.durationIcon.setVisibility(View.GONE);

            if (durationText != null && !TextUtils.isEmpty(durationText.trim())) {
                duration.setText(durationText.trim());
                duration.setVisibility(View.VISIBLE);
            } else if (MimeTypes.isGif(this.cursor.getMimeType())) {
                duration.setVisibility(View.VISIBLE);
                duration.setText(R.string.gif);
            } else {
                if (this.cursor.isValid()) {
                    duration.setVisibility(View.GONE);
                    itemHolder.durationIcon.setVisibility(View.VISIBLE);
                } else {
                    duration.setVisibility(View.GONE);
                }
            }

            this.loadThumbnail(itemHolder.thumbnail, this.cursor);

            if (this.selectionMode) {
                selectButton.setVisibility(View.VISIBLE);

                if (this.isSelected(this.cursor.getId())) {
                    selectButton.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    selectButton.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                selectButton.setVisibility(View.GONE);
            }

            // File size appears in the small grid only for listMode 4 or 5, whatever the type.
            if (this.listMode == 5 || this.listMode == 4) {
                itemHolder.size.setVisibility(View.VISIBLE);
                String fileSize = FormatUtils.formatFileSize(1, this.cursor.cursor.getLong(this.cursor.totalSizeIndex));
                itemHolder.size.setText(fileSize);
            } else {
                size.setVisibility(View.GONE);
            }

            if (this.cursor.isValid()) {
                String path = this.cursor.getLocalPath();
                if (this.context == null) {
                    throw new IllegalArgumentException("Context cannot be null");
                }
                new SubtitleStatusCache.ThumbnailRequest(
                        this.context,
                        path
                ).updateView(subtitle);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindDataViewHolderWithPayloads(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind, which RecyclerView also requests after
        // notifyItemChanged without a payload.
        if (payloads.isEmpty()) {
            bindDataViewHolder(holder, position);
            return;
        }

        // Payloads other than selectionPayload are ignored, and so are holders that are not
        // PositionedViewHolder. If the same payload is repeated, the button is simply set again.
        for (Object payload : payloads) {
            if (payload == this.selectionPayload
                    && holder instanceof PositionedViewHolder) {
                PositionedViewHolder viewHolder = (PositionedViewHolder) holder;
                // Seeking is needed because isSelected is checked against the id at this row.
                this.cursor.seekTo(position);

                ImageView selectButton = null;

                if (viewHolder instanceof ListItemHolder) {
                    selectButton = ((ListItemHolder) viewHolder).selectButton;
                } else if (viewHolder instanceof GridItemHolder) {
                    selectButton = ((GridItemHolder) viewHolder).selectButton;
                } else if (viewHolder instanceof SmallGridItemHolder) {
                    selectButton = ((SmallGridItemHolder) viewHolder).selectButton;
                }

                if (selectButton != null) {
                    if (this.selectionMode) {
                        selectButton.setVisibility(View.VISIBLE);

                        if (this.isSelected(this.cursor.getId())) {
                            selectButton.setImageResource(R.drawable.ic_vector_select_h);
                        } else {
                            selectButton.setImageResource(R.drawable.ic_vector_select);
                        }

                    } else {
                        selectButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public AdViewHolder createAdViewHolder(@NonNull ViewGroup parent) {
        // Inflates the ad container for the header slot and gives it 4dp margins on all four
        // sides.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);

        int horizontalMargin = DensityUtils.dpToPx(4.0F);
        int verticalMargin = DensityUtils.dpToPx(4.0F);
        AppUtils.setViewMargins(itemView, horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        return new AdItemHolder(itemView);
    }

    @NonNull
    @Override
    public PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its layout here: 3 is the list row, 1 and 2 share the grid row, 4 is
        // the small grid; any other type throws.
        switch (viewType) {
            case 3: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_list, parent, false);
                ListItemHolder itemHolder = new ListItemHolder(itemView);

                itemHolder.thumbnail = itemView.findViewById(R.id.img_thumbnail);
                itemHolder.durationLayout = itemView.findViewById(R.id.rl_duration);
                itemHolder.duration = itemView.findViewById(R.id.tv_duration);
                itemHolder.playButton = itemView.findViewById(R.id.img_play);
                itemHolder.downloadDate = itemView.findViewById(R.id.tv_download_date);
                itemHolder.quality = itemView.findViewById(R.id.tv_quality);
                itemHolder.title = itemView.findViewById(R.id.tv_title);
                itemHolder.size = itemView.findViewById(R.id.tv_size);
                itemHolder.moreButton = itemView.findViewById(R.id.img_more);
                itemHolder.selectButton = itemView.findViewById(R.id.img_select);
                itemHolder.redDot = itemView.findViewById(R.id.img_red_dot);

                // The holder itself handles clicks and long clicks on the row, the more button and
                // the select button, and tells them apart in onClick by comparing views.
                itemHolder.root.setOnClickListener(itemHolder);
                itemHolder.root.setOnLongClickListener(itemHolder);
                itemHolder.moreButton.setOnClickListener(itemHolder);
                itemHolder.selectButton.setOnClickListener(itemHolder);
                itemHolder.selectButton.setOnLongClickListener(itemHolder);

                // The listener is copied once at creation; later changes to clickListener do not
                // reach this holder.
                itemHolder.listener = this.clickListener;

                return itemHolder;
            }
            case 1:
            case 2: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_grid, parent, false);
                GridItemHolder itemHolder = new GridItemHolder(itemView);

                itemHolder.redDot = itemView.findViewById(R.id.img_red_dot);
                itemHolder.quality = itemView.findViewById(R.id.tv_quality);
                itemHolder.thumbnail = itemView.findViewById(R.id.iv_thumbnail);
                itemHolder.duration = itemView.findViewById(R.id.tv_duration);
                itemHolder.durationIcon = itemView.findViewById(R.id.iv_duration);
                itemHolder.fileName = itemView.findViewById(R.id.tv_file_name);
                itemHolder.size = itemView.findViewById(R.id.tv_size);
                itemHolder.moreButton = itemView.findViewById(R.id.iv_more_btn);
                itemHolder.selectButton = itemView.findViewById(R.id.img_select);

                itemHolder.root.setOnClickListener(itemHolder);
                itemHolder.root.setOnLongClickListener(itemHolder);
                itemHolder.moreButton.setOnClickListener(itemHolder);
                itemHolder.selectButton.setOnClickListener(itemHolder);
                itemHolder.selectButton.setOnLongClickListener(itemHolder);

                itemHolder.listener = this.clickListener;

                return itemHolder;
            }
            case 4: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_small_grid, parent, false);
                SmallGridItemHolder itemHolder = new SmallGridItemHolder(itemView);

                itemHolder.root = itemView;
                itemHolder.redDot = itemView.findViewById(R.id.img_red_dot);
                itemHolder.quality = itemView.findViewById(R.id.tv_quality);
                itemHolder.thumbnail = itemView.findViewById(R.id.iv_thumbnail);
                itemHolder.duration = itemView.findViewById(R.id.tv_duration);
                itemHolder.size = itemView.findViewById(R.id.tv_size);
                itemHolder.durationIcon = itemView.findViewById(R.id.iv_duration);
                itemHolder.selectButton = itemView.findViewById(R.id.img_select);

                itemHolder.root.setOnClickListener(itemHolder);
                itemHolder.root.setOnLongClickListener(itemHolder);
                itemHolder.selectButton.setOnClickListener(itemHolder);
                itemHolder.selectButton.setOnLongClickListener(itemHolder);

                itemHolder.listener = this.clickListener;

                return itemHolder;
            }
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    @Override
    public PlaceholderViewHolder createPlaceholderViewHolder(@NonNull ViewGroup parent) {
        // Inflates the header placeholder hidden, and its click handler does nothing, so it takes
        // up the slot without showing anything.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_local_videos_entrance, parent, false);
        HeaderItemHolder itemHolder = new HeaderItemHolder(itemView);

        itemView.setVisibility(View.GONE);
        itemView.setOnClickListener(itemHolder);

        return itemHolder;
    }

    @NonNull
    @Override
    public List<Long> getSelectableItems() {
        // Saves the inner cursor's position (0 when there is no inner cursor), walks every row to
        // collect all task ids, then seeks back. This lets callers that read the current row keep
        // working afterwards.
        int currentPosition = this.cursor.cursor == null ? 0 : this.cursor.cursor.getPosition();
        List<Long> ids = new ArrayList<>();

        if (this.cursor.moveToFirst()) {
            do {
                ids.add(this.cursor.getId());
            } while (this.cursor.moveToNext());
        }

        this.cursor.seekTo(currentPosition);
        return ids;
    }

    @Override
    public Object getIdentityAt(int position) {
        // Reads the id at position while leaving the cursor where it was; the returned identity is
        // the boxed task id, the same value isSelected checks.
        int currentPosition = this.cursor.cursor == null ? 0 : this.cursor.cursor.getPosition();
        this.cursor.seekTo(position);

        long id = this.cursor.getId();
        this.cursor.seekTo(currentPosition);

        return id;
    }

    public static final class HeaderItemHolder extends PlaceholderViewHolder implements View.OnClickListener {

        public HeaderItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public static final class AdItemHolder extends AdViewHolder {

        public AdItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public @NonNull AdLayout createAdLoader() {
            // Devices whose smallest width is over 500dp get the nativeAd5 layout, so a 600dp
            // tablet gets it and a 360dp phone gets nativeAd3.
            float scale = AppUtils.getSmallestScreenWidthDp(this.context);

            if (scale > 500) {
                return NativeAdLayouts.nativeAd5Layout();
            } else {
                return NativeAdLayouts.nativeAd3Layout();
            }
        }
    }

    /**
     * Declared as an inner class so click handling can reach the adapter's cursor, selectionMode
     * and selection methods. Subclasses fill their view fields after construction.
     */
    public abstract class BaseItemHolder extends PositionedViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View root;
        public final ImageView subtitle;

        public DownloadTaskListener listener;

        public BaseItemHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.subtitle = itemView.findViewById(R.id.iv_subtitle);
        }

        /**
         * In selection mode a tap only toggles selection. Otherwise the tapped row is read into a
         * DownloadTaskData and handed to the listener's onTaskUpdated.
         */
        public final void onItemClick(int dataPosition) {
            if (selectionMode) {
                this.toggleSelection(dataPosition);
                return;
            }

            if (listener != null) {
                DownloadListAdapter2.this.cursor.seekTo(dataPosition);
                listener.onTaskUpdated(DownloadListAdapter2.this.cursor.toDownloadTaskData());
            }
        }

        /**
         * Looks up the id at dataPosition to decide the direction: an unselected row is selected,
         * and a selected row is deselected.
         */
        public final void toggleSelection(int dataPosition) {
            DownloadListAdapter2 adapter = DownloadListAdapter2.this;
            Object payload = adapter.selectionPayload;

            adapter.cursor.seekTo(dataPosition);

            if (!adapter.isSelected(adapter.cursor.getId())) {
                // selectItem can refuse by returning false, in which case the row is not
                // refreshed. Deselecting always refreshes.
                if (adapter.selectItem(dataPosition)) {
                    // The notification uses the holder's adapter position, while selectItem and
                    // deselectItem take the data position.
                    adapter.notifyItemChanged(getBindingAdapterPosition(), payload);
                }
            } else {
                adapter.deselectItem(dataPosition);
                adapter.notifyItemChanged(getBindingAdapterPosition(), payload);
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            // A negative data position is logged and the long click is reported as not consumed.
            int itemPosition = this.getDataPosition();
            if (itemPosition < 0) {
                LOG.warn("onClick, dataPosition is " + itemPosition + ", ignore");
                return false;
            }

            if (this.listener != null) {
                DownloadListAdapter2.this.cursor.seekTo(itemPosition);
                DownloadTaskListener currentListener = this.listener;
                DownloadListAdapter2.this.cursor.toDownloadTaskData();
                // The listener's isItemChecked result is returned as the consumed flag for the
                // long click.
                return currentListener.isItemChecked(itemPosition);
            }

            return false;
        }
    }

    /**
     * The view fields are assigned by createDataViewHolder right after construction, so they are
     * null inside the constructor.
     */
    public final class ListItemHolder extends BaseItemHolder {

        public RelativeLayout durationLayout;
        public TextView quality;
        public TextView title;
        public TextView downloadDate;
        public TextView size;
        public TextView duration;
        public ImageView redDot;
        public ImageView thumbnail;
        public ImageView playButton;
        public ImageView moreButton;
        public ImageView selectButton;

        public ListItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // A negative data position is logged and the click is dropped before any view is
            // compared.
            int dataPosition = this.getDataPosition();
            if (dataPosition < 0) {
                LOG.warn("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == this.root) {
                this.onItemClick(dataPosition);
            } else if (v == this.moreButton) {
                // The listener receives the live cursor positioned at this row; any later seek by
                // the adapter moves it.
                if (this.listener != null) {
                    DownloadListAdapter2.this.cursor.seekTo(dataPosition);
                    this.listener.onTaskInfoChanged(DownloadListAdapter2.this.cursor);
                }
            } else if (v == this.selectButton) {
                this.toggleSelection(dataPosition);
            }
        }
    }

    /**
     * Used for view type 4; it has no more button, so only the row and the select button respond.
     */
    public final class SmallGridItemHolder extends BaseItemHolder {

        public TextView quality;
        public TextView size;
        public TextView duration;
        public ImageView thumbnail;
        public ImageView redDot;
        public ImageView durationIcon;
        public ImageView selectButton;

        public SmallGridItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = this.getDataPosition();
            if (dataPosition < 0) {
                LOG.warn("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == this.root) {
                this.onItemClick(dataPosition);
            } else if (v == this.selectButton) {
                this.toggleSelection(dataPosition);
            }
        }
    }

    /**
     * Used for view types 1 and 2; clicks are handled the same way as in ListItemHolder.
     */
    public final class GridItemHolder extends BaseItemHolder {

        public TextView quality;
        public TextView duration;
        public TextView fileName;
        public TextView size;
        public ImageView redDot;
        public ImageView thumbnail;
        public ImageView durationIcon;
        public ImageView moreButton;
        public ImageView selectButton;

        public GridItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = this.getDataPosition();
            if (dataPosition < 0) {
                LOG.warn("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == this.root) {
                this.onItemClick(dataPosition);
            } else if (v == this.moreButton) {
                if (this.listener != null) {
                    DownloadListAdapter2.this.cursor.seekTo(dataPosition);
                    this.listener.onTaskInfoChanged(DownloadListAdapter2.this.cursor);
                }
            } else if (v == this.selectButton) {
                this.toggleSelection(dataPosition);
            }
        }
    }
}
