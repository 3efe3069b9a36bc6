/*
 * Extends ContextProviderView with file-action callbacks: a PendingIntent, URIs to delete, add
 * success, details as a BottomMenuDataModel, rename success or a name conflict, and an item
 * removed at an index.
 */
package app.view.callback;

import android.app.PendingIntent;
import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

public interface LocalVideoPlayerView extends ContextProviderView {
    void onPendingIntentReady(PendingIntent intent);
    void requestDelete(ArrayList<Uri> uris);
    void onAddSuccess();
    void onShowFileDetails(BottomMenuDataModel menu);
    void onRenameSuccess(Uri uri, String name);
    void onItemRemoved(int index);
    void onRenameNameConflict();
}
