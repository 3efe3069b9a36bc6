/*
 * Lists browser history rows from a BrowserHistoryCursor in a RecyclerView that also carries
 * native ad rows. Id lookup, binding and clicks share one cursor. Each of them first moves it to
 * the data position with seekTo and then reads columns, so a column read must directly follow its
 * seek. Tapping a row returns its URL as the activity result, and tapping the delete button passes
 * the row id to the activity's presenter. Stable item ids come from the cursor's row ids.
 */
package app.download.list;

import android.app.Activity;
import android.view.LayoutInflater;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdLayout;
import app.ads2.NativeAdLayouts;
import app.database.BrowserHistoryCursor;
import app.downloadlist.NativeAdRecycleViewAdapter;
import app.downloadlist.NativeAdRecycleViewAdapter.AdViewHolder;
import app.downloadlist.NativeAdRecycleViewAdapter.PositionedViewHolder;
import app.media.SimpleTextItem;
import app.util2.AppUtils;
import app.util2.DensityUtils;

import analytics.EventTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.HashMap;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.selsarel.main.ui.presenter.WebBrowserHistoryPresenter;

public final class WebHistoryAdapter extends NativeAdRecycleViewAdapter implements ThinkRecyclerView.EmptyChecker
{
	/**
	 * Null means no rows and getDataCount returns 0, while getDataItemId and binding assume the
	 * cursor is set.
	 */
	public BrowserHistoryCursor historyCursor;
	public final WebBrowserHistoryActivity activity;
	public final HistoryListener listener;
	/**
	 * While true, isEmpty reports false, so the list is not treated as empty during a load.
	 */
	public boolean loading;
	/**
	 * Starts true in the constructor, and each bind shows or hides the row's delete button from
	 * it.
	 */
	public boolean showDeleteButton;

	public WebHistoryAdapter(WebBrowserHistoryActivity activity, HistoryListener listener)
	{
		super("N_HistoryListInside", 0, 8);

		this.activity = activity;
		this.listener = listener;
		this.showDeleteButton = true;
		// Stable ids let RecyclerView track rows by history id, with getDataItemId supplying the
		// id for each data position.
		this.setHasStableIds(true);
	}

	@Override
	public final int getDataCount()
	{
		BrowserHistoryCursor cursor = this.historyCursor;
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public final long getDataItemId(int position)
	{
		// Moves the shared cursor, so any later column read must seek to its own row again.
		this.historyCursor.seekTo(position);
		return this.historyCursor.getId();
	}

	@Override
	public final int getDataItemViewType(int pos)
	{
		return 1;
	}

	@Override
	public final boolean isEmpty()
	{
		// Empty only when no load is in progress and the adapter reports no items at all.
		return !this.loading && this.getItemCount() <= 0;
	}

	@Override
	public final void bindDataViewHolder(@NonNull RecyclerView.ViewHolder holder2, int pos)
	{
		if (holder2 instanceof WebHistoryAdapter.HistoryHolder)
		{
			HistoryHolder holder = (HistoryHolder) holder2;
			this.historyCursor.seekTo(pos);
			View deleteButton = holder.deleteButton;
			TextView urlText = holder.urlText;
			BrowserHistoryCursor data = this.historyCursor;
			// URL and title are read by column index from the raw cursor right after the seek
			// above.
			urlText.setText(data.cursor.getString(data.urlColumn));
			TextView titleText = holder.titleText;
			data = this.historyCursor;
			titleText.setText(data.cursor.getString(data.titleColumn));

			if (this.showDeleteButton)
			{
				deleteButton.setVisibility(View.VISIBLE);
			}
			else
			{
				deleteButton.setVisibility(View.GONE);
			}

			// Glide is bound to the application context, so these loads are not tied to the
			// activity's lifecycle.
			RequestManager requestManager = Glide.with(this.activity.getApplicationContext());
			data = this.historyCursor;
			SimpleTextItem iconItem = new SimpleTextItem();
			Cursor rawCursor = data.cursor;
			rawCursor.getInt(data.idColumn);
			// The favicon request is keyed by a SimpleTextItem holding the row's host, loaded at
			// low priority with the default web icon as placeholder.
			iconItem.text = rawCursor.getString(data.hostColumn);
			requestManager.load(iconItem).placeholder(R.drawable.ic_vector_default_web_icon).priority(Priority.LOW).into(holder.favIcon);
		}
	}

	@Override
	public final AdViewHolder createAdViewHolder(@NonNull ViewGroup parent)
	{
		View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_in_list, parent, false);
		AdHolder holder = new AdHolder(container);
		// Gives the ad container 10dp padding, 20dp left and right margins, and no margin above or
		// below.
		int paddingInPx = DensityUtils.dpToPx((float) 10);
		holder.adContainer.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
		int leftRightMarginInPx = DensityUtils.dpToPx((float) 20);
		int topBottomMarginInPx = DensityUtils.dpToPx((float) 0);
		AppUtils.setViewMargins(holder.adContainer, leftRightMarginInPx, topBottomMarginInPx, leftRightMarginInPx, topBottomMarginInPx);
		return holder;
	}

	@Override
	@NonNull
	public final PositionedViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case 1:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_browser_history, parent, false);
				return new WebHistoryAdapter.HistoryHolder(view);

			default:
				throw new IllegalArgumentException("Unknown view type: " + viewType);
		}
	}

	public interface HistoryListener
	{
	}

	/**
	 * Ad rows in this list are laid out with nativeAd6Layout.
	 */
	public static final class AdHolder extends AdViewHolder
	{
		@Override
		public final AdLayout createAdLoader()
		{
			return NativeAdLayouts.nativeAd6Layout();
		}

		public AdHolder(View view)
		{
			super(view);
		}
	}

	/**
	 * Declared as an inner class so clicks can reach the adapter's cursor, listener and activity.
	 * One handler serves both the row and its delete button.
	 */
	public final class HistoryHolder extends PositionedViewHolder implements View.OnClickListener
	{
		public final TextView urlText;
		public final TextView titleText;
		public final ImageView favIcon;
		public final View deleteButton;

		public HistoryHolder(View root)
		{
			super(root);

			this.favIcon = (ImageView) root.findViewById(R.id.iv_fav_icon);
			this.titleText = (TextView) root.findViewById(R.id.tv_title);
			this.urlText = (TextView) root.findViewById(R.id.tv_url);
			this.deleteButton = root.findViewById(R.id.btn_delete);
			this.deleteButton.setOnClickListener(this);
			root.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			HistoryListener listener;
			int dataPos;

			// Both branches check the data position against getDataCount, which excludes ad rows,
			// so the cursor move that follows stays within the cursor's rows.
			listener = WebHistoryAdapter.this.listener;
			// A null listener disables both actions, although the listener is not otherwise used
			// here.
			if (view == this.deleteButton)
			{
				dataPos = this.getDataPosition();
				if (dataPos >= 0 && dataPos < WebHistoryAdapter.this.getDataCount() && listener != null)
				{
					WebHistoryAdapter.this.historyCursor.seekTo(dataPos);
					// The id is read while the cursor sits on the clicked row and is handed to the
					// presenter. The adapter's cursor is not changed here.
					long id = WebHistoryAdapter.this.historyCursor.getId();
					EventTracker.getInstance().trackEvent("click_delete_one_history", null);
					((WebBrowserHistoryPresenter) WebHistoryAdapter.this.activity.presenterHolder.getPresenter()).deleteHistory(id);
					return;
				}
			}
			else
			{
				dataPos = this.getDataPosition();
				if (dataPos >= 0 && dataPos < WebHistoryAdapter.this.getDataCount() && listener != null)
				{
					WebHistoryAdapter.this.historyCursor.seekTo(dataPos);
					WebHistoryAdapter.this.historyCursor.getId();
					BrowserHistoryCursor dataCursor = WebHistoryAdapter.this.historyCursor;
					String url = dataCursor.cursor.getString(dataCursor.urlColumn);
					EventTracker tracker = EventTracker.getInstance();
					HashMap<String, Object> params = new HashMap<>();
					params.put("source", "history");
					tracker.trackEvent("visit_web_page", params);
					Intent result = new Intent();
					result.putExtra("url", url);
					WebBrowserHistoryActivity historyActivity = WebHistoryAdapter.this.activity;
					// The caller receives the chosen URL under the "url" extra and this screen closes.
					historyActivity.setResult(Activity.RESULT_OK, result);
					historyActivity.finish();
				}
			}
		}
	}
}
