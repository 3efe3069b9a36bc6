/*
 * Feeds a RecyclerView with DownloadTaskItem rows in two layouts: items in state 13 get the
 * finished-download row, and every other state gets the in-progress row. ListAdapter diffs
 * submitted lists with diffCallback, and every bind goes through bind, which fills the views, asks
 * loadThumbnail for the picture and attaches fresh click listeners that capture the current item.
 * loadThumbnail first shows a file-type icon chosen from the name's extension and the MIME type,
 * then starts a low-priority Glide load. On success, that load's ThumbnailLoadListener swaps in a
 * cropped layout.
 */
package app.download.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.cachekey.RemoteVideoItem;
import app.logging.Logger2;
import ss.DownloadTaskItem;
import app.media.helper.ThumbnailHelper;
import app.ui.listeners.DownloadMoreOptionsLauncher;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import cache.StringCacheKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadListAdapter4 extends ListAdapter<DownloadTaskItem, RecyclerView.ViewHolder> {
    /**
     * Rows keep their identity by id, and content changes are found through equals.
     */
    public static final DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback() {
        @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
        public final boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // A field that DownloadTaskItem.equals ignores will not cause a rebind when it is the
            // only thing that changed.
            return ((DownloadTaskItem) oldItem).equals((DownloadTaskItem) newItem);
        }

        @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
        public final boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Two items are the same row when their id matches, the same key getItemId hands out,
            // so a changed item keeps its view instead of being removed and re-inserted.
            return ((DownloadTaskItem) oldItem).id == ((DownloadTaskItem) newItem).id;
        }

        @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
        public final Object getChangePayload(@NonNull Object oldItem, @NonNull Object newItem) {
            DownloadTaskItem oldTask = (DownloadTaskItem) oldItem;
            DownloadTaskItem newTask = (DownloadTaskItem) newItem;
            // Bit flags: 1 = progress, 2 = state, 4 = info
            int flags = !oldTask.isSameProgress(newTask) ? 1 : 0;
            // A change in progress alone also sets the state bit.
            if (oldTask.state != newTask.state || oldTask.progress != newTask.progress) {
                flags |= 2;
            }
            if (!oldTask.isSameInfo(newTask)) {
                flags |= 4;
            }
            // Worked case: isSameProgress false, state unchanged, progress changed and info the
            // same gives 1 | 2 = 3; a change in info alone gives 4.
            if (flags != 0) {
                return Integer.valueOf(flags);
            }
            // With no bit set, DiffUtil gets no payload; both onBindViewHolder overloads end in
            // bind either way.
            return null;
        }
    };
    /**
     * Read by DownloadItemClickListener3 for the activity that opens a finished file.
     */
    public final DownloadMoreOptionsLauncher controller;
    /**
     * Context for Glide requests, drawables, colours, strings and dpToPx.
     */
    public final DirectBrowserDownloadManagerActivity activity;

    public DownloadListAdapter4(DirectBrowserDownloadManagerActivity activity,
            DownloadMoreOptionsLauncher downloadMoreOptionsLauncher) {
        super(diffCallback);
        this.activity = activity;
        this.controller = downloadMoreOptionsLauncher;
        // Stable ids come from id through getItemId, so taskIds must be unique within the
        // list.
        setHasStableIds(true);
    }

    /**
     * Non-videos hide both the duration box and the play icon. A video with an empty duration
     * keeps the box but hides its text and leaves the play icon as it was. A video with a duration
     * shows the trimmed text and hides the play icon.
     */
    public static void bindSubtitle(View view, TextView textView, ImageView imageView, DownloadTaskItem downloadTaskItem) {
        boolean isVideo = downloadTaskItem.isVideo;
        String duration = downloadTaskItem.duration;
        if (!isVideo) {
            view.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(duration)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(duration.trim());
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * selectedQuality wins, and the video height is used only when it is 0 or below, e.g. 0 and 720
     * give "720P". The label is hidden for non-video items or when neither value is positive.
     */
    public static void bindQuality(TextView textView, DownloadTaskItem downloadTaskItem) {
        int quality = downloadTaskItem.selectedQuality;
        if (quality <= 0) {
            quality = downloadTaskItem.height;
        }
        // Visibility is set before the text, and the text is written only for a positive value,
        // e.g. a non-video with selectedQuality 1080 still gets "1080P" written but stays GONE.
        textView.setVisibility((!downloadTaskItem.isVideo || quality <= 0) ? View.GONE : View.VISIBLE);
        String qualityText = quality + "P";
        if (quality > 0) {
            textView.setText(qualityText);
        }
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType; a
     * holder of any other class is left untouched.
     */
    public final void bind(RecyclerView.ViewHolder holder, DownloadTaskItem downloadTaskItem) {
        if (holder instanceof DownloadingViewHolder) {
            DownloadingViewHolder downloadingViewHolder = (DownloadingViewHolder) holder;
            TextView titleText = downloadingViewHolder.titleText;
            ImageView pauseStartIcon = downloadingViewHolder.pauseStartIcon;
            TextView statusText = downloadingViewHolder.statusText;
            String displayName = getDisplayName(downloadTaskItem);
            long speed = downloadTaskItem.speed;
            long progress = downloadTaskItem.progress;
            titleText.setText(displayName);
            ImageView thumbnail = downloadingViewHolder.thumbnail;
            ImageView playIcon = downloadingViewHolder.playIcon;
            // loadThumbnail hides the play icon before bindSubtitle may touch it, and a later
            // successful Glide load can show it again for videos through ThumbnailLoadListener.
            loadThumbnail(thumbnail, playIcon, downloadTaskItem);
            bindSubtitle(downloadingViewHolder.durationLayout, downloadingViewHolder.durationText, playIcon, downloadTaskItem);
            bindQuality(downloadingViewHolder.qualityText, downloadTaskItem);
            View playOnlineView = downloadingViewHolder.playOnlineText;
            // Hidden for streaming (m3u8) items and non-videos.
            playOnlineView.setVisibility((!downloadTaskItem.isVideo || downloadTaskItem.isM3u) ? View.GONE : View.VISIBLE);
            // A new listener is attached on every bind so each click acts on the item last bound
            // to this recycled view.
            playOnlineView.setOnClickListener(new PreviewOnlineVideoListener(this, downloadTaskItem));
            // The bar is clamped to 0..100, e.g. 130 shows 100 and -5 shows 0, while percentText
            // below prints the raw value with a percent sign.
            downloadingViewHolder.progressBar.setProgress((int) Math.max(0L, Math.min(100L, progress)));
            StringBuilder sizeBuilder = new StringBuilder()
                    .append(FormatUtils.formatFileSize(1, downloadTaskItem.downloadedSize)).append(" / ");
            long totalSize = downloadTaskItem.totalSize;
            String totalText;
            // A total of 0 or less is shown as "--" after the slash instead of a formatted size.
            if (totalSize > 0) {
                totalText = FormatUtils.formatFileSize(1, totalSize);
            } else {
                totalText = "--";
            }
            sizeBuilder.append(totalText);
            String sizeProgress = sizeBuilder.toString();
            TextView progressText = downloadingViewHolder.progressText;
            progressText.setText(sizeProgress);
            String percent = progress + "%";
            TextView percentText = downloadingViewHolder.percentText;
            percentText.setText(percent);
            int state = downloadTaskItem.state;
            // States 6, 7, 9, 10 and 11 show the start icon; any other state shows pause.
            if (state != 7 && state != 6 && state != 10 && state != 11 && state != 9) {
                pauseStartIcon.setImageResource(R.drawable.ic_vector_bottom_pause);
            } else {
                pauseStartIcon.setImageResource(R.drawable.ic_vector_start);
            }
            // State 10 shows the failure text and 6 or 7 the paused text. Every other state, 9 and
            // 11 included, shows the formatted speed followed by "/s", or an empty string when
            // speed is 0 or less.
            if (state == 10) {
                statusText.setText(R.string.download_failed);
            } else if (state != 7 && state != 6) {
                String speedText = "";
                if (speed > 0) {
                    speedText = FormatUtils.formatFileSize(1, speed) + "/s";
                }
                statusText.setText(speedText);
            } else {
                statusText.setText(R.string.paused);
            }
            // The pause/start icon, the more icon and the whole row each get their own listener
            // holding this adapter and the current item.
            pauseStartIcon.setOnClickListener(new DownloadToggleClickListener(this, downloadTaskItem));
            ImageView moreIcon = downloadingViewHolder.moreIcon;
            moreIcon.setOnClickListener(new DownloadItemClickListener2(this, downloadTaskItem));
            View itemView = downloadingViewHolder.itemView;
            itemView.setOnClickListener(new DownloadItemClickListener3(this, downloadTaskItem));
            return;
        }
        if (holder instanceof DownloadedViewHolder) {
            DownloadedViewHolder downloadedViewHolder = (DownloadedViewHolder) holder;
            downloadedViewHolder.titleText.setText(getDisplayName(downloadTaskItem));
            ImageView thumbnail = downloadedViewHolder.thumbnail;
            ImageView playIcon = downloadedViewHolder.playIcon;
            loadThumbnail(thumbnail, playIcon, downloadTaskItem);
            bindSubtitle(downloadedViewHolder.durationLayout, downloadedViewHolder.durationText, playIcon, downloadTaskItem);
            // These three views are hidden on every bind of a finished row.
            downloadedViewHolder.thumbnailProgress.setVisibility(View.GONE);
            downloadedViewHolder.redDot.setVisibility(View.GONE);
            bindQuality(downloadedViewHolder.qualityText, downloadTaskItem);
            downloadedViewHolder.subtitleIcon.setVisibility(View.GONE);
            // completeTime is read as epoch milliseconds and formatted in the device's default
            // locale and time zone.
            downloadedViewHolder.downloadDateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale
                    .getDefault()).format(new Date(downloadTaskItem.completeTime)));
            // Unlike the in-progress row, the size here has no "--" fallback and formats totalSize
            // as it is, even when it is 0.
            downloadedViewHolder.sizeText.setText(FormatUtils.formatFileSize(1, downloadTaskItem.totalSize));
            ImageView moreIcon = downloadedViewHolder.moreIcon;
            moreIcon.setOnClickListener(new FragmentActionClickListener(0, this, downloadTaskItem));
            downloadedViewHolder.itemView.setOnClickListener(new DownloadItemClickListener(this, downloadTaskItem));
        }
    }

    /**
     * Runs on every bind, so it first resets a view that a recycled holder may have left cropped
     * or showing another item's image. It then sets a type icon at once and finally starts the
     * real load.
     */
    public final void loadThumbnail(ImageView thumbnail, ImageView playIcon, DownloadTaskItem downloadTaskItem) {
        String extension;
        String lowerExtension;
        String lowerMimeType;
        int iconRes;
        Object model;
        Context context = this.activity;
        RequestManager requestManager = Glide.with(context);
        requestManager.getClass();
        // Clearing cancels any request still pending on this recycled view, so an earlier item's
        // picture cannot arrive after the new item is bound.
        requestManager.clear(thumbnail);
        playIcon.setVisibility(View.GONE);
        // The grey background, padding and CENTER_INSIDE frame the small type icon;
        // ThumbnailLoadListener removes the padding and crops once a real picture loads.
        thumbnail.setBackgroundColor(context.getColor(R.color.divide_line));
        thumbnail.setPadding(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(10));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        String displayName = getDisplayName(downloadTaskItem);
        String thumbnailUrl = downloadTaskItem.thumbnailUrl;
        String localPath = downloadTaskItem.filePath;
        String url = downloadTaskItem.url;
        // The extension is the text after the last dot of the display name, e.g. "Clip.MP4" gives
        // "MP4", while "notes." or "README" give an empty string.
        int lastIndexOf = displayName.lastIndexOf('.');
        if (lastIndexOf >= 0 && lastIndexOf < displayName.length() - 1) {
            extension = displayName.substring(lastIndexOf + 1);
        } else {
            extension = "";
        }
        String mimeType = downloadTaskItem.mimeType;
        Logger2 logger = ThumbnailHelper.logger;
        if (TextUtils.isEmpty(extension)) {
            lowerExtension = "";
        } else {
            // Locale.US keeps lower-casing independent of the device language, so the comparisons
            // with fixed ASCII names below hold.
            lowerExtension = extension.toLowerCase(Locale.US);
            if (lowerExtension.startsWith(".")) {
                lowerExtension = lowerExtension.substring(1);
            }
        }
        if (mimeType != null) {
            lowerMimeType = mimeType.toLowerCase(Locale.US);
        } else {
            lowerMimeType = "";
        }
        // Tests run in a fixed order and the first match wins: image, video, audio, pdf,
        // presentation, spreadsheet, document, code, markdown, text, apk, archive, then unknown.
        // E.g. "table.csv" with MIME "text/csv" gets the spreadsheet icon because that test comes
        // before the text test. The image and video helpers receive the extension in its original
        // case.
        if (FileUtils.isImageExtension(extension) || MimeTypes.isImage(mimeType)) {
            iconRes = R.drawable.ic_vector_download_file_image;
        } else if (FileUtils.isVideoExtension(extension) || MimeTypes.isVideo(mimeType)) {
            iconRes = R.drawable.ic_vector_download_file_video;
        } else if (lowerMimeType.startsWith("audio/")) {
            iconRes = R.drawable.ic_vector_download_file_audio;
        } else if ("pdf".equals(lowerExtension) || "application/pdf".equals(lowerMimeType)) {
            iconRes = R.drawable.ic_vector_download_file_pdf;
        } else if ("ppt".equals(lowerExtension) || "pptx".equals(lowerExtension) || "pps".equals(lowerExtension)
                || "ppsx".equals(lowerExtension) || "odp".equals(lowerExtension)
                || lowerMimeType.contains("presentation") || lowerMimeType.contains("powerpoint")) {
            iconRes = R.drawable.ic_vector_download_file_ppt;
        } else if ("xls".equals(lowerExtension) || "xlsx".equals(lowerExtension) || "xlsm".equals(lowerExtension)
                || "csv".equals(lowerExtension) || "ods".equals(lowerExtension)
                || lowerMimeType.contains("spreadsheet") || lowerMimeType.contains("excel")
                || "text/csv".equals(lowerMimeType)) {
            iconRes = R.drawable.ic_vector_download_file_excel;
        } else if ("doc".equals(lowerExtension) || "docx".equals(lowerExtension) || "odt".equals(lowerExtension)
                || "rtf".equals(lowerExtension) || lowerMimeType.contains("wordprocessing")
                || lowerMimeType.contains("msword") || "application/rtf".equals(lowerMimeType)) {
            iconRes = R.drawable.ic_vector_download_file_document;
        } else {
            lowerExtension.getClass();
            // Listed source and config extensions map straight to the code icon; the default
            // branch then tries MIME hints and further extensions.
            switch (lowerExtension) {
                case "kt":
                case "ts":
                case "tsx":
                case "js":
                case "c":
                case "cpp":
                case "h":
                case "hpp":
                case "cc":
                case "java":
                case "py":
                case "php":
                case "swift":
                case "go":
                case "rs":
                case "rb":
                case "kts":
                case "sh":
                case "sql":
                case "json":
                case "xml":
                case "html":
                case "htm":
                case "css":
                case "vue":
                case "yaml":
                case "yml":
                    iconRes = R.drawable.ic_vector_download_file_code;
                    break;
                default:
                    // A MIME type mentioning javascript, json, xml or yaml gives the code icon
                    // even for an unlisted extension, e.g. a name without a dot served as
                    // application/json.
                    if (!lowerMimeType.contains("javascript") && !lowerMimeType.contains("json")
                            && !lowerMimeType.contains("xml") && !lowerMimeType.contains("yaml")) {
                        // When this markdown test fails, control enters the text, apk and archive
                        // tests, each of which ends in a break.
                        if (!"md".equals(lowerExtension) && !"markdown".equals(lowerExtension)
                                && !lowerMimeType.contains("markdown")) {
                            // Any text/ MIME type that gets this far, such as text/plain, lands
                            // here; text/csv never arrives because the spreadsheet test already
                            // took it.
                            if ("txt".equals(lowerExtension) || "log".equals(lowerExtension)
                                    || "ini".equals(lowerExtension) || "conf".equals(lowerExtension)
                                    || "properties".equals(lowerExtension) || lowerMimeType.startsWith("text/")) {
                                iconRes = R.drawable.ic_vector_download_file_text;
                                break;
                            } else {
                                if ("apk".equals(lowerExtension)
                                        || "application/vnd.android.package-archive".equals(lowerMimeType)) {
                                    iconRes = R.drawable.ic_vector_download_file_apk;
                                    break;
                                } else if ("rar".equals(lowerExtension) || "zip".equals(lowerExtension)
                                        || "7z".equals(lowerExtension) || "tar".equals(lowerExtension)
                                        || "gz".equals(lowerExtension) || "tgz".equals(lowerExtension)
                                        || "xz".equals(lowerExtension) || "bz".equals(lowerExtension)
                                        || "bz2".equals(lowerExtension) || lowerMimeType.contains("archive")
                                        || lowerMimeType.contains("compressed") || lowerMimeType.contains("rar")
                                        || lowerMimeType.contains("zip")) {
                                    iconRes = R.drawable.ic_vector_download_file_archive;
                                    break;
                                } else {
                                    iconRes = R.drawable.ic_vector_download_file_unknown;
                                    break;
                                }
                            }
                        }
                        // Reached only for markdown names or MIME types, because every branch of
                        // the non-markdown path above breaks before this line.
                        iconRes = R.drawable.ic_vector_download_file_markdown;
                        break;
                    } else {
                        iconRes = R.drawable.ic_vector_download_file_code;
                        break;
                    }
            }
        }
        // The chosen icon is shown at once and reused as placeholder and error image, so a failed
        // or skipped load leaves the padded type icon in place.
        Drawable drawable = context.getDrawable(iconRes);
        thumbnail.setImageDrawable(drawable);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop().placeholder(drawable).error(drawable);
        // The model is picked in this order. A finished, non-streaming item with a local path
        // loads that file, or for audio a StringCacheKey (its embedded cover). Otherwise a non-empty
        // thumbnailUrl is used. Otherwise images load their url directly, and videos load a
        // RemoteVideoItem carrying referer, user agent and the m3u8 flag.
        model = thumbnailUrl;
        // Starting from thumbnailUrl means a non-empty thumbnail URL is kept whenever the
        // local-file branch does not apply, e.g. an m3u8 item in state 13 still loads its
        // thumbnailUrl.
        if (!downloadTaskItem.isM3u && downloadTaskItem.state == 13 && !TextUtils.isEmpty(localPath)) {
            if (downloadTaskItem.isAudio) {
                model = new StringCacheKey(localPath);
            } else {
                model = new File(localPath);
            }
        } else if (TextUtils.isEmpty(thumbnailUrl)) {
            if (downloadTaskItem.isImage && !TextUtils.isEmpty(url)) {
                model = url;
            } else if (downloadTaskItem.isVideo && !TextUtils.isEmpty(url)) {
                model = new RemoteVideoItem(url, downloadTaskItem.referer, downloadTaskItem.userAgent,
                        downloadTaskItem.isM3u);
            } else {
                model = null;
            }
        }
        // With no usable source, no request is started and the type icon stays.
        if (model == null) {
            return;
        }
        ((RequestBuilder) Glide.with(context).load(model).apply(requestOptions)
                .listener(new ThumbnailLoadListener(thumbnail, playIcon, downloadTaskItem))
                .priority(Priority.LOW)).into(thumbnail);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        // Returns the item's id as the stable id promised by setHasStableIds.
        return getItem(i).id;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // State 13 gives type 1, the finished layout, and every other state gives 0, the
        // in-progress layout, so an item that reaches state 13 moves to the other holder class.
        if (getItem(i).state == 13) {
            return 1;
        }
        return 0;
    }

    public final int dpToPx(int i) {
        // Scales dp by screen density and rounds, e.g. 20 dp at density 2.75 gives 55 px.
        return Math.round(this.activity.getResources().getDisplayMetrics().density *
                ((float) i));
    }

    /**
     * bind uses this for the title and loadThumbnail uses it for the extension, so both read the
     * same name.
     */
    public final String getDisplayName(DownloadTaskItem downloadTaskItem) {
        String name;
        String fileName = downloadTaskItem.fileName;
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // Without a fileName, the last path segment of url is used, e.g. a url ending in
        // "/media/clip.mp4" gives "clip.mp4".
        String lastPathSegment = Uri.parse(downloadTaskItem.url).getLastPathSegment();
        if (!TextUtils.isEmpty(lastPathSegment)) {
            name = lastPathSegment;
        } else {
            // A url with no path segment falls back to the localized download string, which then
            // usually carries no extension for the icon choice.
            name = this.activity.getString(R.string.download);
        }
        return name;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Both onBindViewHolder overloads run the same full bind.
        bind(holder, getItem(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (i == 0) {
            return new DownloadingViewHolder(from.inflate(R.layout.item_downloading_list, viewGroup, false));
        }
        return new DownloadedViewHolder(from.inflate(R.layout.item_downloaded_list, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i, @NonNull List<Object> list) {
        // The payload list is not read, so every partial update rebinds the whole row through
        // bind.
        bind(holder, getItem(i));
    }

    /**
     * Holder for finished rows; img_select is hidden once in the constructor and bind never shows
     * it.
     */
    public static final class DownloadedViewHolder extends RecyclerView.ViewHolder {
        public final TextView downloadDateText;
        public final View durationLayout;
        public final TextView durationText;
        public final ImageView moreIcon;
        public final ImageView playIcon;
        public final TextView qualityText;
        public final View redDot;
        public final TextView sizeText;
        public final ImageView subtitleIcon;
        public final ImageView thumbnail;
        public final View thumbnailProgress;
        public final TextView titleText;

        public DownloadedViewHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            this.durationLayout = view.findViewById(R.id.rl_duration);
            this.durationText = (TextView) view.findViewById(R.id.tv_duration);
            this.playIcon = (ImageView) view.findViewById(R.id.img_play);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.qualityText = (TextView) view.findViewById(R.id.tv_quality);
            this.subtitleIcon = (ImageView) view.findViewById(R.id.iv_subtitle);
            this.downloadDateText = (TextView) view.findViewById(R.id.tv_download_date);
            this.sizeText = (TextView) view.findViewById(R.id.tv_size);
            this.moreIcon = (ImageView) view.findViewById(R.id.img_more);
            this.thumbnailProgress = view.findViewById(R.id.pb_thumbnail);
            this.redDot = view.findViewById(R.id.img_red_dot);
            view.findViewById(R.id.img_select).setVisibility(View.GONE);
        }
    }

    /**
     * Holder for in-progress rows. Its constructor hides nine layout views once, and bind never
     * touches them again.
     */
    public static final class DownloadingViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationText;
        public final View durationLayout;
        public final ImageView moreIcon;
        public final ImageView pauseStartIcon;
        public final TextView percentText;
        public final TextView playOnlineText;
        public final ImageView playIcon;
        public final TextView progressText;
        public final ProgressBar progressBar;
        public final TextView qualityText;
        public final TextView statusText;
        public final TextView titleText;
        public final ImageView thumbnail;

        public DownloadingViewHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            this.durationLayout = view.findViewById(R.id.rl_duration);
            this.durationText = (TextView) view.findViewById(R.id.tv_duration);
            // The play icon in this layout has its own id, unlike the finished row's img_play.
            this.playIcon = (ImageView) view.findViewById(R.id.img_play_in_thumbnail);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.progressBar = (ProgressBar) view.findViewById(R.id.pb_download_progress);
            this.progressText = (TextView) view.findViewById(R.id.tv_download_progress);
            this.percentText = (TextView) view.findViewById(R.id.tv_percentage);
            this.statusText = (TextView) view.findViewById(R.id.tv_download_status);
            this.qualityText = (TextView) view.findViewById(R.id.tv_quality);
            this.playOnlineText = (TextView) view.findViewById(R.id.tv_play_online);
            this.pauseStartIcon = (ImageView) view.findViewById(R.id.img_pause_or_start);
            this.moreIcon = (ImageView) view.findViewById(R.id.img_more);
            view.findViewById(R.id.img_select).setVisibility(View.GONE);
            view.findViewById(R.id.img_open_web).setVisibility(View.GONE);
            view.findViewById(R.id.img_play_btn).setVisibility(View.GONE);
            view.findViewById(R.id.iv_subtitle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_left_time).setVisibility(View.GONE);
            view.findViewById(R.id.tv_file_not_exist).setVisibility(View.GONE);
            view.findViewById(R.id.lav_processing).setVisibility(View.GONE);
            view.findViewById(R.id.iv_accelerate_speed).setVisibility(View.GONE);
            view.findViewById(R.id.rl_download_always_failed).setVisibility(View.GONE);
        }
    }
}
