/*
 * Shows downloaded albums in a RecyclerView whose superclass mixes native ad rows with data rows,
 * so the methods here work on data positions in the tasks list. The display mode given at
 * construction picks one of four view types. createDataViewHolder inflates the matching grid or
 * list layout for that type, and bindDataViewHolder fills it from an AlbumWithCoverTask.
 * AlbumDiffCallback compares old and new task lists by album id and by the album fields shown on
 * screen. The tasks list must be set before any row is bound, since binding reads it without a
 * null check.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.downloadlist.NativeAdRecycleViewAdapter.AdDiffCallback;
import app.downloadlist.NativeAdRecycleViewAdapter.AdViewHolder;
import app.downloadlist.NativeAdRecycleViewAdapter.PositionedViewHolder;
import app.downloadlist.SelectableAdapter;
import app.media.helper.ThumbnailHelper;
import app.ui2.OwnerHolder2;
import app.util2.AppUtils;
import app.util2.DensityUtils;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import androidx.core.content.ContextCompat;

public final class DownloadListAdapter extends SelectableAdapter
{
	/**
	 * Expected in the range 1 to 4, because getDataItemViewType throws for any other value.
	 */
	public int displayMode;
	/**
	 * Raw list of AlbumWithCoverTask items; null counts as zero rows.
	 */
	public ArrayList tasks;
	public OwnerHolder2 adLoader;
	public final Context context;

	public DownloadListAdapter(int displayMode, Context context)
	{
		// The last argument, 18, matches the value AlbumDiffCallback passes to its own superclass.
		super("N_DownloadListInside", 0, 18);

		this.displayMode = displayMode;
		this.context = context;
	}

	@Override
	public final int getDataCount()
	{
		List players = this.tasks;
		return players != null ? players.size() : 0;
	}

	@Override
	public final int getDataItemViewType(int pos)
	{
		// Shifts the 1-based mode to a 0-based switch, so the view type always equals the mode.
		// For example, mode 3 yields type 3, which createDataViewHolder inflates as the plain list
		// layout. The position is ignored, so every row in one adapter shares one type.
		switch ((this.displayMode - 1))
		{
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			default:
				throw new IllegalArgumentException("Unknown display mode: " + (this.displayMode - 1));
		}
	}

	@Override
	public final void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder2, int pos)
	{
		// Every item is cast to AlbumWithCoverTask, so the list may hold only that type.
		AlbumWithCoverTask task = (AlbumWithCoverTask) this.tasks.get(pos);

		// The row click listener below is set for any holder type, but title, count, thumbnail and
		// badge are filled only for album holders.
		if (holder2 instanceof DownloadListAdapter.AlbumViewHolder)
		{
			Album album = task.album;
			DownloadListAdapter.AlbumViewHolder holder = (DownloadListAdapter.AlbumViewHolder) holder2;
			TextView tvCount = holder.tvFileCount;
			holder.tvTitle.setText(album.name);
			int count = task.album.childFileCount;
			tvCount.setText(String.valueOf(count));

			// An empty album shows "0" on a transparent background instead of the count badge
			// drawable.
			if (count == 0)
			{
				tvCount.setBackground(ContextCompat.getDrawable(holder2.itemView.getContext(), R.drawable.transparent));
			}
			else
			{
				tvCount.setBackground(ContextCompat.getDrawable(holder2.itemView.getContext(), R.drawable.bg_album_cover_count));
			}

			// A positive cover task id means the album has a cover, which ThumbnailHelper loads
			// from the task's path, MIME type, thumbnail URL and begin time, with the album icon
			// as fallback. Otherwise the icon is set directly, which also replaces any image left
			// in a recycled row.
			if (album.coverTaskId > 0L)
			{
				ImageView thumbnail = holder.imgThumbnail;
				String coverPath = task.coverPath;
				String coverMimeType = task.coverMimeType;
				long coverTaskId = task.album.coverTaskId;
				String coverUrl = task.coverThumbnailUrl;
				ThumbnailHelper.loadThumbnail(this.context, thumbnail, coverPath, coverMimeType, coverTaskId, coverUrl, task.coverBeginTime, R.drawable.ic_vector_album_list_thumbnail);
			}
			else
			{
				holder.imgThumbnail.setImageResource(R.drawable.ic_vector_album_list_thumbnail);
			}

			// Both listeners capture the position as it was when this row was bound.
			holder.imgMore.setOnClickListener(new MoreFragmentClickListener(this, pos, task));
			holder.imgRedDot.setVisibility(album.highlight ? View.VISIBLE : View.GONE);
		}

		holder2.itemView.setOnClickListener(new AlbumClickListener(this, pos, task));
	}

	@Override
	public final AdViewHolder createAdViewHolder(@NonNull ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
		// Sets 4dp margins on all four sides of the ad container.
		int leftRightMargin = DensityUtils.dpToPx((float) 4);
		int topBottomMargin = DensityUtils.dpToPx((float) 4);
		AppUtils.setViewMargins(view, leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
		return new DownloadListAdapter2.AdItemHolder(view);
	}

	@Override
	public final PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Types 1 and 2 inflate the normal and large grid layouts, and types 3 and 4 inflate the
		// list and small-grid layouts. GridAlbumHolder and ListAlbumHolder add nothing to
		// AlbumViewHolder, so all four bind the same way.
		switch (viewType)
		{
			case 1:
				View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_grid, parent, false);
				return new DownloadListAdapter.GridAlbumHolder(gridView);
			case 2:
				View gridViewLarge = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_grid_large, parent, false);
				return new GridAlbumHolder(gridViewLarge);
			case 3:
				View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_list, parent, false);
				return new ListAlbumHolder(listView);
			case 4:
				View listViewSmall = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_small_grid, parent, false);
				return new ListAlbumHolder(listViewSmall);
			default:
				throw new IllegalArgumentException("Unknown view type: " + viewType);
		}
	}

	@Override
	@NonNull
	public final List<Long> getSelectableItems()
	{
		return new ArrayList<>();
	}

	@Override
	public final Object getIdentityAt(int pos)
	{
		return 0L;
	}

	public static final class AlbumDiffCallback extends AdDiffCallback
	{
		public final List<AlbumWithCoverTask> oldTasks;
		public final List<AlbumWithCoverTask> newTasks;

		public AlbumDiffCallback(@NonNull ArrayList oldTasks, @NonNull ArrayList newTasks)
		{
			super(18);

			this.oldTasks = oldTasks;
			this.newTasks = newTasks;
		}

		@Override
		public final int getOldDataCount()
		{
			return this.oldTasks.size();
		}

		@Override
		public final int getNewDataCount()
		{
			return this.newTasks.size();
		}

		@Override
		public final boolean isDataContentSame(int oldDataItemPosition, int newDataItemPosition)
		{
			AlbumWithCoverTask oldTask = this.oldTasks.get(oldDataItemPosition);
			AlbumWithCoverTask newTask = this.newTasks.get(newDataItemPosition);

			Album oldAlbum = oldTask.album;
			Album newAlbum = newTask.album;
			// Content counts as unchanged when name, file count, cover task id and highlight all
			// match, and TextUtils.equals treats two null names as equal. Cover path, MIME type
			// and thumbnail URL are not compared.
			return TextUtils.equals(oldAlbum.name, newAlbum.name) && oldAlbum.childFileCount == newAlbum.childFileCount && oldAlbum.coverTaskId == newAlbum.coverTaskId && oldAlbum.highlight == newAlbum.highlight;
		}

		@Override
		public final boolean isDataItemSame(int oldDataItemPosition, int newDataItemPosition)
		{
			// Identity is the album id alone, so a renamed album keeping its id is one item whose
			// content changed.
			return this.oldTasks.get(oldDataItemPosition).album.id == this.newTasks.get(newDataItemPosition).album.id;
		}

		@Override
		public final Object getDataChangePayload(int oldDataItemPosition, int newDataItemPosition)
		{
			return null;
		}
	}

	public static final class GridAlbumHolder extends DownloadListAdapter.AlbumViewHolder
	{
		public GridAlbumHolder(View view)
		{
			super(view);
		}
	}

	public static final class ListAlbumHolder extends DownloadListAdapter.AlbumViewHolder
	{
		public ListAlbumHolder(View view)
		{
			super(view);
		}
	}

	/**
	 * Every album layout must define img_thumbnail, tv_file_count, tv_title, img_more and
	 * img_red_dot, since all four view types share these lookups.
	 */
	public static class AlbumViewHolder extends PositionedViewHolder
	{
		public final ImageView imgThumbnail;
		public final TextView tvFileCount;
		public final TextView tvTitle;
		public final ImageView imgMore;
		public final View imgRedDot;

		public AlbumViewHolder(@NonNull View view)
		{
			super(view);

			this.imgThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
			this.tvFileCount = (TextView) view.findViewById(R.id.tv_file_count);
			this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			this.imgMore = (ImageView) view.findViewById(R.id.img_more);
			this.imgRedDot = view.findViewById(R.id.img_red_dot);
		}
	}
}
