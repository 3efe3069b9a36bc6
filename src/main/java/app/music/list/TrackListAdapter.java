/*
 * Binds audio tracks into a list with an optional play/shuffle header row above them. When
 * selectMode2 is off, row 0 is the header, getHeaderCount reports 1 and BaseAdapter shifts every
 * track row by one. When selectMode2 is on, the header disappears and rows map straight to items.
 * Track rows show the title, a type line, a cover and a playing animation tied to
 * PlaybackLauncher, and their clicks go out through listener2. Partial rebinds with
 * "payload_playing_anim" refresh only that animation.
 */
package app.music.list;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.audio2.MusicUtils;
import app.audio2.PlaybackLauncher;
import app.callbacks2.IndexedClickListener;
import app.logging.Logger2;

import cache.BaseItemRecord;
import cache.VideoRecord;

import com.airbnb.lottie.LottieAnimationView;
import com.music.models.AudioListType;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TrackListAdapter extends BaseAdapter<VideoRecord> {

  static {
    String tag = Logger2.tag;
  }

  public final Context context4;
  public boolean selectMode2 = false;
  public ItemActionListener listener2;

  public TrackListAdapter(Context context) {
    super(context);
    this.context4 = context;
  }

  @Override public int getItemCount() {
    // An empty or null list shows nothing, not even the header. For example, 5 tracks give 6 rows
    // outside select mode and 5 rows in it.
    if (items == null || items.isEmpty()) {
      return 0;
    }
    // One extra row for the play/shuffle header unless selectMode2 is set.
    return selectMode2 ? items.size() : items.size() + 1;
  }

  @Override public int getHeaderCount() {
    return selectMode2 ? 0 : 1;
  }

  /**
   * Type 1 is the header and type 2 a track row; getLayoutRes and createViewHolder switch on the
   * same values.
   */
  @Override public int getItemViewType(int position) {
    if (!selectMode2 && position == 0) {
      return 1;
    }
    return 2;
  }

  @Override public int getLayoutRes(int type) {
    switch (type) {
      case 1: return R.layout.mu_item_top_buttons;
      default: return R.layout.mu_item_base;
    }
  }

  @NonNull @Override
  public RecyclerView.ViewHolder createViewHolder(int type, View view) {
    switch (type) {
      case 1:
        // PlayShuffleHolder is not a BaseSongHolder, so BaseAdapter sends it to bindHeader instead
        // of bindItem.
        return new PlayShuffleHolder(view);
      default:
        return new TrackHolder(view);
    }
  }

  @Override
  public void bindItem(BaseItemRecord item, @NonNull BaseSongHolder holder0, int position) {
    VideoRecord record = (VideoRecord) item;
    TrackHolder holder = (TrackHolder) holder0;
    String name = record.title;
    Logger2 logger = MusicUtils.LOG;
    // The second line shows mimeType, or the localized unknown text when it is the literal
    // "<unknown>".
    String info = "<unknown>".equals(record.mimeType)
            ? context4.getString(R.string.unknown) : record.mimeType;
    TextView nameView = holder.titleView;
    TextView infoView = holder.infoView;
    FrameLayout localIcon = holder.thumbContainer;
    nameView.setText(name);
    infoView.setText(info);
    localIcon.setBackground(context4.getDrawable(R.drawable.bg_base_thumbnail));
    ImageView moreButton = holder.moreButton;
    updatePlayingAnim(holder, record);
    // In select mode the more button is hidden. Otherwise its listener carries the name, the info
    // and the adapter position.
    if (selectMode2) {
      moreButton.setVisibility(View.GONE);
    } else {
      moreButton.setVisibility(View.VISIBLE);
      moreButton.setOnClickListener(
              new ItemActionClickListener(this, name, info, position));
    }
    ImageView thumbnail = holder.thumbnail;
    // Track covers are looked up by file path, with id 0.
    MusicUtils.loadListCover(context4, AudioListType.TRACK, 0L,
            null, record.filePath, -1, thumbnail);
    holder.itemView.setOnClickListener(
            new ItemMoreClickListener(this, record, position));
  }

  @Override
  public void bindPayload(
          BaseItemRecord item, @NonNull RecyclerView.ViewHolder holder0, @NonNull List payloads) {
    VideoRecord record = (VideoRecord) item;
    for (Object payload : payloads) {
      // Only "payload_playing_anim" is handled here, and only for TrackHolder rows, so a header
      // holder is skipped.
      if (payload.equals("payload_playing_anim")) {
        if (holder0 instanceof TrackHolder) {
          TrackHolder holder = (TrackHolder) holder0;
          updatePlayingAnim(holder, record);
        }
      }
    }
  }

  public static void updatePlayingAnim(
          @NonNull TrackHolder holder, @NonNull VideoRecord record) {
    // filePath must be non-null. The current track's row shows the animation, running while
    // playback is active and paused otherwise, and every other row hides it.
    final boolean isCurrent = record.filePath.equals(PlaybackLauncher.getCurrentPath());
    if (isCurrent) {
      holder.playingAnim.setVisibility(View.VISIBLE);
      boolean isP = PlaybackLauncher.isPlaying();
      if (isP) {
        holder.playingAnim.playAnimation();
      } else {
        LottieAnimationView anim = holder.playingAnim;
        anim.pauseAnimation();
      }
    } else {
      holder.playingAnim.setVisibility(View.GONE);
    }
  }

  public static interface ItemActionListener {
    void onPlayAll(ArrayList<VideoRecord> items);
    void onTrackClick(VideoRecord r, int pos);
    void onQueueRequested(int pos, ArrayList<VideoRecord> items);
    void onEmptyPlay();
    void onThumbnailClick(int position, String name, String info);
  }

  public static final class TrackHolder extends BaseSongHolder {

    public final FrameLayout thumbContainer;
    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView infoView;
    public final LottieAnimationView playingAnim;

    public TrackHolder(@NonNull View itemView) {
      super(itemView);
      thumbContainer = itemView.findViewById(R.id.fl_thumbnail);
      thumbnail = itemView.findViewById(R.id.iv_thumbnail);
      titleView = itemView.findViewById(R.id.tv_name);
      infoView = itemView.findViewById(R.id.tv_info);
      playingAnim = itemView.findViewById(R.id.lottie_playing);
    }
  }

  /**
   * This holder is inner, not static, so getAdapter can return the enclosing adapter for the
   * play-all listener. Its click listeners are attached once at creation rather than on each bind,
   * and the play-all listener reads the adapter's current items and mode when clicked.
   */
  public final class PlayShuffleHolder extends RecyclerView.ViewHolder {

    public final LinearLayout playButton;
    public final LinearLayout shuffleButton;

    public PlayShuffleHolder(View view) {
      super(view);
      playButton = view.findViewById(R.id.ll_play);
      shuffleButton = view.findViewById(R.id.ll_shuffle);
      playButton.setOnClickListener(new PlayAllClickListener(this));
      shuffleButton.setOnClickListener(new IndexedClickListener(this, 1));
    }

    TrackListAdapter getAdapter() {
      return TrackListAdapter.this;
    }
  }
}
