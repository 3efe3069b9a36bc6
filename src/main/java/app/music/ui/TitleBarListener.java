/*
 * Handles the edit-mode title bar. Closing it leaves edit mode, and select all toggles the
 * selection on the visible pager page. The page is taken from the pager adapter's fragments list
 * at the current position, and the new count goes back through updateSelectedCount.
 */
package app.music.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.music.view.EditModeTitleBar;

import java.util.Iterator;
import java.util.List;

import app.music.list.BaseAdapter;

import cache.BaseItemRecord;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.music.fragments.BaseMusicFragment;
import app.music.fragments.PlaylistsFragment;

public final class TitleBarListener implements EditModeTitleBar.Listener {
    public final MusicFragment window;

    public TitleBarListener(MusicFragment musicFragment) {
        this.window = musicFragment;
    }

    @Override
    public final void onClose() {
        this.window.exitEditMode();
    }

    @Override
    public final void onSelectAll() {
        Fragment fragment;

        MusicFragment mFulfiller = this.window;
        MusicFragment.FragmentAdapter fragmentAdapter = mFulfiller.adapter;

        int dataPos = mFulfiller.viewPager.getCurrentItem();
        fragment = (Fragment) fragmentAdapter.fragments.get(dataPos);

        if (fragment instanceof BaseMusicFragment) {

            BaseMusicFragment mediaFragment = (BaseMusicFragment) fragment;

            // The four built-in playlists are never selected and not counted
            boolean isPlaylistFrag = mediaFragment instanceof PlaylistsFragment;

            BaseAdapter musicList = mediaFragment.adapter;
            // Everything counts as selected when the selected count equals the countable total,
            // which on the playlists page leaves out four. For example, 10 playlists with 6
            // selected count as all selected, so the tap clears them.
            boolean isSelectAll = musicList.getSelectedCount()
                    ==
                    (isPlaylistFrag
                            ? musicList.items.size() - 4
                            : musicList.items.size());


            // Clearing unflags every item, including the built-in playlists.
            if (isSelectAll) {
                BaseAdapter selectedAdapter = mediaFragment.adapter;
                List items = selectedAdapter.items;

                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    ((BaseItemRecord) iterator.next()).flagged = false;
                }
                selectedAdapter.notifyDataSetChanged();

            } else {

                Iterator iterator = mediaFragment.adapter.items.iterator();

                BaseAdapter listAdapter = mediaFragment.adapter;

                Context ctx = listAdapter.context;

                // Selecting flags every item except, on the playlists page, those whose title
                // matches one of the four built-in playlist names read from the adapter's context.
                while (iterator.hasNext()) {
                    BaseItemRecord obj = (BaseItemRecord) iterator.next();
                    String title = obj.title;
                    if (isPlaylistFrag) {

                        if (ctx.getString(R.string.mu_my_favorites).equals(title) ||
                                ctx.getString(R.string.mu_recently_played).equals(title) ||
                                ctx.getString(R.string.mu_most_played).equals(title) ||
                                ctx.getString(R.string.mu_newly_added).equals(title)) {
                            continue;
                        }
                    }

                    obj.flagged = true;

                }
                listAdapter.notifyDataSetChanged();

            }

            // The same countable total is passed here, so the select icon agrees with the toggle
            // test above.
            mFulfiller.updateSelectedCount(mediaFragment.adapter.getSelectedCount(), isPlaylistFrag ? mediaFragment.adapter.items.size() - 4 : mediaFragment.adapter.items.size());
        }
    }
}
