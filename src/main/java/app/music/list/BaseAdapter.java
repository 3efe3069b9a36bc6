/*
 * Provides the shared RecyclerView adapter for music lists: it holds the item list, the
 * select-mode flag and the flagged-based selection, inflates rows, and runs the common binding
 * before handing each row to a subclass's bindItem. For rows whose holder is a BaseSongHolder, it
 * maps adapter position to list index by subtracting getHeaderCount; other holders go to
 * bindHeader. Partial rebinds with payloads refresh only the check icon and then call bindPayload.
 * Selection state lives on the items themselves, so it survives rebinding and is read back by
 * getSelectedCount and getSelectedItems.
 */
package app.music.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.music.fragments.BaseMusicFragment;

import cache.BaseItemRecord;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class BaseAdapter<T extends BaseItemRecord>
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final Context context;
	/**
	 * Null until setItems is called. getItemCount treats null as empty, while the selection
	 * helpers and binding need the list to be set.
	 */
	public List<T> items;
	public boolean selectMode = false;
	public BaseMusicFragment.SelectionListener listener;

	public BaseAdapter(Context context) {
		this.context = context;
	}

	@Override public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public int getHeaderCount() {
		return 0;
	}

	/**
	 * Counts items whose flagged field is set, walking the whole list on each call.
	 */
	public final int getSelectedCount() {
		int res = 0;
		for (T item : items) {
			if (item.flagged) res += 1;
		}
		return res;
	}

	public final ArrayList<T> getSelectedItems() {
		ArrayList<T> res = new ArrayList<>();
		for (T item : items) {
			if (item.flagged) res.add(item);
		}
		return res;
	}

	public abstract void bindItem(BaseItemRecord item, @NonNull BaseSongHolder holder, int position);

	/**
	 * Replaces the list reference without copying it and redraws every row, since no per-item diff
	 * is computed.
	 */
	@SuppressLint("NotifyDataSetChanged")
	public final void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@NonNull public abstract RecyclerView.ViewHolder createViewHolder(int type, View view);

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof BaseSongHolder) {
			// For example, with one header row, adapter position 3 reads items index 2. bindItem
			// still receives the unadjusted position.
			T item = items.get(position - getHeaderCount());
			BaseSongHolder item0 = ((BaseSongHolder) holder);
			ImageView moreButton = item0.moreButton;
			ImageView checkButton = item0.selectButton;
			if (selectMode) {
				moreButton.setVisibility(View.GONE);
				checkButton.setVisibility(View.VISIBLE);
				if (item.flagged) {
					checkButton.setImageResource(R.drawable.mu_icon_select_h);
				} else {
					checkButton.setImageResource(R.drawable.mu_icon_select);
				}
			} else {
				moreButton.setVisibility(View.VISIBLE);
				checkButton.setVisibility(View.GONE);
			}
			bindItem(item, item0, position);
			// This is set after bindItem, so it replaces any long-click listener that bindItem put
			// on itemView.
			holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, item));
			item0.sdcardIcon.setVisibility(item.isMatch() ? View.VISIBLE : View.GONE);
		} else {
			bindHeader(holder, position);
		}
	}

	public void bindHeader(@NonNull RecyclerView.ViewHolder holder, final int position) {}

	@NonNull @Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		int layoutRes = getLayoutRes(viewType);
		View itemView = inflater.inflate(layoutRes, parent, false);
		return createViewHolder(viewType, itemView);
	}

	/**
	 * Uses a single layout for every view type unless a subclass overrides this.
	 */
	public int getLayoutRes(int viewType) {
		return R.layout.mu_item_base;
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
	                                   @NonNull List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
		// An empty payload list means a full rebind. Otherwise "payload_check" only swaps the
		// check icon to match the flagged state, and every payload then goes to bindPayload.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			T item = items.get(position - getHeaderCount());
			for (Object payload : payloads) {
				if (payload.equals("payload_check")) {
					if (holder instanceof BaseSongHolder) {
						BaseSongHolder holder0 = ((BaseSongHolder) holder);
						ImageView checkButton = holder0.selectButton;
						if (item.flagged) {
							checkButton.setImageResource(R.drawable.mu_icon_select_h);
						} else {
							checkButton.setImageResource(R.drawable.mu_icon_select);
						}
					}
				}
			}
			bindPayload(item, holder, payloads);
		}
	}

	public void bindPayload(BaseItemRecord item, @NonNull RecyclerView.ViewHolder holder,
	                        @NonNull List payloads) {}

	public static class BaseSongHolder extends RecyclerView.ViewHolder {

		public final ImageView moreButton;
		public final ImageView selectButton;
		public final ImageView sdcardIcon;

		public BaseSongHolder(@NonNull View itemView) {
			super(itemView);
			moreButton = itemView.findViewById(R.id.iv_more);
			selectButton = itemView.findViewById(R.id.iv_select);
			sdcardIcon = itemView.findViewById(R.id.iv_sdcard);
		}
	}
}
