/*
 * Shows play history entries with their saved playback progress in a RecyclerView that also holds
 * native ad rows. Each bind looks up the saved position for the entry's path in ProgressPrefs and
 * turns it into a percentage of the duration. It then loads the video thumbnail from that local
 * path with Glide. Row taps and the close button go to listeners built with the adapter, the entry
 * and its bind-time position.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.downloadlist.NativeAdRecycleViewAdapter;
import app.downloadlist.NativeAdRecycleViewAdapter.AdViewHolder;
import app.downloadlist.NativeAdRecycleViewAdapter.PositionedViewHolder;
import app.util2.FormatUtils;
import app.util3.ProgressPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.activity.PlayHistoryActivity;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import history.PlayHistoryDataLoader;

import app.cachekey.LocalMediaItem;

import app.logging.Logger2;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PlayHistoryAdapter extends NativeAdRecycleViewAdapter
{
	public PlayHistoryDataLoader dataLoader;
	/**
	 * Raw list of PlayHistoryInfo items; null counts as no rows, but binding reads it without a
	 * check.
	 */
	public ArrayList historyItems;
	public final PlayHistoryActivity activity;
	public static final Logger2 LOG = new Logger2("PlayHistoryAdapter");

	public PlayHistoryAdapter(PlayHistoryActivity activity)
	{
		super("N_PlayHistoryInside", 0, 10);

		this.activity = activity;
	}

	@Override
	public final int getDataCount()
	{
		ArrayList players = this.historyItems;
		return players == null ? 0 : players.size();
	}

	@Override
	public final int getDataItemViewType(int pos)
	{
		// There is only one data view type, so createDataViewHolder ignores viewType.
		return 0;
	}

	@Override
	public final void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder2, int pos)
	{
		PlayHistoryInfo info = (PlayHistoryInfo) this.historyItems.get(pos);
		PlayHistoryHolder holder = (PlayHistoryHolder) holder2;
		Context context = this.activity;

		String name = info.path;
		// The saved position is keyed by the file path, the same path used to load the thumbnail.
		int position = ProgressPrefs.getPrefInt(context, name);
		int progress;

		// -1 means no saved position, which is shown as fully played
		if (position == -1)
		{
			progress = 100;
		}
		else if (info.duration <= 0)
		{
			// No known duration, so 0% is shown rather than a division by zero.
			progress = 0;
		}
		else
		{
			// Percentage of duration played. For example, 30000 of 120000 gives 25.
			progress = (int) ((float) position / info.duration * 100.0F);
		}

		// Track and fill colours are set on every bind, together with the progress value.
		holder.progressBar.setBackgroundColor(Color.parseColor("#0A000000"));

		holder.progressBar.setForegroundColor(context.getColor(R.color.primary_color));
		holder.progressBar.setProgress(progress);
		// Shown as the integer percentage followed by a sign, for example "25%".
		holder.progressText.setText(String.valueOf(progress) + '%');
		holder.nameText.setText(info.name);
		// Converts milliseconds to whole seconds and adds one. For example, 120000 ms shows as 121
		// seconds, and a zero duration shows as 1 second.
		long duration = info.duration / 1000L + 1L;
		holder.durationText.setText(FormatUtils.formatDurationHms(duration));
		ImageView thumbnailView = holder.thumbnail;
		// Loads the thumbnail from the local file as a generic video type, centre-cropped without
		// animation. The default video drawable covers both loading and failure.
		Glide.with(context).load(new LocalMediaItem(info.path, "video/*")).priority(Priority.LOW).centerCrop().dontAnimate().placeholder(R.drawable.ic_default_video_without_border).error(R.drawable.ic_default_video_without_border).into(thumbnailView);
		// Both listeners capture the position as it was when this row was bound.
		holder.closeButton.setOnClickListener(new RemoveHistoryClickListener(this, pos));
		holder.itemContainer.setOnClickListener(new PlayLocalVideoClickListener(this, info, pos));
	}

	@Override
	public final AdViewHolder createAdViewHolder(@NonNull ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
		// The ad row uses the same container layout as the download list, held by TopAdAdapter's
		// ad holder.
		return new TopAdAdapter.AdItemHolder(view);
	}

	@Override
	public final PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_history, parent, false);
		return new PlayHistoryAdapter.PlayHistoryHolder(view);
	}

	/**
	 * The item_play_history layout must define all seven view ids looked up below.
	 */
	public static final class PlayHistoryHolder extends PositionedViewHolder
	{
		public final ImageView thumbnail;
		public final TextView nameText;
		public final HorizontalProgressBar progressBar;
		public final TextView progressText;
		public final TextView durationText;
		public final ImageView closeButton;
		public final ConstraintLayout itemContainer;

		public PlayHistoryHolder(@NonNull View view)
		{
			super(view);

			this.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
			this.nameText = (TextView) view.findViewById(R.id.tv_play_history_name);
			this.progressBar = (HorizontalProgressBar) view.findViewById(R.id.pb_play_history);
			this.progressText = (TextView) view.findViewById(R.id.tv_play_progress);
			this.durationText = (TextView) view.findViewById(R.id.tv_duration);
			this.closeButton = (ImageView) view.findViewById(R.id.play_history_item_close);
			this.itemContainer = (ConstraintLayout) view.findViewById(R.id.play_history_container);
		}
	}
}
