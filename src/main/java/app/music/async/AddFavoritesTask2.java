/*
 * Adds a batch of items to the playlist named by the mu_my_favorites string resource, then posts
 * an AnimationRunnable for the presenter. The view is used only to get the Context for the
 * PlaylistManager lookup and for the playlist name. Each item is turned into a path through
 * ItemPathMapper before the add.
 */
package app.music.async;

import android.content.Context;

import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.listeners.ItemPathMapper;
import app.ui2.AnimationRunnable;
import app.audio.view.BaseListView;

import com.music.presenters.MUBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AddFavoritesTask2 implements Runnable {

    public final MUBasePresenter presenter;
    public final ArrayList items;
    public final BaseListView view;

    public AddFavoritesTask2(MUBasePresenter mUBasePresenter, ArrayList arrayList, BaseListView musicListView) {
        this.presenter = mUBasePresenter;
        this.items = arrayList;
        this.view = musicListView;
    }

    @Override
    public final void run() {
        // Each item becomes whatever ItemPathMapper returns for it. An empty items list still
        // produces an empty list, and that list is still passed on.
        List list = (List) items.stream().map(new ItemPathMapper()).collect(Collectors.toList());
        BaseListView musicListView = view;
        PlaylistManager instance = PlaylistManager.getInstance(musicListView.getContext());
        Context context = musicListView.getContext();
        // The target playlist is found by its display string, which Context.getString returns for
        // the current locale.
        instance.addAudiosToPlaylist(context, list, context.getString(R.string.mu_my_favorites));
        // This is posted only after addAudiosToPlaylist has returned.
        AppContext.post(new AnimationRunnable(presenter, 1));
    }
}
