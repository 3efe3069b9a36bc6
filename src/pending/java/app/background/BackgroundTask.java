package app.background;

import com.adjust.sdk.q0_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.music.presenters.bottomsheet.AddToPlaylistPresenter;

import java.util.ArrayList;

import app.audio.PlaylistManager;
import app.bottomsheet.BottomSheetHost;
import com.welvelix.common.AppContext;
import app.playlist.filter.SystemPlaylistFilter;

/**
 * One runnable for two unrelated jobs, picked by kind; target and payload must hold the types that
 * kind's branch casts them to, or run throws ClassCastException.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public BackgroundTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Kind 0 hands the listener and string to the InMobi SDK; any other kind runs the playlist
        // load.
        switch (this.kind) {
            case 0:
                InMobiSdk.b((SdkInitializationListener) this.target, (String) this.payload);
                return;
            default:
                // Loads the playlists, drops the filtered ones and hands the rest back to the presenter
                AddToPlaylistPresenter presenter = (AddToPlaylistPresenter) this.target;
                BottomSheetHost host = (BottomSheetHost) this.payload;
                int i = AddToPlaylistPresenter.initState;
                // Runs off the main thread; the result is posted back through AppContext so the
                // presenter is updated on its own thread.
                ArrayList theList = PlaylistManager.getInstance(host.getContext()).getPlaylists();
                theList.removeIf(new SystemPlaylistFilter(host));
                AppContext.post(new q0_2(5, presenter, theList));
                return;
        }
    }
}
