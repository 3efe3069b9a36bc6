/*
 * Handles clicks for two unrelated screens, chosen by the integer type given at construction. Type
 * 0 treats owner as a topic-card adapter and payload as one of its row holders; every other value
 * treats owner as an album options dialog and payload as the album it shows. For a topic card it
 * resolves the clicked row to its section and hot topic, then walks from the adapter's listener to
 * its callback's screen to reach the hosting activity. For an album it records an analytics event,
 * asks the parent album list to show a confirmation dialog carrying the album id, and then
 * dismisses the options dialog.
 */
package app.explore.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.model.Album;

import java.util.ArrayList;

import analytics.EventTracker;
import app.callbacks.ForYouHost;
import app.logging.Logger2;
import app.dialog.TipsDialogFragment2;
import app.news.AppRouter;
import app.ui2.DownloadedAlbumListFragment;
import news.holder.NewsSection;
import news.model.HotTopic;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class MultiActionClickListener2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Only 0 is checked explicitly, so any other value runs the
     * album branch, and owner and payload must then be the classes that branch casts to or the
     * click ends in a ClassCastException.
     */
    public final int type;
    public final Object owner;
    public final Object payload;

    public MultiActionClickListener2(int type, Object owner, Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0:{
                TopicCardAdapter adapter = (TopicCardAdapter) this.owner;
                RecyclerView.ViewHolder holder = (TopicCardAdapter.HotTopicViewHolder) this.payload;

                ArrayList section = adapter.items;
                // The binding position is -1 while the holder is not bound, and the list can
                // shrink after binding, so the index is checked against the current list before
                // get; an out-of-range click does nothing.
                int position = holder.getBindingAdapterPosition();
                if (position < 0 || position >= section.size()) return;

                NewsSection item = (NewsSection) section.get(position);
                HotTopic hotTopic = item.channel;

                ItemWrapper topicListener = adapter.listener;
                if (topicListener != null) {
                    // A topic without a non-empty guid is ignored, as is any null link in the
                    // chain from listener to callback to activity; a screen that is not attached
                    // gives a null activity.
                    if (hotTopic != null && !TextUtils.isEmpty(hotTopic.getGuid())) {
                        ForYouAdapter2.ForYouCallback callback = topicListener.source;
                        if (callback != null) {
                            FragmentActivity activity = ((ForYouHost) callback).screen.getActivity();
                            if (activity != null) {
                                AppRouter.Singleton.instance.getClass();
                            }
                        }
                    }
                }

            }
            break;
            default:{
                DownloadedAlbumListFragment.AlbumMoreDialogFragment fragment3 = (DownloadedAlbumListFragment.AlbumMoreDialogFragment) this.owner;
                Album album = (Album) this.payload;
                fragment3.getClass();
                EventTracker.getInstance().trackEvent("click_sync_to_system_album", null);

                // The options dialog is expected to be a child of the album list fragment. With no
                // parent fragment no confirmation is shown, but the options dialog is still
                // dismissed below.
                DownloadedAlbumListFragment controller = (DownloadedAlbumListFragment) fragment3.getParentFragment();
                if (controller != null) {

                    Fragment _fragment = new DownloadedAlbumListFragment.DeleteAlbumDialogFragment();

                    Context context = controller.requireContext();
                    long target = album.id;

                    Logger2 _logger = DownloadedAlbumListFragment.logger;
                    // Builds the title, message and two button labels from string resources, then
                    // adds the album id under album_id so the new dialog can tell which album to
                    // act on.
                    Bundle _bundle = TipsDialogFragment2.newArguments(context.getString(R.string.sync_to_system_album_confirm),
                            context.getString(R.string.sync_to_album_content),
                            context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel),
                            context.getString(R.string.export));
                    _bundle.putLong("album_id", target);
                    _fragment.setArguments(_bundle);

                    FragmentManager manager = controller.getChildFragmentManager();

                    // The confirmation is added through the list fragment's child manager under a
                    // tag, so it does not depend on this options dialog, which is dismissed right
                    // after; commit schedules the transaction rather than running it at once.
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(_fragment, "SyncToSystemAlbumTipDialogFragment");
                    transaction.commit();
                }

                fragment3.dismiss();
            }

        }
    }
}
