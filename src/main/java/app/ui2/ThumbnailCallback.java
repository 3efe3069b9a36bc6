/*
 * Ad callback that stores a browser tab's thumbnail once an interstitial has closed or failed to
 * show.
 */
package app.ui2;

import android.graphics.Bitmap;

import com.velvotra.director.InterstitialAdController;

public final class ThumbnailCallback implements InterstitialAdController.ShowAdCallback {
    public final WebBrowserTabsFragment owner;
    public final long id;
    public final Bitmap bitmap;

    public ThumbnailCallback(WebBrowserTabsFragment owner, long id, Bitmap bitmap) {
        this.owner = owner;
        this.id = id;
        this.bitmap = bitmap;
    }

    @Override
    public final void onAdClosedOrFailedToShow() {
        // Both outcomes run the same update, so the thumbnail is saved whether or not the ad
        // appeared.
        owner.presenterHolder.getPresenter().updateTabThumbnail(id, bitmap);
    }
}
