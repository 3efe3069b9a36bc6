/*
 * Turns a long press on a list row into the start of multi-select. The item is flagged and, if the
 * host MusicFragment is not already editing, the host switches to its edit-mode bars and the
 * visible page's adapter goes into select mode.
 */
package app.music.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.music.fragments.BaseMusicFragment;
import app.music.fragments.PlaylistsFragment;
import app.music.ui.MusicFragment;

import cache.BaseItemRecord;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ItemLongClickListener implements View.OnLongClickListener {

	public final BaseAdapter adapter;
	public final BaseItemRecord item;

	public ItemLongClickListener(BaseAdapter adapter, BaseItemRecord item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override public boolean onLongClick(View v) {
		BaseAdapter adapter = this.adapter;
		boolean selectMode = adapter.selectMode;
		// When already selecting, returns false so the long press is not consumed here.
		if (selectMode) {
			return false;
		}
		// The item is flagged even when no SelectionListener is set or the parent is not a
		// MusicFragment, and the press is still consumed.
		item.flagged = true;
		BaseMusicFragment.SelectionListener listener = adapter.listener;
		if (listener != null) {
			Fragment ownerFragment = listener.owner.getParentFragment();
			if (ownerFragment instanceof MusicFragment) {
				MusicFragment that = ((MusicFragment) ownerFragment);
				if (!that.isInEditMode) {
					int currentItem = that.viewPager.getCurrentItem();
					String tag = "f" + currentItem;
					FragmentManager manager = that.getChildFragmentManager();
					// Finds the visible page's fragment by the tag "f" plus the ViewPager2 index.
					// If none is found, the bars still switch but no page enters select mode.
					Fragment pageFragment = manager.findFragmentByTag(tag);
					that.isInEditMode = true;
					that.titleBarLayout.setVisibility(View.GONE);
					that.editModeTitleBar.setTitleText(
							that.getString(R.string.selected_count, 1));
					that.editModeTitleBar.setVisibility(View.VISIBLE);
					if (pageFragment != null) {
						int count;
						// PlaylistsFragment pages show the all-selected icon at an item count of 5
						// and other pages at 1, while the title already reads one selected.
						if (pageFragment instanceof PlaylistsFragment) {
							count = ((BaseMusicFragment) pageFragment).getItemCount();
							if (count == 5) {
								that.editModeTitleBar
										.setIconResId(R.drawable.mu_icon_select_h);
							}
						} else {
							count = ((BaseMusicFragment) pageFragment).getItemCount();
							if (count == 1) {
								that.editModeTitleBar
										.setIconResId(R.drawable.mu_icon_select_h);
							}
						}
					}
					that.playBar.setVisibility(View.GONE);
					that.longClickBar.setVisibility(View.VISIBLE);
					// Swiping between pages is turned off while editing.
					that.viewPager.setUserInputEnabled(false);
					if (pageFragment != null) {
						BaseMusicFragment page = (BaseMusicFragment) pageFragment;
						page.multiSelect = true;
						BaseAdapter pageAdapter = page.adapter;
						pageAdapter.selectMode = true;
						pageAdapter.notifyDataSetChanged();
					}
					Bundle data = new Bundle();
					data.putBoolean("is_enter_edit_mode", true);
					FragmentManager parentFragmentManager =
							that.getParentFragmentManager();
					// Announces the mode change to the parent fragment manager under
					// "enter_or_exit_edit_mode" with is_enter_edit_mode set to true.
					parentFragmentManager.setFragmentResult("enter_or_exit_edit_mode", data);
				}
			}
		}
		return true;
	}
}
