/*
 * Binds album records to list rows for BaseAdapter, filling the title, a song-count-and-name line
 * and a rounded cover, and wiring per-row click listeners that report back through listener3.
 * BaseAdapter.onBindViewHolder sets the shared select and more buttons and then calls bindItem.
 * createViewHolder supplies the AlbumHolder that bindItem casts to. selectMode3 decides whether
 * the row offers the more button.
 */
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

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.music.models.AudioListType;

import oneplayer.local.web.video.player.downloader.vault.R;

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
    Logger2 logger = MusicUtils.LOG;
    // Builds the quantity string for songCount, then a middle dot, then the album name, with the
    // literal "<unknown>" swapped for the localized unknown text. For example, songCount 3 and
    // name "Rock" give the plural text for 3 followed by " · Rock". The same string is handed to
    // the more-button listener.
    String info = context5.getResources()
        .getQuantityString(R.plurals.mu_songs, album.songCount, album.songCount) +
        " \u00b7 " + ("<unknown>".equals(album.name) ? context5.getString(R.string.unknown) : album.name);
    infoView.setText(info);
    // Centre-crops and then rounds the corners by 6dp converted to pixels. The main request and
    // its error fallback share these options, so both look alike.
    final RequestOptions opts = new RequestOptions()
        .transform(new CenterCrop(),
            new RoundedCorners(DensityUtils.dpToPx(6f)));
    long albumId = album.number;
    MusicUtils.loadListCover(context5, AudioListType.ALBUM, albumId,
        null, null, -1, thumbnail0);
    Context ctx = this.context5;
    AudioListType extra = AudioListType.ALBUM;
    // The cover is keyed by album id and list type ALBUM. It loads at low priority without a fade
    // and shows the default album icon while loading.
    RequestBuilder<Drawable> builder = Glide.with(ctx)
        .load(new AudioListCacheKey(albumId, extra, null))
        .priority(Priority.LOW)
        .dontAnimate()
        .apply(opts)
        .placeholder(R.drawable.mu_icon_album_default);
    RequestBuilder<Drawable> placeholder = Glide.with(ctx)
        .load(R.drawable.mu_icon_album_default)
        .apply(opts);
    // On failure, loads the default icon through the same transform, so the fallback is also
    // cropped and rounded.
    builder.error(placeholder)
        .into(holder2.thumbnail);
    // In select mode the more button is hidden and long presses on the row are consumed. Otherwise
    // the more button reports the album and its info text.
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
