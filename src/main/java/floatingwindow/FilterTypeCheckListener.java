/*
 * Maps the checked radio button of the subtitle type filter to the keyword stored on the search
 * sheet: "all", "movie" or "episode" for the three known ids.
 */
package floatingwindow;

import android.widget.RadioGroup;

import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class FilterTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SubtitleOnlineSearchSheetView searchSheet;

    public FilterTypeCheckListener(SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView) {
        this.searchSheet = subtitleOnlineSearchSheetView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView = this.searchSheet;
        if (i == R.id.rb_type_all) {
            subtitleOnlineSearchSheetView.keyword = "all";
            return;
        }
        if (i == R.id.rb_type_movie) {
            subtitleOnlineSearchSheetView.keyword = "movie";
        } else if (i == R.id.rb_type_tv) {
            // The tv button stores "episode", not "tv", so the keyword does not mirror the button
            // id.
            subtitleOnlineSearchSheetView.keyword = "episode";
        } else {
            // Any other id leaves the previous keyword in place; the getClass() call does not
            // change any state.
            subtitleOnlineSearchSheetView.getClass();
        }
    }
}
