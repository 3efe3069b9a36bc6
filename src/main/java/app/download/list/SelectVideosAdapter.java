/*
 * Lists videos for import in a RecyclerView, with a check icon on each video row and a native ad
 * row at every position divisible by 21, starting at 0. An adapter position maps to an index in
 * videos by subtracting the leading ad row and one more per full 21 rows; binding, the "check"
 * payload path and click handling each repeat this arithmetic, so they must change together.
 * Tapping a row or its icon flips the entry's checked flag, keeps selectedPaths in step, redraws
 * only the icon and reports the count and all-selected state to the import activity. Tapping a
 * thumbnail plays the file, and a long press starts drag selection.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads2.AdsManager;
import app.ads2.AdLayout;
import app.ads2.NativeAdLayouts;
import app.license.LicenseManager;
import app.media.MediaEntry;
import app.ui.listeners.ImportVideosHolder;
import app.util2.FormatUtils;
import app.web.DragSelectHelper;
import logging.LogHelper;
import app.logging.Logger2;
import app.cachekey.LocalMediaItem;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SelectVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Logger2 logger = new Logger2("SelectVideosAdapter");
    /**
     * Native ad layout, built once when the adapter is created.
     */
    public final AdLayout adManager;
    /**
     * Paths of checked videos in the order they were checked; onClick adds one on check and
     * removes one matching entry on uncheck, so it matches the checked flags only while those
     * flags change through onClick.
     */
    public final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Must be set before rows bind; getItemCount and getSelectedCount treat null as empty, but
     * binding and clicks index it directly.
     */
    public ArrayList<MediaEntry> videos;
    public final ImportVideosActivity activity;
    public AdsManager.NativeAdPresenter adRequest;
    /**
     * Gives access to the import activity; while null, taps still toggle checks, but no count is
     * reported, thumbnails do not play and long presses do nothing.
     */
    public ImportVideosHolder listener;

    public SelectVideosAdapter(ImportVideosActivity activity) {
        this.activity = activity;
        adManager = NativeAdLayouts.nativeAd6Layout();
    }

    /**
     * Scans the whole list on every call, so cost grows with the number of videos; a null list
     * gives 0.
     */
    public final int getSelectedCount() {
        if (videos == null) {
            return 0;
        }

        int count = 0;
        for (MediaEntry item : videos) {
            if (item.checked) {
                count++;
            }
        }

        return count;
    }

    /**
     * Takes an index into videos, not an adapter position, and only swaps the icon between the
     * highlighted and plain drawables.
     */
    public final void updateCheckState(@NonNull SelectVideoViewHolder holder, int position) {
        MediaEntry item = videos.get(position);
        if (item.checked) {
            holder.selectImage.setImageResource(R.drawable.ic_vector_select_h);
        } else {
            holder.selectImage.setImageResource(R.drawable.ic_vector_select);
        }
    }

    @Override
    public int getItemCount() {
        if (videos != null && !videos.isEmpty()) {
            // One leading ad row plus one more before each further block of 20 videos; for 45
            // videos that is 45 + 1 + 2 = 48 rows.
            int adsCount = (videos.size() - 1) / 20;

            return videos.size() + 1 + adsCount;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 21, 42 and so on are ad rows (type 1); all others are video rows (type 2),
        // which matches the row count getItemCount produces.
        return position % 21 == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof SelectVideoViewHolder) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                for (Object o : payloads) {
                    if (o.equals("check")) {
                        // Position 43 gives adCount 43 / 21 = 2 and index 43 − 1 − 2 = 40,
                        // skipping the ad rows at 0, 21 and 42; position 0 is clamped to index 0.
                        int adCount = position <= 0 ? 0 : position / 21;
                        int finalPosition = position <= 0 ? 0 : position - 1 - adCount;
                        updateCheckState((SelectVideoViewHolder) holder, finalPosition);
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_videos_ad, parent, false);
            return new AdViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_videos, parent, false);
        return new SelectVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Hidden on every bind so a row with no ad, for instance for a licensed user, takes up
            // no space.
            adViewHolder.rootAdContainer.setVisibility(View.GONE);
            // Ads are requested only for users without the default license; each bind of an ad row
            // starts a new request and replaces adRequest, but each row's listener keeps its own.
            if (!LicenseManager.getInstance().isDefaultLicensed() && position % 21 == 0) {
                NativeAdLoadedListener listener = new NativeAdLoadedListener(this, adViewHolder);
                adRequest = listener.adRequest = AdsManager.getInstance().loadNativeAd(listener);
            }
            return;
        }

        // Same mapping as the payload path: position 20 gives index 19, the last video before the
        // ad at 21, and position 22 gives index 20.
        int adCount = position <= 0 ? 0 : position / 21;
        int finalPosition = position <= 0 ? 0 : position - 1 - adCount;
        SelectVideoViewHolder viewHolder = (SelectVideoViewHolder) holder;
        MediaEntry video = videos.get(finalPosition);
        updateCheckState(viewHolder, finalPosition);
        // Reset on every bind because a reused holder may have had it hidden for a video with no
        // positive duration.
        viewHolder.durationText.setVisibility(View.VISIBLE);

        // TextUtils.isEmpty covers both null and empty titles, and either falls back to the file
        // name taken from the path.
        if (!TextUtils.isEmpty(video.title)) {
            viewHolder.titleText.setText(video.title);
        } else {
            viewHolder.titleText.setText(new File(video.path).getName());
        }

        viewHolder.titleText.setTextColor(activity.getColor(R.color.th_text_primary));

        if (video.duration > 0) {
            // Integer division drops the remainder and one is added, so 61500 becomes 62 and
            // exactly 60000 becomes 61 before formatting.
            long duration = (video.duration / 1000) + 1;
            String strDuration = FormatUtils.formatDurationHms(duration);
            viewHolder.durationText.setText(strDuration);
        } else {
            viewHolder.durationText.setVisibility(View.GONE);
        }

        // The date shown is the file's last-modified time, in epoch milliseconds.
        Date date = new Date(video.lastModified);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        viewHolder.downloadDate.setText(formatter.format(date));

        // File.length returns 0 for a missing file instead of throwing, so the catch handles other
        // failures such as a SecurityException by hiding the size text.
        try {
            File file = new File(video.path);
            long length = file.length();
            String size = FormatUtils.formatFileSize(1, length);
            viewHolder.sizeText.setText(size);
        } catch (Exception e) {
            logger.getClass();
            Logger2.logException(e);
            viewHolder.sizeText.setVisibility(View.GONE);
        }

        Context context = activity;
        // The thumbnail is loaded through Glide from a LocalMediaItem built from the path and uri,
        // at low priority, centre-cropped and without animation, with the same default drawable
        // while loading and on error.
        com.bumptech.glide.Glide.with(context)
                    .load(new LocalMediaItem(video.path, video.uri))
                    .priority(com.bumptech.glide.Priority.LOW)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_default_video_without_border)
                    .error(R.drawable.ic_default_video_without_border)
                    .into(viewHolder.thumbnail);
    }

    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout adContainer;
        public final FrameLayout rootAdContainer;

        public AdViewHolder(@NonNull View view) {
            super(view);
            adContainer = view.findViewById(R.id.fl_ad_container);
            rootAdContainer = view.findViewById(R.id.root_ad_container);
        }
    }

    /**
     * An inner class, so its handlers reach the adapter's videos, selectedPaths and listener; it
     * takes clicks on the row, check icon and thumbnail and long presses on the row.
     */
    public final class SelectVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final TextView downloadDate;
        public final View itemView;
        public final TextView durationText;
        public final ImageView selectImage;
        public final ImageView thumbnail;
        public final TextView titleText;
        public final TextView sizeText;

        public SelectVideoViewHolder(View itemView) {
            super(itemView);

            downloadDate = itemView.findViewById(R.id.tv_download_date);
            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            durationText = itemView.findViewById(R.id.tv_duration);
            sizeText = itemView.findViewById(R.id.tv_size);
            selectImage = itemView.findViewById(R.id.img_select);
            titleText = itemView.findViewById(R.id.tv_title);
            this.itemView = itemView;

            itemView.setOnClickListener(this);
            selectImage.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            ImageView imageView = this.selectImage;

            int adCount;
            int finalPosition;
            MediaEntry item;
            // Both the row and the check icon toggle selection, while the thumbnail goes to the
            // preview branch below.
            if (v == imageView || v == this.itemView) {
                int position = this.getBindingAdapterPosition();
                // RecyclerView returns NO_POSITION while the holder is unbound or an adapter
                // update is pending, so such a click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                adCount = position <= 0 ? 0 : position / 21;
                finalPosition = position <= 0 ? 0 : position - 1 - adCount;
                item = videos.get(finalPosition);
                boolean isCheck = item.checked;
                item.checked = !isCheck;
                // isCheck is the old state: a newly checked item adds its path, and a newly
                // unchecked one removes one copy.
                if (!isCheck) {
                    selectedPaths.add(String.valueOf(item.path));
                } else {
                    selectedPaths.remove(String.valueOf(item.path));
                }

                // The "check" payload makes the payload bind redraw only the icon instead of
                // reloading text and thumbnail.
                notifyItemChanged(position, "check");
                if (listener != null) {
                    ImportVideosHolder listener = SelectVideosAdapter.this.listener;
                    // all stays false for a null list, otherwise starts true and drops to false at
                    // the first unchecked entry.
                    boolean all = false;
                    if (videos != null) {
                        all = true;
                        for (MediaEntry media : videos) {
                            if (!media.checked) {
                                all = false;
                                break;
                            }
                        }
                    }

                    int selectedCount = getSelectedCount();
                    ImportVideosActivity activity = listener.activity;

                    ImportVideosActivity.LOG11.getClass();
                    activity.updateSelectionState(selectedCount, all);
                }
            } else if (v == this.thumbnail) {
                ImportVideosHolder listener = SelectVideosAdapter.this.listener;
                if (listener != null) {
                    int position = this.getBindingAdapterPosition();
                    ImportVideosActivity activity = listener.activity;
                    adCount = position <= 0 ? 0 : position / 21;
                    finalPosition = position <= 0 ? 0 : position - 1 - adCount;
                    // Reads the entry through the activity's videoAdapter rather than this
                    // adapter's own list.
                    ArrayList<MediaEntry> list = activity.videoAdapter.videos;
                    item = list == null ? null : list.get(finalPosition);

                    Intent intent = new Intent(activity, ThVideoViewActivity.class);
                    // The path becomes a file-scheme Uri, wrapped in UriData under the "url_data"
                    // extra for the player activity.
                    intent.putExtra("url_data", new UriData(Uri.fromFile(new File(item.path))));
                    activity.startActivity(intent);
                }
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            if (SelectVideosAdapter.this.listener != null) {
                int position = this.getBindingAdapterPosition();
                ImportVideosHolder listener = SelectVideosAdapter.this.listener;
                LogHelper.log("onItemLongClick : ", position, ImportVideosActivity.LOG11);
                DragSelectHelper dragSelectHelper = listener.activity.touchListener;
                if (dragSelectHelper != null) {
                    // Passes the raw adapter position, ad rows included; returning true consumes
                    // the long press, while false is returned when there is no listener or drag
                    // helper.
                    dragSelectHelper.startDrag(position, false);
                    return true;
                }
            }

            return false;
        }
    }
}
