/*
 * Binds a list of download tasks into RecyclerView rows that sit next to native ad rows. For each
 * task it draws the thumbnail, title, progress, status text and action buttons, and it routes taps
 * on those views back to the owning fragment and its presenter. A full bind runs the progress,
 * status, selection and played-position helpers before it sets the thumbnail and the per-type
 * overlays. Each helper can also run on its own when DiffCallback reports the matching payload, so
 * the helpers reset the visibility of the views they share. The items list, the selectionMode and
 * speedBoostEnabled flags and the host holder are adapter state that is read at bind or click
 * time. Rows whose status equals DownloadState.DownloadComplete.ordinal() + 1 are finished by
 * bindLocalFileState, which checks whether the local file still exists.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.selsarel.main.business.download.model.DownloadState;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.downloadlist.NativeAdRecycleViewAdapter;
import app.downloadlist.SelectableAdapter;
import analytics.EventTracker;
import cache.StringCacheKey;
import app.defaults.AppHelper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import logging.LogHelper;
import app.media.helper.ThumbnailHelper;
import app.ads2.AdLayout;
import app.ads2.NativeAdLayouts;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.util3.ProgressPrefs;
import app.download.callback.VideoPreDownloadController;
import app.logging.Logger2;
import app.download.model.DownloadTaskState;
import app.cachekey.RemoteVideoItem;
import app.ui2.DownloadingListFragment;
import app.ui2.DownloadingListFragment.PresenterHolder;
import app.ui2.ItemRefreshTask;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util2.LocaleUtils;
import app.util2.MimeTypes;
import app.web.DragSelectHelper;
import app.web.WebConfig;

/**
 * Data rows use a single view type. Selection is read by task id through the inherited isSelected
 * and changed by data position through selectItem and deselectItem, which the holders call.
 */
public final class DownloadListAdapter3 extends SelectableAdapter {
    /**
     * Rows in display order. A null list counts as empty for getDataCount, getSelectableItems and
     * getIdentityAt, but the bind methods, getTaskIds and the click handlers index it directly and
     * need it non-null.
     */
    public List<DownloadTaskState> items;
    public static final Logger2 LOGGER = Logger2.forClass(DownloadListAdapter3.class);
    // Partial-bind payloads used by DiffCallback
    public static final Object PAYLOAD_PROGRESS = new Object();
    /**
     * Each payload is a plain Object sentinel, so bindDataViewHolderWithPayloads matches them by
     * reference with ==. This one updates the processing text and, for completed rows, the
     * local-file state.
     */
    public static final Object PAYLOAD_PROCESSING = new Object();
    /**
     * Reruns only bindStatus.
     */
    public static final Object PAYLOAD_STATUS = new Object();
    /**
     * Sent by toggleSelection and reruns only updateSelectIcon.
     */
    public static final Object PAYLOAD_SELECTION = new Object();
    /**
     * Reruns only bindProgressBar, the played-position bar drawn over the thumbnail.
     */
    public static final Object PAYLOAD_PROGRESS_BAR = new Object();
    /**
     * Recomputes only subtitleIcon, which follows the paused flag of video tasks.
     */
    public static final Object PAYLOAD_SUBTITLE = new Object();
    /**
     * Used for colours, strings, drawables and Glide requests during binding, so it must be set
     * before the first row is bound.
     */
    public Context context;
    /**
     * Copied into each holder when the holder is created. Holders built before this is set keep a
     * null owner, and their fragment-bound click paths do nothing.
     */
    public PresenterHolder host;
    /**
     * Read only while binding, so a change shows only on rows bound afterwards. When true, it
     * switches progress drawables to the accelerate style and gives status 4 a gradient status
     * text with the accelerate icon.
     */
    public boolean speedBoostEnabled;
    /**
     * Hides the more and pause/start buttons, shows the select icons and makes row taps toggle
     * selection. It is read at bind and click time only, so visible rows need a rebind after it
     * changes.
     */
    public boolean selectionMode;

    public DownloadListAdapter3(String selectionTag, int initialCapacity, int growthSize) {
        super(selectionTag, initialCapacity, growthSize);
    }

    /**
     * Returns 0 while items is null, so an adapter without data shows no task rows.
     */
    @Override
    public final int getDataCount() {
        List<DownloadTaskState> items = this.items;
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Inflates the task row and hands it the current host as its owner.
     */
    @Override
    @NonNull
    public final NativeAdRecycleViewAdapter.PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getDataItemViewType always returns 1, so any other value is a type this adapter never
        // produces.
        if (viewType != 1) {
            throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The owner is fixed here. A later change to host does not reach holders that already
        // exist.
        holder.owner = host;
        return holder;
    }

    /**
     * Builds the ad row container shown above the task rows.
     */
    @Override
    public final NativeAdRecycleViewAdapter.AdViewHolder createAdViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
        NativeAdRecycleViewAdapter.AdViewHolder holder = new NativeAdViewHolder(view);
        // The ad card gets 8 dp side margins and 4 dp above and below, converted to pixels for the
        // current density.
        int horizontalMargin = DensityUtils.dpToPx(8.0F);
        int topMargin = DensityUtils.dpToPx(4.0F);
        int bottomMargin = DensityUtils.dpToPx(4.0F);
        AppUtils.setViewMargins(holder.adContainer, horizontalMargin, topMargin, horizontalMargin, bottomMargin);
        return holder;
    }

    /**
     * The single data layout, matched by the check in createDataViewHolder.
     */
    @Override
    public final int getDataItemViewType(int position) {
        return 1;
    }

    /**
     * Full bind for one task row. The shared helpers run first, then the thumbnail, the texts and
     * the per-type overlays are set.
     */
    @Override
    public final void bindDataViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Each helper resets the play, open-web and missing-file views. The lines below then
        // decide their final visibility, so moving the helper calls after them would change what
        // the row shows.
        ViewHolder holder = (ViewHolder) viewHolder;
        bindProgressInfo(position, holder);
        ImageView subtitleIcon = holder.subtitleIcon;
        TextView titleText = holder.titleText;
        View downloadBar = holder.downloadBar;
        View playOnlineText = holder.playOnlineText;
        ImageView playInThumbnail = holder.playInThumbnail;
        TextView qualityText = holder.qualityText;
        ImageView playButton = holder.playButton;
        TextView durationText = holder.durationText;
        ImageView pauseOrStartButton = holder.pauseOrStartButton;
        ImageView moreButton = holder.moreButton;
        // bindStatus runs after bindProgressInfo, so its status text and progress drawable replace
        // the speed text and drawable set there.
        bindStatus(position, holder);
        updateSelectIcon(position, holder);
        bindProgressBar(position, holder);
        DownloadTaskData task = this.items.get(position).task;
        String duration = task.duration;
        int status = task.status;
        ImageView thumbnail = holder.thumbnail;
        Context context = this.context;
        // Background and scale type are reset because the no-source branches below change them,
        // and recycled views keep their old settings.
        thumbnail.setBackground(null);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String thumbnailUrl;
        RemoteVideoItem remoteVideo;
        // Thumbnail source priority: an explicit thumbnail URL, then the image itself for image
        // tasks, then a frame fetched from the remote video using the task's referer, user agent
        // and m3u8 flag.
        if (!TextUtils.isEmpty(task.thumbnailUrl)) {
            thumbnailUrl = task.thumbnailUrl;
            remoteVideo = null;
        } else if (MimeTypes.isImage(task.mimeType) && !TextUtils.isEmpty(task.url)) {
            thumbnailUrl = task.url;
            remoteVideo = null;
        } else if (task.isVideo() && !TextUtils.isEmpty(task.url)) {
            remoteVideo = new RemoteVideoItem(task.url, task.referer, task.getUserAgent(), task.isM3u8);
            thumbnailUrl = null;
        } else {
            thumbnailUrl = null;
            remoteVideo = null;
        }

        File localFile;
        if (thumbnailUrl != null && thumbnailUrl.startsWith("file://") && !thumbnailUrl.startsWith("file:///android_asset/")) {
            String path = Uri.decode(thumbnailUrl.substring(7));
            localFile = new File(path);
        } else {
            localFile = null;
        }

        // Audio tasks never use the URL sources above. At status 13 the local path is loaded
        // through a StringCacheKey with centre crop, falling back to the default audio icon. At
        // any other status only that icon is shown.
        if (task.mimeType != null && task.mimeType.toLowerCase().startsWith("audio/")) {
            RequestOptions options = new RequestOptions().transform(new CenterCrop());
            if (task.status != 13) {
                thumbnail.setImageResource(R.drawable.ic_vector_default_audio_thumbnail);
            } else {
                ((RequestBuilder) Glide.with(context).load(new StringCacheKey(task.localPath))
                        .error(R.drawable.ic_vector_default_audio_thumbnail)).apply(options).into(thumbnail);
            }
        } else {
            String mimeType = task.mimeType;
            int placeholderRes;
            // Both the placeholder and the error image follow the mime type: the video icon for
            // video types, and the picture icon otherwise, including a null type.
            if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                placeholderRes = R.drawable.ic_default_video;
            } else {
                placeholderRes = R.drawable.ic_default_picture;
            }

            RequestBuilder<Drawable> request;
            // A decoded local file takes precedence over the URL string it came from. remoteVideo
            // is set only when neither URL branch applied.
            if (localFile != null) {
                request = Glide.with(context).load(localFile);
            } else if (thumbnailUrl != null) {
                request = Glide.with(context).load(thumbnailUrl);
            } else if (remoteVideo != null) {
                request = Glide.with(context).load(remoteVideo);
            } else {
                request = null;
            }

            // The same drawable serves as placeholder and error image, and the load is queued at
            // low Glide priority.
            if (request != null) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.placeholder(placeholderRes)).error(placeholderRes))
                        .priority(Priority.LOW)).into(thumbnail);
            } else {
                // Clearing cancels any load still aimed at this recycled view, so an earlier
                // task's thumbnail cannot land on it after the icon is set.
                RequestManager requestManager = Glide.with(context);
                requestManager.clear(thumbnail);
                String videoUrl = task.url;
                Drawable drawable;
                // The extension comes from the file name in the task URL. When ThumbnailHelper
                // returns a drawable for it, the icon is centred on the file background. Video
                // tasks without one get the default video icon, and all others get the drawable
                // chosen from the mime type alone.
                if (videoUrl != null && (drawable = ThumbnailHelper.getPlaceholderDrawable(context,
                        FileUtils.getFileExtension(FileUtils.getFileNameFromUrl(videoUrl)), task.mimeType)) != null) {
                    thumbnail.setBackgroundResource(R.drawable.shape_bg_download_file_thumbnail);
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                    thumbnail.setImageDrawable(drawable);
                } else if (task.isVideo()) {
                    thumbnail.setImageResource(R.drawable.ic_default_video);
                } else {
                    thumbnail.setBackgroundResource(R.drawable.shape_bg_download_file_thumbnail);
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                    thumbnail.setImageDrawable(ThumbnailHelper.getPlaceholderDrawable(context, "", task.mimeType));
                }
            }
        }

        titleText.setText(task.title);
        titleText.setTextColor(context.getColor(R.color.th_text_primary));
        moreButton.setVisibility(TextUtils.isEmpty(task.webUrl) ? View.GONE : View.VISIBLE);
        playButton.setVisibility(View.GONE);
        holder.openWebButton.setVisibility(View.GONE);
        holder.fileNotExistText.setVisibility(View.GONE);
        // A positive quality is shown with a P suffix, so 720 becomes 720P. Zero or a negative
        // value hides the label.
        if (task.quality > 0) {
            qualityText.setVisibility(View.VISIBLE);
            qualityText.setText(task.quality + "P");
        } else {
            qualityText.setVisibility(View.GONE);
        }

        // Outside selection mode, completed rows hide pause/start at this step.
        if (this.selectionMode) {
            moreButton.setVisibility(View.GONE);
            pauseOrStartButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            if (status == DownloadState.DownloadComplete.ordinal() + 1) {
                pauseOrStartButton.setVisibility(View.GONE);
            } else {
                pauseOrStartButton.setVisibility(View.VISIBLE);
            }
        }

        // A non-empty duration string is shown as it is. Otherwise GIF files get the gif label and
        // every other file hides the text.
        if (!TextUtils.isEmpty(duration)) {
            durationText.setText(duration);
            durationText.setVisibility(View.VISIBLE);
        } else if (MimeTypes.isGif(task.mimeType)) {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(R.string.gif);
        } else {
            durationText.setVisibility(View.GONE);
        }

        // The duration container is shown only for video tasks, whatever text was set above.
        if (!task.isVideo()) {
            holder.durationLayout.setVisibility(View.GONE);
        } else {
            holder.durationLayout.setVisibility(View.VISIBLE);
        }

        // This pass runs after the block above, so outside selection mode pauseOrStartButton ends
        // up visible even for completed rows until bindLocalFileState below hides it.
        if (this.selectionMode) {
            moreButton.setVisibility(View.GONE);
            pauseOrStartButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            pauseOrStartButton.setVisibility(View.VISIBLE);
        }

        // Completed rows are finished last, so the file-exists check decides the play, open-web,
        // size and missing-file views after the generic settings above.
        if (status == DownloadState.DownloadComplete.ordinal() + 1) {
            bindLocalFileState(holder, task);
        }

        // localPath is lower-cased without a null check, so it must be non-null here. A task
        // counts as audio either by an audio/ mime type or by a path ending in mp3 or flac.
        String filePath = task.localPath.toLowerCase();
        if (!(task.mimeType != null && task.mimeType.toLowerCase().startsWith("audio/")) && !filePath.endsWith("mp3") && !filePath.endsWith("flac")) {
            // Video rows show the play overlay and the play-online text. The play button and the
            // played-position bar appear only at status 13, and the button also only outside
            // selection mode.
            if (task.isVideo()) {
                playInThumbnail.setVisibility(View.VISIBLE);
                playOnlineText.setVisibility(View.VISIBLE);
                playButton.setVisibility(task.status == 13 && !this.selectionMode ? View.VISIBLE : View.GONE);
                downloadBar.setVisibility(task.status == 13 ? View.VISIBLE : View.GONE);
            } else {
                playInThumbnail.setVisibility(View.GONE);
                playOnlineText.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                downloadBar.setVisibility(View.GONE);
            }
        } else {
            // Audio rows never get the thumbnail overlay or the bar. Their play button follows the
            // same status 13 and selection-mode rule.
            playInThumbnail.setVisibility(View.GONE);
            playOnlineText.setVisibility(View.GONE);
            playButton.setVisibility(task.status == 13 && !this.selectionMode ? View.VISIBLE : View.GONE);
            downloadBar.setVisibility(View.GONE);
        }

        // subtitleIcon is shown only for video tasks whose state is paused. PAYLOAD_SUBTITLE
        // applies the same rule without a full bind.
        DownloadTaskState state = this.items.get(position);
        if (task.isVideo() && state.paused) {
            subtitleIcon.setVisibility(View.VISIBLE);
            return;
        }
        subtitleIcon.setVisibility(View.GONE);
    }

    /**
     * Applies partial rebinds named by DiffCallback payloads.
     */
    @Override
    public final void bindDataViewHolderWithPayloads(@NonNull RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        // An empty payload list means a full change, so the whole row is rebound.
        if (payloads.isEmpty()) {
            bindDataViewHolder(viewHolder, position);
            return;
        }

        // Several payloads can be merged for one row, so each is applied in turn. Objects that
        // match no sentinel are ignored.
        for (Object payload : payloads) {
            // Progress is rebound before status for the same reason as in the full bind:
            // bindStatus overwrites the speed text that bindProgressInfo writes.
            if (payload == PAYLOAD_PROGRESS) {
                bindProgressInfo(position, (ViewHolder) viewHolder);
                bindStatus(position, (ViewHolder) viewHolder);
            } else if (payload == PAYLOAD_PROCESSING) {
                // Processing updates skip bindStatus and hide the play and web views first. Status
                // 12 then shows processingProgress as an int, so 37 fills on_processing_with_value
                // with 37.
                ViewHolder holder = (ViewHolder) viewHolder;
                DownloadTaskData task = this.items.get(position).task;
                int status = task.status;
                long processingProgress = task.processingProgress;
                holder.playButton.setVisibility(View.GONE);
                holder.openWebButton.setVisibility(View.GONE);
                holder.fileNotExistText.setVisibility(View.GONE);
                bindProgressGradient(status, holder);
                if (status == 12) {
                    holder.statusText.setText(this.context.getString(R.string.on_processing_with_value, Integer.valueOf((int) processingProgress)));
                }

                if (status == DownloadState.DownloadComplete.ordinal() + 1) {
                    bindLocalFileState(holder, task);
                }
            } else if (payload == PAYLOAD_STATUS) {
                bindStatus(position, (ViewHolder) viewHolder);
            } else if (payload == PAYLOAD_SELECTION) {
                updateSelectIcon(position, (ViewHolder) viewHolder);
            } else if (payload == PAYLOAD_PROGRESS_BAR) {
                bindProgressBar(position, (ViewHolder) viewHolder);
            } else if (payload == PAYLOAD_SUBTITLE) {
                ViewHolder holder = (ViewHolder) viewHolder;
                DownloadTaskData task = this.items.get(position).task;
                DownloadTaskState state = this.items.get(position);
                if (task.isVideo() && state.paused) {
                    holder.subtitleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The select icon reflects isSelected for the row's task id and uses the highlighted drawable
     * when selected. Outside selection mode it is hidden. Play and open-web are hidden here and
     * may be shown again by later steps of a full bind.
     */
    public final void updateSelectIcon(int position, @NonNull ViewHolder holder) {
        DownloadTaskData task = this.items.get(position).task;
        ImageView playButton = holder.playButton;
        ImageView selectButton = holder.selectButton;
        playButton.setVisibility(View.GONE);
        holder.openWebButton.setVisibility(View.GONE);
        if (this.selectionMode) {
            selectButton.setVisibility(View.VISIBLE);
            if (isSelected(task.id)) {
                selectButton.setImageResource(R.drawable.ic_vector_select_h);
            } else {
                selectButton.setImageResource(R.drawable.ic_vector_select);
            }
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }

    /**
     * Task ids in display order, one per item. items must be non-null.
     */
    public final long[] getTaskIds() {
        long[] ids = new long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).task.id;
        }
        return ids;
    }

    /**
     * Shows the finished state. It hides download progress, status and pause/start, then branches
     * on selection mode and on whether the file at localPath exists. An existing file shows the
     * play button and the formatted total size in leftTimeText. A missing one shows the open-web
     * button and the missing-file text.
     */
    public final void bindLocalFileState(ViewHolder holder, DownloadTaskData task) {
        String sizeText = FormatUtils.formatFileSize(1, task.totalSize);
        View playOnlineText = holder.playOnlineText;
        TextView leftTimeText = holder.leftTimeText;
        ImageView openWebButton = holder.openWebButton;
        ImageView playButton = holder.playButton;
        View fileNotExistText = holder.fileNotExistText;
        playOnlineText.setVisibility(View.GONE);
        holder.pauseOrStartButton.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.GONE);
        String filePath = task.localPath;
        File file = new File(filePath);
        // exists is read once here and drives the final block, which sets the missing-file text in
        // every mode.
        boolean exists = file.exists();
        if (this.selectionMode) {
            playButton.setVisibility(View.GONE);
            openWebButton.setVisibility(View.GONE);
        } else if (file.exists()) {
            openWebButton.setVisibility(View.GONE);
            fileNotExistText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            leftTimeText.setVisibility(View.VISIBLE);
            leftTimeText.setText(sizeText);
        } else {
            openWebButton.setVisibility(View.VISIBLE);
            fileNotExistText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            leftTimeText.setVisibility(View.GONE);
        }

        // This runs after all three branches, so in selection mode the missing-file text still
        // follows the file on disk while play and open-web stay hidden.
        if (exists) {
            fileNotExistText.setVisibility(View.GONE);
            return;
        }
        fileNotExistText.setVisibility(View.VISIBLE);
    }

    /**
     * Only status 13 rows show the bar over the thumbnail. Other rows hide it and return.
     */
    public final void bindProgressBar(int position, @NonNull ViewHolder holder) {
        if (this.items.get(position).task.status != 13) {
            holder.downloadBar.setVisibility(View.GONE);
            return;
        }
        HorizontalProgressBar progressBar = holder.downloadBar;
        progressBar.setVisibility(View.VISIBLE);
        DownloadTaskData task = this.items.get(position).task;
        // Played position of the finished file, -1 when none is stored
        int playedPosition = ProgressPrefs.getPrefInt(this.context, task.localPath);
        // With no stored value the bar is full at 100. Otherwise it is the stored value over the
        // parsed duration times 1000, as a percentage: a stored 30000 with a parsed duration of 60
        // gives 30000 / 60000 * 100 = 50.
        int progress = playedPosition == -1 ? 100
                : (int) ((float) playedPosition / (FormatUtils.parseDuration(task.duration) * 1000L) * 100.0F);
        progressBar.setUseRoundRect(true);
        progressBar.setProgress(progress);
    }

    /**
     * Sets the status text, text colour, pause/start icon, processing animation and failure panel
     * for the row's status. Status values with no branch below keep whatever text was set before,
     * such as the speed text from bindProgressInfo.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches", "UseCompatLoadingForDrawables"})
    public final void bindStatus(int position, @NonNull ViewHolder holder) {
        Context context = this.context;
        DownloadTaskData task = this.items.get(position).task;
        int status = task.status;
        View statusLayout = holder.statusLayout;
        TextView tipsText = holder.tipsText;
        LottieAnimationView processingAnimation = holder.processingAnimation;
        Button actionButton = holder.actionButton;
        View alwaysFailedLayout = holder.alwaysFailedLayout;
        TextView statusText = holder.statusText;
        // Everything a status branch may change is reset first, because payload rebinds call this
        // on recycled views whose last status may differ.
        statusLayout.setVisibility(View.VISIBLE);
        ProgressBar downloadProgress = holder.downloadProgress;
        downloadProgress.setVisibility(View.VISIBLE);
        ImageView pauseOrStartButton = holder.pauseOrStartButton;
        pauseOrStartButton.setVisibility(View.VISIBLE);
        holder.playOnlineText.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.openWebButton.setVisibility(View.GONE);
        holder.fileNotExistText.setVisibility(View.GONE);
        boolean hasTotalSize = task.totalSize > 0L;
        holder.downloadProgressText.setVisibility(hasTotalSize ? View.VISIBLE : View.GONE);
        alwaysFailedLayout.setVisibility(View.GONE);
        // Any running loading animation is stopped and cleared. Only statuses 3 and 12 start it
        // again below.
        processingAnimation.cancelAnimation();
        processingAnimation.setImageDrawable(null);
        // status is one-based: the log names DownloadState.values()[status - 1] and prints null
        // for 0 or less. status must therefore not exceed the number of DownloadState constants.
        LogHelper.appendAndLog(new StringBuilder("State: ").append(status > 0 ? DownloadState.values()[status - 1].name() : "null")
                .append(", speed:  "), task.speed, LOGGER);
        bindProgressGradient(status, holder);
        // Status 10 is drawn in the red tips colour, and every other status in the third text
        // colour.
        if (status == 10) {
            statusText.setTextColor(context.getColor(R.color.tips_color_red));
        } else {
            statusText.setTextColor(context.getColor(R.color.text_common_color_third));
        }

        // Status 4 shows the formatted speed followed by /S, with the pause icon.
        if (status == 4) {
            statusText.setText(FormatUtils.formatFileSize(2, task.speed) + "/S");
            pauseOrStartButton.setImageResource(R.drawable.ic_vector_pause);
        } else if (status != 1 && status != 2) {
            if (status != 3 && status != 12) {
                if (status == 7) {
                    statusText.setText(R.string.paused);
                    pauseOrStartButton.setImageResource(R.drawable.ic_vector_start);
                } else if (status != 5 && status != 6) {
                    // Statuses 10 and 11 start with the restart icon. The error-code checks
                    // further down may replace it with start or pause.
                    if (status == 10 || status == 11) {
                        pauseOrStartButton.setImageResource(R.drawable.ic_vector_restart);
                        if (status == 10) {
                            int errorCode = task.errorCode;
                            // For status 10, error codes 1, 5 and 8 each have their own text, and
                            // any other code shows the generic error text.
                            if (errorCode == 1) {
                                statusText.setText(R.string.unstable_network);
                            } else if (errorCode == 5) {
                                statusText.setText(R.string.waiting_for_network);
                                alwaysFailedLayout.setVisibility(View.GONE);
                            } else if (errorCode == 8) {
                                statusText.setText(R.string.waiting_for_wifi);
                                alwaysFailedLayout.setVisibility(View.GONE);
                            } else {
                                statusText.setText(R.string.error);
                            }
                        }

                        // Status 11 shows the wifi-wait text for error code 8 and the network-wait
                        // text for any other code.
                        if (status == 11) {
                            if (task.errorCode == 8) {
                                statusText.setText(R.string.waiting_for_wifi);
                            } else {
                                statusText.setText(R.string.waiting_for_network);
                            }
                            alwaysFailedLayout.setVisibility(View.GONE);
                        }

                        // This panel check runs for both 10 and 11 after the text is chosen. Code
                        // 2 offers Open with the link-expired tip, code 8 hides the panel, a
                        // positive countdown in the item's state offers retry, and a finished item
                        // shows the retry-limit tip without a button.
                        int errorCode = task.errorCode;
                        if (errorCode == 2) {
                            alwaysFailedLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(R.string.download_fail_tips_link_expire);
                            actionButton.setText(R.string.open);
                            actionButton.setVisibility(View.VISIBLE);
                            pauseOrStartButton.setImageResource(R.drawable.ic_vector_start);
                        } else if (errorCode == 8) {
                            pauseOrStartButton.setImageResource(R.drawable.ic_vector_start);
                            alwaysFailedLayout.setVisibility(View.GONE);
                        } else if (this.items.get(position).state > 0) {
                            alwaysFailedLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(R.string.download_fail_tips_retry);
                            int retryCountDown = this.items.get(position).state;
                            actionButton.setText(retryCountDown > 0
                                    ? context.getString(R.string.retry_with_count_down_number, Integer.valueOf(retryCountDown))
                                    : context.getString(R.string.retry));
                            actionButton.setVisibility(View.VISIBLE);
                            pauseOrStartButton.setImageResource(R.drawable.ic_vector_pause);
                        } else if (this.items.get(position).finished) {
                            alwaysFailedLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(R.string.download_task_retry_exceed_max_limit);
                            actionButton.setVisibility(View.GONE);
                            pauseOrStartButton.setImageResource(R.drawable.ic_vector_start);
                        } else {
                            alwaysFailedLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // 5 reads resuming and 6 reads pausing. Both keep the pause icon.
                    statusText.setText(status == 5 ? R.string.resuming : R.string.pausing);
                    pauseOrStartButton.setImageResource(R.drawable.ic_vector_pause);
                }
            } else {
                if (status == 3) {
                    statusText.setText(R.string.on_processing);
                }

                if (status == 12) {
                    statusText.setText(context.getString(R.string.on_processing_with_value, Integer.valueOf((int) task.processingProgress)));
                }

                // Both processing statuses play the white loading animation. Status 12 also shows
                // processingProgress cast to int.
                processingAnimation.setAnimation(R.raw.loading_white);
                processingAnimation.playAnimation();
                pauseOrStartButton.setImageResource(R.drawable.ic_vector_pause);
            }
        } else {
            // 1 reads preparing and 2 reads in queue. Both use the pause icon.
            if (status == 1) {
                statusText.setText(R.string.preparing);
            }

            if (status == 2) {
                statusText.setText(R.string.inqueue);
            }

            pauseOrStartButton.setImageResource(R.drawable.ic_vector_pause);
        }

        // With boost on, statuses 1 through 5 and 12 use the accelerate drawable. All others, and
        // every status with boost off, use the default one. This runs after bindProgressInfo in
        // both the full and the progress rebind, so this wider rule decides the drawable.
        if (this.speedBoostEnabled && (status == 4 || status == 3 || status == 12 || status == 2 || status == 1 || status == 5)) {
            downloadProgress.setProgressDrawable(context.getDrawable(R.drawable.progress_for_accelerate));
        } else {
            downloadProgress.setProgressDrawable(context.getDrawable(R.drawable.progress_scale));
        }

        // Remaining time is visible only at status 4. For completed rows, bindLocalFileState
        // reuses this text to show the file size.
        holder.leftTimeText.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
        if (status == DownloadState.DownloadComplete.ordinal() + 1) {
            bindLocalFileState(holder, task);
        }
    }

    /**
     * Fills the sizes, percentage, progress bar, speed and remaining time from the task's
     * counters. A total size of 0 or less hides the size and percentage texts.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void bindProgressInfo(int position, @NonNull ViewHolder holder) {
        Context context = this.context;
        DownloadTaskData task = this.items.get(position).task;
        int status = task.status;
        View statusLayout = holder.statusLayout;
        LottieAnimationView processingAnimation = holder.processingAnimation;
        TextView percentageText = holder.percentageText;
        TextView progressText = holder.downloadProgressText;
        statusLayout.setVisibility(View.VISIBLE);
        ProgressBar downloadProgress = holder.downloadProgress;
        downloadProgress.setVisibility(View.VISIBLE);
        ImageView playButton = holder.playButton;
        playButton.setVisibility(View.GONE);
        holder.openWebButton.setVisibility(View.GONE);
        holder.fileNotExistText.setVisibility(View.GONE);
        boolean hasTotalSize = task.totalSize > 0L;
        progressText.setVisibility(hasTotalSize ? View.VISIBLE : View.GONE);
        percentageText.setVisibility(hasTotalSize ? View.VISIBLE : View.GONE);
        processingAnimation.cancelAnimation();
        processingAnimation.setImageDrawable(null);
        long downloadedBytes = task.downloadedSize;
        long totalBytes = task.totalSize;
        long progress = task.progress;
        downloadProgress.setVisibility(View.VISIBLE);
        downloadProgress.setProgress((int) progress);
        // Only statuses 4, 3 and 12 get the accelerate drawable here. bindStatus, which runs next
        // in both callers, applies its own wider rule.
        if (this.speedBoostEnabled && (status == 4 || status == 3 || status == 12)) {
            downloadProgress.setProgressDrawable(context.getDrawable(R.drawable.progress_for_accelerate));
        } else {
            downloadProgress.setProgressDrawable(context.getDrawable(R.drawable.progress_scale));
        }

        // With a known total, the text reads downloaded/total, each part formatted by
        // formatFileSize. The percentage uses the app locale, so progress 42 gives 42%.
        if (hasTotalSize) {
            progressText.setText(task.totalSize > 0L
                    ? FormatUtils.formatFileSize(1, downloadedBytes) + "/" + FormatUtils.formatFileSize(1, totalBytes)
                    : "" + FormatUtils.formatFileSize(1, downloadedBytes));
            percentageText.setText(String.format(LocaleUtils.getLocale(), "%d%%", Integer.valueOf(task.progress)));
        }

        if (!hasTotalSize && task.totalSize > 0L) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(FormatUtils.formatFileSize(1, task.totalSize));
        }

        bindProgressGradient(status, holder);
        // For the statuses bindStatus handles, this speed text is replaced when bindStatus runs
        // next.
        holder.statusText.setText(FormatUtils.formatFileSize(2, task.speed) + "/S");
        TextView leftTimeText = holder.leftTimeText;
        long speed = task.speed;
        long remainingBytes = task.totalSize - task.downloadedSize;
        // Remaining time is bytes left divided by speed using integer division. For example,
        // 10000000 bytes left at speed 500000 passes 20 to formatDurationHms. A speed or byte
        // count of zero or less passes 0 instead of dividing.
        leftTimeText.setText(FormatUtils.formatDurationHms(speed <= 0L || remainingBytes <= 0L ? 0L : remainingBytes / speed));
        holder.pauseOrStartButton.setVisibility(View.VISIBLE);
        if (status == DownloadState.DownloadComplete.ordinal() + 1) {
            bindLocalFileState(holder, task);
        }
    }

    /**
     * Shows the accelerate icon and paints the status text with a two-colour gradient, running
     * from the start colour at 0 to the end colour at 1, only for status 4 with boost on. Every
     * other case hides the icon and removes the shader.
     */
    public final void bindProgressGradient(int status, ViewHolder holder) {
        int[] colors = new int[2];
        Context context = this.context;
        colors[0] = context.getColor(R.color.pro_gradient_start_dark);
        colors[1] = context.getColor(R.color.pro_gradient_end_dark);
        float[] positions = {0.0F, 1.0F};
        if (status == 4 && this.speedBoostEnabled) {
            holder.accelerateIcon.setVisibility(View.VISIBLE);
            AppHelper.applyGradientText(holder.statusText, colors, positions);
            return;
        }
        holder.accelerateIcon.setVisibility(View.GONE);
        TextView statusText = holder.statusText;
        Logger2 helperLog = AppHelper.logger;
        if (statusText == null) {
            return;
        }
        // Remove the gradient shader from the status text
        statusText.getPaint().setShader(null);
        // invalidate forces a redraw, so the removed shader takes effect at once on a view that
        // may have carried a gradient from an earlier bind.
        statusText.invalidate();
    }

    /**
     * Returns every task id in display order, or an empty list while items is null.
     */
    @Override
    @NonNull
    public final List<Long> getSelectableItems() {
        ArrayList<Long> ids = new ArrayList<>();
        List<DownloadTaskState> items = this.items;
        if (items != null) {
            for (DownloadTaskState state : items) {
                ids.add(Long.valueOf(state.task.id));
            }
        }
        return ids;
    }

    /**
     * Uses the task id, boxed, as the row identity, or -1 while items is null.
     */
    @Override
    public final Object getIdentityAt(int position) {
        List<DownloadTaskState> items = this.items;
        return items == null ? -1L : items.get(position).task.id;
    }

    /**
     * Compares two task lists for the base adapter. Rows match by task id and contents by the
     * fields the row shows, and a changed row gets the narrowest payload that covers its change.
     */
    public final class DiffCallback extends NativeAdRecycleViewAdapter.AdDiffCallback {
        /**
         * Both lists are stored as given, so they must not change while the comparison runs.
         */
        public final List<DownloadTaskState> oldList;
        public final List<DownloadTaskState> newList;

        public DiffCallback(@NonNull List oldItems, @NonNull List newItems) {
            super(6);
            this.oldList = oldItems;
            this.newList = newItems;
        }

        /**
         * A difference in title, duration, quality, status, error code, sizes, speed, progress,
         * processing progress, countdown state, lastUpdate or paused marks the row changed.
         * webUrl, thumbnailUrl and mimeType are not compared, so a change to them alone does not
         * rebind the row.
         */
        @Override
        public final boolean isDataContentSame(int oldPosition, int newPosition) {
            List<DownloadTaskState> oldList = this.oldList;
            DownloadTaskData oldTask = oldList.get(oldPosition).task;
            List<DownloadTaskState> newList = this.newList;
            DownloadTaskData newTask = newList.get(newPosition).task;
            return TextUtils.equals(oldTask.title, newTask.title) && TextUtils.equals(oldTask.duration, newTask.duration)
                    && oldTask.quality == newTask.quality && oldTask.status == newTask.status
                    && oldTask.errorCode == newTask.errorCode && oldTask.downloadedSize == newTask.downloadedSize
                    && oldTask.totalSize == newTask.totalSize && oldTask.speed == newTask.speed
                    && oldTask.progress == newTask.progress && oldTask.processingProgress == newTask.processingProgress
                    && oldList.get(oldPosition).state == newList.get(newPosition).state
                    && oldList.get(oldPosition).lastUpdate == newList.get(newPosition).lastUpdate
                    && oldList.get(oldPosition).paused == newList.get(newPosition).paused;
        }

        /**
         * The same task id means the same row, so a task keeps its row when its position moves.
         */
        @Override
        public final boolean isDataItemSame(int oldPosition, int newPosition) {
            return oldList.get(oldPosition).task.id == newList.get(newPosition).task.id;
        }

        /**
         * The checks run in order and the first match wins. Each one requires title, duration,
         * quality and error code to be unchanged.
         */
        @Override
        public final Object getDataChangePayload(int oldPosition, int newPosition) {
            List<DownloadTaskState> oldList = this.oldList;
            DownloadTaskData oldTask = oldList.get(oldPosition).task;
            List<DownloadTaskState> newList = this.newList;
            DownloadTaskData newTask = newList.get(newPosition).task;
            // Progress payload: status is unchanged and any of downloaded size, total size, speed
            // or progress changed.
            if (TextUtils.equals(oldTask.title, newTask.title) && TextUtils.equals(oldTask.duration, newTask.duration)
                    && oldTask.quality == newTask.quality && oldTask.status == newTask.status
                    && oldTask.errorCode == newTask.errorCode
                    && (oldTask.downloadedSize != newTask.downloadedSize || oldTask.totalSize != newTask.totalSize
                    || oldTask.speed != newTask.speed || oldTask.progress != newTask.progress)) {
                return DownloadListAdapter3.PAYLOAD_PROGRESS;
            }
            // Size changes are already caught above, so in effect this check is reached only when
            // processingProgress changed while downloaded size, total size, speed and progress did
            // not.
            if (TextUtils.equals(oldTask.title, newTask.title) && TextUtils.equals(oldTask.duration, newTask.duration)
                    && oldTask.quality == newTask.quality && oldTask.status == newTask.status
                    && oldTask.errorCode == newTask.errorCode
                    && (oldTask.downloadedSize != newTask.downloadedSize || oldTask.totalSize != newTask.totalSize
                    || oldTask.processingProgress != newTask.processingProgress)) {
                return DownloadListAdapter3.PAYLOAD_PROCESSING;
            }
            // Status payload: the counters are unchanged but status or countdown state changed.
            // processingProgress is not checked here.
            if (TextUtils.equals(oldTask.title, newTask.title) && TextUtils.equals(oldTask.duration, newTask.duration)
                    && oldTask.quality == newTask.quality && oldTask.errorCode == newTask.errorCode
                    && oldTask.downloadedSize == newTask.downloadedSize && oldTask.totalSize == newTask.totalSize
                    && oldTask.speed == newTask.speed && oldTask.progress == newTask.progress
                    && (oldTask.status != newTask.status || oldList.get(oldPosition).state != newList.get(newPosition).state)) {
                return DownloadListAdapter3.PAYLOAD_STATUS;
            }
            // A lastUpdate change with the same status refreshes only the played-position bar.
            if (TextUtils.equals(oldTask.title, newTask.title) && TextUtils.equals(oldTask.duration, newTask.duration)
                    && oldTask.quality == newTask.quality && oldTask.errorCode == newTask.errorCode
                    && oldTask.status == newTask.status
                    && oldList.get(oldPosition).lastUpdate != newList.get(newPosition).lastUpdate) {
                return DownloadListAdapter3.PAYLOAD_PROGRESS_BAR;
            }
            // Only paused differs, and everything compared in isDataContentSame is otherwise
            // equal.
            if (TextUtils.equals(oldTask.title, newTask.title) && TextUtils.equals(oldTask.duration, newTask.duration)
                    && oldTask.quality == newTask.quality && oldTask.status == newTask.status
                    && oldTask.errorCode == newTask.errorCode && oldTask.downloadedSize == newTask.downloadedSize
                    && oldTask.totalSize == newTask.totalSize && oldTask.speed == newTask.speed
                    && oldTask.progress == newTask.progress && oldTask.processingProgress == newTask.processingProgress
                    && oldList.get(oldPosition).state == newList.get(newPosition).state
                    && oldList.get(oldPosition).lastUpdate == newList.get(newPosition).lastUpdate
                    && oldList.get(oldPosition).paused != newList.get(newPosition).paused) {
                return DownloadListAdapter3.PAYLOAD_SUBTITLE;
            }
            // null is returned when kinds of change mix, such as status and downloaded size
            // changing together, or when title, duration, quality or error code changed. The row
            // then gets no partial payload.
            return null;
        }

        @Override
        public final int getNewDataCount() {
            return newList.size();
        }

        @Override
        public final int getOldDataCount() {
            return oldList.size();
        }
    }

    /**
     * Holder for the ad row, which picks its native ad layout from the screen size.
     */
    public static final class NativeAdViewHolder extends NativeAdRecycleViewAdapter.AdViewHolder {
        @Override
        public final AdLayout createAdLoader() {
            // Devices whose smallest screen width exceeds 500 dp get the nativeAd5 layout, and
            // smaller ones get nativeAd3.
            float screenWidthDp = AppUtils.getSmallestScreenWidthDp(context);
            boolean enabled = WebConfig.enabled;
            if (screenWidthDp > 500) {
                return NativeAdLayouts.nativeAd5Layout();
            }
            return NativeAdLayouts.nativeAd3Layout();
        }

        public NativeAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the row's views, looked up once, and acts as the click and long-click listener for the
     * row and its buttons. It turns each click into a data position and a call on this adapter or
     * the owner fragment.
     */
    public final class ViewHolder extends NativeAdRecycleViewAdapter.PositionedViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final HorizontalProgressBar downloadBar;
        public final TextView downloadProgressText;
        public final ProgressBar downloadProgress;
        public final TextView durationText;
        public final RelativeLayout durationLayout;
        public final ImageView accelerateIcon;
        public final TextView leftTimeText;
        /**
         * Set by createDataViewHolder. Click paths that reach the fragment do nothing while it is
         * null, but selection toggling does not need it.
         */
        public PresenterHolder owner;
        public final Button actionButton;
        public final RelativeLayout alwaysFailedLayout;
        public final TextView fileNotExistText;
        /**
         * Kept so onClick can tell a tap on the row itself from taps on its child views.
         */
        public final View itemView;
        public final ImageView moreButton;
        public final TextView qualityText;
        public final TextView playOnlineText;
        public final ImageView playButton;
        public final ImageView pauseOrStartButton;
        public final TextView percentageText;
        public final ImageView openWebButton;
        public final ImageView playInThumbnail;
        public final LottieAnimationView processingAnimation;
        public final ImageView selectButton;
        public final ImageView subtitleIcon;
        public final TextView tipsText;
        public final TextView statusText;
        public final ImageView thumbnail;
        public final ConstraintLayout thumbnailLayout;
        public final RelativeLayout statusLayout;
        public final TextView titleText;

        public ViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.downloadBar = (HorizontalProgressBar) view.findViewById(R.id.pb_thumbnail);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            this.thumbnailLayout = (ConstraintLayout) view.findViewById(R.id.cl_thumbnail);
            this.durationLayout = (RelativeLayout) view.findViewById(R.id.rl_duration);
            this.durationText = (TextView) view.findViewById(R.id.tv_duration);
            this.playInThumbnail = (ImageView) view.findViewById(R.id.img_play_in_thumbnail);
            this.playOnlineText = (TextView) view.findViewById(R.id.tv_play_online);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.statusLayout = (RelativeLayout) view.findViewById(R.id.rl_download_status);
            this.downloadProgress = (ProgressBar) view.findViewById(R.id.pb_download_progress);
            this.downloadProgressText = (TextView) view.findViewById(R.id.tv_download_progress);
            this.percentageText = (TextView) view.findViewById(R.id.tv_percentage);
            this.leftTimeText = (TextView) view.findViewById(R.id.tv_left_time);
            this.fileNotExistText = (TextView) view.findViewById(R.id.tv_file_not_exist);
            this.qualityText = (TextView) view.findViewById(R.id.tv_quality);
            this.statusText = (TextView) view.findViewById(R.id.tv_download_status);
            this.accelerateIcon = (ImageView) view.findViewById(R.id.iv_accelerate_speed);
            this.moreButton = (ImageView) view.findViewById(R.id.img_more);
            this.pauseOrStartButton = (ImageView) view.findViewById(R.id.img_pause_or_start);
            this.processingAnimation = (LottieAnimationView) view.findViewById(R.id.lav_processing);
            this.selectButton = (ImageView) view.findViewById(R.id.img_select);
            this.playButton = (ImageView) view.findViewById(R.id.img_play_btn);
            this.openWebButton = (ImageView) view.findViewById(R.id.img_open_web);
            this.subtitleIcon = (ImageView) view.findViewById(R.id.iv_subtitle);
            this.alwaysFailedLayout = (RelativeLayout) view.findViewById(R.id.rl_download_always_failed);
            this.tipsText = (TextView) view.findViewById(R.id.tv_tips);
            this.actionButton = (Button) view.findViewById(R.id.btn_action);
            // One listener serves all these views, and onClick tells them apart by reference.
            this.actionButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            this.moreButton.setOnClickListener(this);
            this.pauseOrStartButton.setOnClickListener(this);
            this.selectButton.setOnClickListener(this);
            this.playButton.setOnClickListener(this);
            this.openWebButton.setOnClickListener(this);
            this.playInThumbnail.setOnClickListener(this);
            this.playOnlineText.setOnClickListener(this);
            this.thumbnailLayout.setOnClickListener(this);
        }

        /**
         * In selection mode a tap toggles selection. Otherwise only completed tasks open their
         * file, and other statuses ignore the tap.
         */
        public final void handleItemTap(int dataPosition) {
            DownloadListAdapter3 adapter = DownloadListAdapter3.this;
            if (adapter.selectionMode) {
                toggleSelection(dataPosition);
                return;
            }
            PresenterHolder owner = this.owner;
            if (owner != null) {
                DownloadTaskData task = adapter.items.get(dataPosition).task;
                if (task.status == DownloadState.DownloadComplete.ordinal() + 1) {
                    DownloadingListFragment.openFile(owner.fragment, task);
                }
            }
        }

        /**
         * Completed tasks open their file. Any other status goes to previewImage with the task.
         */
        public final void handleMoreAction(int dataPosition) {
            if (this.owner != null) {
                DownloadTaskData task = DownloadListAdapter3.this.items.get(dataPosition).task;
                if (task.status == DownloadState.DownloadComplete.ordinal() + 1) {
                    DownloadingListFragment.openFile(this.owner.fragment, task);
                    return;
                }
                DownloadingListFragment.previewImage(this.owner.fragment, task);
            }
        }

        /**
         * Selection is read by task id but changed by data position. The refresh uses the binding
         * adapter position, which may differ from the data position when an ad row is present.
         * Selecting notifies only when selectItem reports success, while deselecting always
         * notifies.
         */
        public final void toggleSelection(int dataPosition) {
            DownloadListAdapter3 adapter = DownloadListAdapter3.this;
            if (!adapter.isSelected(adapter.items.get(dataPosition).task.id)) {
                if (adapter.selectItem(dataPosition)) {
                    adapter.notifyItemChanged(getBindingAdapterPosition(), DownloadListAdapter3.PAYLOAD_SELECTION);
                }
                return;
            }
            adapter.deselectItem(dataPosition);
            adapter.notifyItemChanged(getBindingAdapterPosition(), DownloadListAdapter3.PAYLOAD_SELECTION);
        }

        /**
         * Routes a click by comparing the clicked view against each stored view.
         */
        @Override
        public void onClick(View view) {
            // A negative value means the holder has no current data row, so the click is logged
            // and dropped.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                DownloadListAdapter3.LOGGER.warn("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }
            if (view == this.itemView) {
                handleItemTap(dataPosition);
                return;
            }
            ImageView moreButton = this.moreButton;
            DownloadListAdapter3 adapter = DownloadListAdapter3.this;
            // More opens the bottom-sheet dialog for the task through showDialogFragmentSafely.
            if (view == moreButton) {
                PresenterHolder owner = this.owner;
                if (owner != null) {
                    DownloadTaskData task = adapter.items.get(dataPosition).task;
                    DownloadingListFragment.DownloadingMoreDialogFragment dialog = new DownloadingListFragment.DownloadingMoreDialogFragment(0);
                    dialog.taskData = task;
                    owner.fragment.showDialogFragmentSafely(dialog, "BottomSheetMoreFragment");
                    return;
                }
            } else if (view == this.pauseOrStartButton) {
                PresenterHolder owner = this.owner;
                if (owner != null) {
                    DownloadTaskData task = adapter.items.get(dataPosition).task;
                    owner.fragment.presenterHolder.getPresenter().onTaskClicked(task);
                    return;
                }
            } else {
                if (view == this.selectButton) {
                    toggleSelection(dataPosition);
                    return;
                }
                // Any error code other than 2 retries the task by id. Code 2, the link-expired
                // case shown by bindStatus, tracks the click, deletes the task, opens its web page
                // in the browser and removes that page from VideoPreDownloadController, but only
                // when the activity is MainActivity.
                if (view == this.actionButton) {
                    if (this.owner != null) {
                        DownloadTaskData task = adapter.items.get(dataPosition).task;
                        if (task.errorCode != 2) {
                            this.owner.fragment.presenterHolder.getPresenter().retryTask(task.id);
                            return;
                        }
                        DownloadingListFragment fragment = this.owner.fragment;
                        FragmentActivity activity = fragment.getActivity();
                        if (activity instanceof MainActivity) {
                            EventTracker.getInstance().trackEvent("click_open_expired_link", null);
                            fragment.presenterHolder.getPresenter().deleteTasks(new long[]{task.id});
                            ((MainActivity) activity).openBrowserUrl(task.webUrl, false, false);
                            VideoPreDownloadController.getInstance().remove(task.webUrl);
                            return;
                        }
                    }
                } else {
                    View playInThumbnail = this.playInThumbnail;
                    // The play overlay, the play-online text and the play button share one path:
                    // completed files open, and anything else is previewed.
                    if (view == playInThumbnail || view == this.playOnlineText || view == this.playButton) {
                        handleMoreAction(dataPosition);
                        return;
                    }
                    // A thumbnail tap acts like play while the overlay is visible and like a row
                    // tap for completed tasks. Otherwise it does nothing.
                    if (view == this.thumbnailLayout) {
                        if (playInThumbnail.getVisibility() == View.VISIBLE) {
                            handleMoreAction(dataPosition);
                            return;
                        }
                        if (adapter.items.get(dataPosition).task.status == DownloadState.DownloadComplete.ordinal() + 1) {
                            handleItemTap(dataPosition);
                            return;
                        }
                    } else if (view == this.openWebButton && this.owner != null) {
                        DownloadTaskData task = adapter.items.get(dataPosition).task;
                        Fragment fragment = this.owner.fragment;
                        Logger2 fragmentLog = DownloadingListFragment.LOG;
                        FragmentActivity activity = fragment.getActivity();
                        if (activity instanceof MainActivity) {
                            EventTracker.getInstance().trackEvent("click_downloading_to_go_browser", null);
                            ((MainActivity) activity).openBrowserUrl(task.webUrl, false, false);
                        }
                    }
                }
            }
        }

        /**
         * Returns true, consuming the long press, whenever an owner exists. In selection mode it
         * starts a drag-select from this row's adapter position and passes whether the row is
         * already selected. Otherwise it enters edit mode and schedules a refresh of this row.
         */
        @Override
        public final boolean onLongClick(View view) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                DownloadListAdapter3.LOGGER.warn("onClick, data position is " + dataPosition + ", ignore");
                return false;
            }
            PresenterHolder owner = this.owner;
            if (owner != null) {
                DownloadTaskData task = DownloadListAdapter3.this.items.get(dataPosition).task;
                DownloadingListFragment fragment = owner.fragment;
                DownloadListAdapter3 adapter = fragment.downloadingAdapter;
                // The mode is read from the fragment's downloadingAdapter rather than through this
                // holder's adapter reference.
                if (adapter.selectionMode) {
                    DragSelectHelper dragSelectHelper = fragment.itemTouchListener;
                    int adapterPosition = adapter.getAdapterPositionForData(dataPosition);
                    DownloadListAdapter3 currentAdapter = fragment.downloadingAdapter;
                    List<DownloadTaskState> items = currentAdapter.items;
                    dragSelectHelper.startDrag(adapterPosition, currentAdapter.isSelected(items == null ? -1L : items.get(dataPosition).task.id));
                } else {
                    fragment.setEditMode(true);
                    EventTracker.getInstance().trackEvent("long_press_downloaded_item", null);
                    // Posting through a Handler on the current thread's looper runs the row
                    // refresh after the current long-click event has finished.
                    new Handler().post(new ItemRefreshTask(owner, dataPosition));
                }
                // This event is tracked on both paths, after any path-specific event.
                EventTracker.getInstance().trackEvent("long_press_downloading_item", null);
                return true;
            }
            return false;
        }
    }
}
