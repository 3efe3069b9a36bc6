package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.logging.Logger2;
import iptv.model.Playlist;
import app.dialog.IptvMoreOptionsDialog;
import app.download.list.IptvPlaylistAdapter;
import app.ui2.CastPickGridFragment;
import app.ui2.ComponentPair;
import app.ui2.FragmentPlaceholderTask;
import app.ui2.WebBrowserHomeFragment;
import app.view.callback.PlaylistPresenter;
import com.applovin.impl.qg_2;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * id chooses the owner type: 0 is DownloadTaskPhotoViewActivity, 1 is a playlist view holder, 2 is
 * CastPickGridFragment, and any other value is the recommendation edit dialog. A mismatch throws
 * ClassCastException.
 */
public final class ListItemClickListener implements View.OnClickListener
{
    public final Object owner;
    public final int id;

    public ListItemClickListener(Object owner, int id)
    {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        int id = this.id;
        Object owner = this.owner;
        switch(id)
        {
            case 0:
                {
                    DownloadTaskPhotoViewActivity activity = (DownloadTaskPhotoViewActivity)owner;
                    Logger2 logger = DownloadTaskPhotoViewActivity.LOG;

                    // Toggles photo controls based on their current visibility.
                    if(activity.controlsVisible)
                        activity.hideControls();
                    else
                        activity.showControls();
                }
                return;
            case 1:
                {
                    IptvPlaylistAdapter.PlaylistViewHolder holder =
                            (IptvPlaylistAdapter.PlaylistViewHolder)owner;

                    IptvPlaylistAdapter adapter = holder.adapter;
                    // This can be RecyclerView.NO_POSITION (-1) while the item is being rebound.
                    int pos = holder.getBindingAdapterPosition();

                    Playlist playlist = adapter.getPlaylist(pos);
                    // Built-in or unresolved playlists get no options sheet, and nothing opens
                    // without a listener.
                    if((playlist == null || playlist.builtIn) ||
                        adapter.listener == null)
                        return;

                    WebBrowserHomeFragment homeFragment = adapter.listener.homeFragment;
                    Logger2 logger = WebBrowserHomeFragment.logger;

                    IptvMoreOptionsDialog dialog = new IptvMoreOptionsDialog();
                    ComponentPair pair = new ComponentPair(homeFragment, playlist);
                    // The presenter pair is set before showing, so the dialog has its fragment and
                    // playlist from the start.
                    dialog.presenter = pair;
                    dialog.showSafely(homeFragment, "IptvMoreOptionsBottomSheetFragment");
                }
                return;
            case 2:
                {
                    CastPickGridFragment fragment = (CastPickGridFragment)owner;
                    Logger2 logger = CastPickGridFragment.LOG;

                    // The permission request needs the host to be a VDBaseActivity. Otherwise the
                    // click does nothing. requireActivity throws if the fragment is detached.
                    if(fragment.requireActivity() instanceof VDBaseActivity)
                    {
                        VDBaseActivity baseActivity =
                                (VDBaseActivity)fragment.requireActivity();
                        baseActivity.permissionHelper.requestPermission(
                                new qg_2(fragment, 2),
                                new FragmentPlaceholderTask());
                    }
                }
                return;
            default:
                {
                    WebBrowserHomeFragment.RecommendationEditDialog dialog =
                            (WebBrowserHomeFragment.RecommendationEditDialog)owner;

                    android.text.Editable nameText = dialog.nameInput.getText();
                    String name = "";
                    // A null Editable is treated as an empty string.
                    if(nameText != null)
                        name = dialog.nameInput.getText().toString();

                    android.text.Editable urlText = dialog.urlInput.getText();
                    String url = "";
                    if(urlText != null)
                        url = dialog.urlInput.getText().toString();

                    // Blank or whitespace-only input shows a toast and keeps the dialog open for
                    // correction.
                    if(android.text.TextUtils.isEmpty(name.trim()) ||
                        android.text.TextUtils.isEmpty(url.trim()))
                    {
                        Toast.makeText(
                                dialog.requireContext(),
                                R.string.online_recommendation_invalid,
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Fragment parent = dialog.getParentFragment();
                        if(parent instanceof WebBrowserHomeFragment)
                        {
                            WebBrowserHomeFragment fragment = (WebBrowserHomeFragment)parent;
                            long playlistId = dialog.playlistId;
                            app.mvp.PresenterHolder holder = fragment.presenterHolder;
                            // A positive id edits an existing playlist. Zero or negative creates a
                            // new one.
                            if(playlistId > 0L)
                            {
                                PlaylistPresenter presenter =
                                        (PlaylistPresenter)holder.getPresenter();
                                presenter.updatePlaylist(playlistId, name, url);
                            }
                            else
                            {
                                PlaylistPresenter presenter =
                                        (PlaylistPresenter)holder.getPresenter();
                                presenter.createPlaylist(name, url);
                            }
                        }
                        // Dismissed after valid input even if the parent is not the home fragment,
                        // in which case nothing is saved.
                        dialog.dismiss();
                    }
                }
                return;
        }
    }
}
