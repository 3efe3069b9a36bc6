/*
 * Shares tracks as files through AppUtils, or shows a limit toast instead when the list is too
 * long.
 */
package app.audio2;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.util2.AppUtils;
import cache.VideoRecord;
import oneplayer.local.web.video.player.downloader.vault.R;

/**  @noinspection JavadocDeclaration*/
public final class TrackSharer {

    public static void shareTracks(Context context, ArrayList<VideoRecord> tracks) {
        // Up to 99 tracks are shared; at 100 or more, nothing is shared.
        if (tracks.size() < 100) {
            // Files keep the tracks' list order.
            AppUtils.shareFiles(context, (List<File>) tracks.stream().map(new TrackFileMapper()).collect(Collectors.toList()));
        } else {
            Toast.makeText(context, R.string.maximum_share_count, Toast.LENGTH_SHORT).show();
        }
    }

}
