/*
 * Lists sort choices as rows, each showing a label for its numeric sort type and a check mark on
 * the type saved in the "music_config" preferences. Clicking a row goes to
 * SortOptionClickListener, which saves the choice and closes the dialog held by sortHost.
 */
package app.music.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SortFragmentHolder;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SortOptionAdapter extends RecyclerView.Adapter {

	public final Context context;
	/**
	 * Null until set, and treated as an empty list by getItemCount.
	 */
	public List<Integer> options;
	public SortFragmentHolder sortHost;

	public SortOptionAdapter(Context context) {
		this.context = context;
	}

	@Override public int getItemCount() {
		List<Integer> list = options;
		return list == null ? 0 : list.size();
	}

	@Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		SortOptionHolder holder = (SortOptionHolder) viewHolder;
		int sortType = options.get(position);
		Context ctx = context;
		SharedPreferences sp = ctx.getSharedPreferences("music_config", Context.MODE_PRIVATE);
		// The stored value is read on every bind so the check mark follows it, and a missing key
		// counts as type 2. For example, with nothing saved, only the row for type 2 shows the
		// check.
		int curSort = sp == null ? 2 : sp.getInt("sort_type", 2);
		if (sortType == curSort) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		// Types 1 to 8 map to time, name, size and duration, each ascending and then descending.
		// Any other value leaves the title text unchanged.
		switch (sortType) {
			case 1: holder.title.setText(R.string.mu_sort_time_asc); break;
			case 2: holder.title.setText(R.string.mu_sort_time_desc); break;
			case 3: holder.title.setText(R.string.mu_sort_name_asc); break;
			case 4: holder.title.setText(R.string.mu_sort_name_desc); break;
			case 5: holder.title.setText(R.string.mu_sort_size_asc); break;
			case 6: holder.title.setText(R.string.mu_sort_size_desc); break;
			case 7: holder.title.setText(R.string.mu_sort_duration_asc); break;
			case 8: holder.title.setText(R.string.mu_sort_duration_desc); break;
		}
		// Each row gets a new listener carrying its own sort type.
		holder.itemView.setOnClickListener(new SortOptionClickListener(this, sortType));
	}

	@NonNull @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_item_sort, parent, false);
		return new SortOptionHolder(view);
	}

	public static final class SortOptionHolder extends RecyclerView.ViewHolder {

		public final ImageView check;
		public final TextView title;

		public SortOptionHolder(View view) {
			super(view);
			check = view.findViewById(R.id.iv_check);
			title = view.findViewById(R.id.tv_title);
		}
	}
}
