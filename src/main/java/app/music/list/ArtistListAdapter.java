/*
 * Binds artist records to list rows, showing a display name, a song-count line and a cover, and
 * adds click listeners that report through listener4. BaseAdapter calls bindItem for each row
 * after setting the shared buttons, and createViewHolder supplies the ArtistHolder that bindItem
 * casts to.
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

import cache.ItemRecordA;
import cache.BaseItemRecord;

import com.music.models.AudioListType;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ArtistListAdapter extends BaseAdapter<ItemRecordA> {

	public final Context context6;
	public ArtistListener listener4;
	public boolean selectMode4 = false;

	public ArtistListAdapter(Context context) {
		super(context);
		this.context6 = context;
	}

	@Override
	public void bindItem(BaseItemRecord item, @NonNull BaseSongHolder holder, int position) {
		ItemRecordA artist = (ItemRecordA) item;
		ArtistHolder holder2 = (ArtistHolder) holder;
		Logger2 logger = MusicUtils.LOG;
		// The literal "<unknown>" title becomes the localized unknown text. This display name, not
		// the raw title, is used for the cover request and passed to the more listener.
		String name0 = "<unknown>".equals(artist.title)
				? context6.getString(R.string.unknown) : artist.title;
		TextView nameView = holder2.titleView;
		TextView infoView = holder2.infoView;
		ImageView moreButton = holder2.moreButton;
		nameView.setText(name0);
		// artist.state supplies both the plural selector and the number shown, so the plural form
		// and the printed count always agree.
		String info = context6.getResources().getQuantityString(
				R.plurals.mu_songs, artist.state, artist.state);
		infoView.setText(info);
		long artistId = artist.timestamp;
		ImageView thumbnail0 = holder2.thumbnail;
		MusicUtils.loadListCover(context6, AudioListType.ARTIST, artistId,
				name0, null, -1, thumbnail0);
		// In select mode the more button is hidden and long presses are swallowed. Otherwise the
		// more button forwards the name, info and position.
		if (selectMode4) {
			moreButton.setVisibility(View.GONE);
			holder.itemView.setOnLongClickListener(new ConsumeLongClickListener());
		} else {
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setOnClickListener(
					new ArtistMoreClickListener(this, name0, info, position));
		}
		holder.itemView.setOnClickListener(new ArtistClickListener(this, artist, position));
	}

	@NonNull @Override
	public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
		return new ArtistHolder(view);
	}

	public static interface ArtistListener {
		void onArtistClick(ItemRecordA artistInfo, int position);
		void onArtistMoreClick(int parentFragmentCount, String title, String info);
	}

	public static final class ArtistHolder extends BaseSongHolder {

		public final ImageView thumbnail;
		public final TextView titleView;
		public final TextView infoView;

		public ArtistHolder(@NonNull View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.iv_thumbnail);
			titleView = itemView.findViewById(R.id.tv_name);
			infoView = itemView.findViewById(R.id.tv_info);
		}
	}
}
