/*
 * A predicate that accepts a playlist record when its title equals one of the four built-in
 * playlist names. The names come from string resources, looked up through the host fragment's
 * context.
 */
package app.playlist.filter;

import java.util.function.Predicate;

import oneplayer.local.web.video.player.downloader.vault.R;

import contracts.BottomSheetHost;

import cache.BaseItemRecord;
import cache.ItemRecordC;

public final class SystemPlaylistFilter implements Predicate {
  public final BottomSheetHost fragment;

  public SystemPlaylistFilter(BottomSheetHost fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean test(Object o) {
    // The cast means any object that is not an ItemRecordC throws ClassCastException.
    BaseItemRecord playlist = (ItemRecordC) o;
    String title = playlist.title;
    BottomSheetHost fragment = this.fragment;
    // A match with favorites, recently played or most played returns true below; otherwise the
    // newly added name decides.
    if (!fragment.getContext().getString(R.string.mu_my_favorites).equals(title)
        && !fragment.getContext().getString(R.string.mu_recently_played).equals(title)
        && !fragment.getContext().getString(R.string.mu_most_played).equals(title)) {
      return fragment.getContext().getString(R.string.mu_newly_added).equals(title);
    }
    return true;
  }
}
