/*
 * Handles two unrelated click actions, and kind selects which one runs. Kind 0 is a tap on a
 * hot-topic news row: it looks up the row's item when tapped and passes it along a chain of
 * listeners from HotTopicAdapter to a For You screen, which opens the article. Any other kind is
 * the delete entry in an album's more-actions dialog. That action replaces the dialog with a
 * delete confirmation and registers for its result.
 */
package app.explore.ui;

import android.content.Context;
import android.view.View;

import com.selsarel.main.model.Album;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import analytics.EventTracker;
import app.callbacks.ForYouHost;
import app.callbacks.ForYouNewsFragment;
import app.dialog.DeleteAlbumConfirmDialogFragment;
import app.ui2.AlbumDeleteResultListener;
import app.ui2.DownloadedAlbumListFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the action: 0 for a hot-topic row, any other value for album delete. The owner and
     * data fields must then hold the types that action casts them to.
     */
    public final int kind;
    public final Object owner;
    public final Object data;

    public ActionClickListener(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HotTopicAdapter adapter = (HotTopicAdapter) this.owner;
                HotTopicAdapter.ViewHolder holder = (HotTopicAdapter.ViewHolder) this.data;

                // The position is read at tap time, not at bind time, so a row that moved since
                // binding still finds its current item. An unbound or pending holder yields -1,
                // which the range check rejects.
                int position = holder.getBindingAdapterPosition();
                if (position < 0 || position >= adapter.items.size()) {
                    return;
                }
                NewsInfo newsInfo = (NewsInfo) adapter.items.get(position);
                ClipboardPlaylistChecker item = adapter.listener;
                // If the adapter has no listener or the list holds a null entry, the tap is
                // dropped.
                if (item == null || newsInfo == null) {
                    return;
                }
                // The listener holds the TopicCardAdapter that set it; that adapter's wrapper holds
                // the For You callback.
                ItemWrapper itemWrapper = ((TopicCardAdapter) item.activityRef).listener;
                if (itemWrapper != null) {
                    ForYouAdapter2.ForYouCallback callback = itemWrapper.source;
                    if (callback != null) {
                        // The article is opened together with the fixed source tag recom_source.
                        ForYouNewsFragment.openNewsDetail(((ForYouHost) callback).screen, newsInfo, "recom_source");
                    }
                }
                break;
            default:
                DownloadedAlbumListFragment.AlbumMoreDialogFragment dialogFragment = (DownloadedAlbumListFragment.AlbumMoreDialogFragment) this.owner;
                Album album = (Album) this.data;

                // The more-actions dialog is closed and the tap is logged, with no event
                // parameters, before the confirmation is built.
                dialogFragment.dismiss();
                EventTracker.getInstance().trackEvent("click_delete_downloaded_files", null);
                DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) dialogFragment.getParentFragment();
                Context context = dialogFragment.requireContext();
                DeleteAlbumConfirmDialogFragment confirmDialogFragment = new DeleteAlbumConfirmDialogFragment();
                // The arguments are, in order, the title, the message, the cancel label and the
                // confirm label, all resolved from the dialog's context.
                confirmDialogFragment.setArguments(DeleteAlbumConfirmDialogFragment.buildArgs(
                        context.getString(R.string.delete_album),
                        context.getString(R.string.delete_album_content),
                        context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel),
                        context.getString(R.string.delete)
                ));
                // If there is no parent fragment, no confirmation appears, although the first
                // dialog was already dismissed and the event already logged.
                if (fragment != null) {
                    fragment.showDialogFragmentSafely(confirmDialogFragment, "DeleteAlbumDialogFragment");
                    // Results under request_key_delete_album are delivered to an
                    // AlbumDeleteResultListener that holds the dialog, the album and the parent.
                    // Because the parent is the lifecycle owner, the listener is dropped when the
                    // parent is destroyed, and a later registration for the same key replaces it.
                    fragment.getChildFragmentManager()
                            .setFragmentResultListener(
                                    "request_key_delete_album",
                                    fragment,
                                    new AlbumDeleteResultListener(dialogFragment, album, fragment)
                            );
                }
                break;
        }
    }
}
