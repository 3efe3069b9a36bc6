package app.view.callback;

import android.app.PendingIntent;
import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

/**
 * Extends ContextProviderView; deleting may first hand the user a PendingIntent to act on.
 */
public interface LocalVideoPlayerView extends ContextProviderView {
    void requestDeletePermission(PendingIntent intent);
    void showItems(ArrayList items);
    void onVideoDeleted();
    void showBottomMenu(BottomMenuDataModel menu);
    void shareVideo(Uri uri, String mimeType);
    void showCount(int count);
    void showLoading();
}
