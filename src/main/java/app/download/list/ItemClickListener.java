/*
 * Handles two kinds of clicks, picked by type. Type 0 is a search result row: it starts an
 * interstitial ad flow and, once that flow finishes, opens the local video player for the row's
 * media entry. Every other type hides a queue panel.
 */
package app.download.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velvotra.director.InterstitialAdController;
import app.media.MediaEntry;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.welvelix.thvideoplayer.model.UriData;

import floatingwindow.QueuePanel;

import java.io.File;

public final class ItemClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The target comes before the type here, unlike in the other action listeners.
     */
    public ItemClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                SearchResultAdapter.SearchResultViewHolder holder = (SearchResultAdapter.SearchResultViewHolder) target;
                MediaEntry item = holder.item;
                // A holder with no bound entry ignores the click.
                if (item != null) {
                    // The player opens only when the controller calls onFlowFinished; nothing here
                    // opens it directly.
                    InterstitialAdController.getInstance().showInterstitial(holder.adapter.activity, "I_OpenFile", new InterstitialAdController.Callback() {

                        @Override // com.velvotra.director.InterstitialAdController.Callback
                        public final void onFlowFinished() {
                            SearchResultAdapter searchResultAdapter = holder.adapter;
                            Intent intent = new Intent(searchResultAdapter.activity, LocalVideoPlayerActivity.class);
                            // The item captured at click time is used inside the callback, so
                            // rebinding the holder before the flow ends does not change what opens.
                            UriData uriData = new UriData(Uri.fromFile(new File(item.path)));
                            // The entry's album field becomes the display name, its dateAdded
                            // field goes in as media_store_id, and is_in_vault is set to false.
                            uriData.name = item.album;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_in_vault", false);
                            bundle.putLong("media_store_id", item.dateAdded);
                            uriData.extras = bundle;
                            intent.putExtra("url_data", uriData);
                            intent.putExtra("event_source", "local_video");
                            searchResultAdapter.activity.startActivity(intent);
                        }
                    });
                    return;
                }
                return;
            }
            default: {
                ((QueuePanel) this.target).hide();
                return;
            }
        }
    }
}
