/*
 * Saves the clicked sort type under "sort_type" in the "music_config" preferences, posts an empty
 * "sort" fragment result and dismisses the sort dialog. It does nothing when the adapter has no
 * sortHost.
 */
package app.music.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dialogs.SortFragment;
import app.dialogs.SortFragmentHolder;

public final class SortOptionClickListener implements View.OnClickListener {

	public final SortOptionAdapter adapter;
	public final int sortType;

	public SortOptionClickListener(SortOptionAdapter adapter, int sortType) {
		this.adapter = adapter;
		this.sortType = sortType;
	}

	@Override public void onClick(View view) {
		SortFragmentHolder holder = adapter.sortHost;
		if (holder != null) {
			SortFragment dialog = holder.fragment;
			Context ctx = dialog.requireContext();
			SharedPreferences sp = ctx.getSharedPreferences("music_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp == null ? null : sp.edit();
			if (editor != null) {
				editor.putInt("sort_type", sortType);
				// apply writes asynchronously. The result bundle is empty, so listeners learn the
				// chosen type only from this preference.
				editor.apply();
			}
			Bundle res = new Bundle();
			FragmentManager fragmentManager = dialog.getParentFragmentManager();
			fragmentManager.setFragmentResult("sort", res);
			dialog.dismiss();
		}
	}
}
