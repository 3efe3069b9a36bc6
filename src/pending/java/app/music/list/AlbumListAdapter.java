package app.music.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.audio2.MusicUtils;
import app.logging.Logger2;
import app.util2.DensityUtils;

import cache.AudioListCacheKey;
import cache.BaseItemRecord;
import cache.LongCacheKey;

import imageload.LoadOptions;
import imagetransform.CenterCropTransform;
import imagetransform.RoundedCornersTransform;

import com.music.models.AudioListType;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Album rows with no header, so the adapter position equals the item index.
 */
public final class AlbumListAdapter extends BaseAdapter<LongCacheKey> {

  public final Context context5;
  public AlbumListener listener3;
  public boolean selectMode3 = false;

  public AlbumListAdapter(Context context) {
    super(context);
    this.context5 = context;
  }

  @Override
  public void bindItem(BaseItemRecord item, @NonNull BaseSongHolder holder, int position) {
    LongCacheKey album = (LongCacheKey) item;
    AlbumHolder holder2 = (AlbumHolder) holder;
    TextView nameView = holder2.titleView;
    TextView infoView = holder2.infoView;
    ImageView thumbnail0 = holder2.thumbnail;
    ImageView moreButton = holder2.moreButton;
    String albumName = album.title;
    nameView.setText(albumName);
    Logger2 logger = MusicUtils.logger;
    // The info line is the R.plurals.mu_songs text for songCount, then " · ", then album.name. A
    // literal "<unknown>" name becomes the localized string.
    String info = context5.getResources()
        .getQuantityString(R.plurals.mu_songs, album.songCount, album.songCount) +
        " \u00b7 " + ("<unknown>".equals(album.name) ? context5.getString(R.string.unknown) : album.name);
    infoView.setText(info);
    // Cropping runs before the 6dp rounding, so the corners round the cropped image.
    final LoadOptions opts = new LoadOptions()
        .transform(new CenterCropTransform(),
            new RoundedCornersTransform(DensityUtils.dpToPx(6f)));
    long albumId = album.number;
    MusicUtils.loadListCover(context5, AudioListType.ALBUM, albumId,
        null, null, -1, thumbnail0);
    Context ctx = this.context5;
    AudioListType extra = AudioListType.ALBUM;
    // The cover is requested by an AudioListCacheKey for this album id, with the same transforms
    // and the default album icon resource.
    com.bumptech.glide.l_2 builder = com.bumptech.glide.c_2.b(ctx)
        .c(ctx)
        .q(new AudioListCacheKey(albumId, extra, null))
        .C(com.bumptech.glide.h_2.LOW)
        .l()
        .R_3(opts)
        .A(R.drawable.mu_icon_album_default);
    // A second request for the default album icon with the same transforms, handed to the main
    // request below.
    com.bumptech.glide.l_2 placeholder = com.bumptech.glide.c_2.b(ctx)
        .c(ctx)
        .p(R.drawable.mu_icon_album_default)
        .R_3(opts);
    builder.V(placeholder)
        .W(holder2.thumbnail);
    // In selectMode3 the more button is hidden. BaseAdapter sets its own long-click listener after
    // bindItem, replacing this one.
    if (selectMode3) {
      moreButton.setVisibility(View.GONE);
      holder.itemView.setOnLongClickListener(new ConsumeLongClickListener());
    } else {
      moreButton.setVisibility(View.VISIBLE);
      moreButton.setOnClickListener(
          new AlbumMoreClickListener(this, album, info, position));
    }
    holder.itemView.setOnClickListener(
        new AlbumClickListener(this, album, position));
  }

  @NonNull @Override
  public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
    return new AlbumHolder(view);
  }

  public interface AlbumListener {
    void onAlbumClick(LongCacheKey album, int adapterPosition);
    void onAlbumMoreClick(LongCacheKey album, String info, int last);
  }

  public static final class AlbumHolder extends BaseSongHolder {

    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView infoView;

    public AlbumHolder(@NonNull View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.iv_thumbnail);
      titleView = itemView.findViewById(R.id.tv_name);
      infoView = itemView.findViewById(R.id.tv_info);
    }
  }
}
