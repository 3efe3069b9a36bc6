/*
 * Runs one of three actions, chosen by the integer code given at construction. Each action casts
 * the stored target and argument to that action's types. Code 0 hands them to Uk.a, and code 1
 * hands them to HyBidAdvertisingId.b. Any other code treats the argument as an album name chosen
 * in a SelectAlbumDialogFragment.
 */
package app.callbacks2;

import com.inmobi.media.Uk;
import com.inmobi.media.xk_2;

import app.dialog.SelectAlbumDialogFragment;

import net.pubnative.lite.sdk.utils.HyBidAdvertisingId;

public final class DispatchRunnable implements Runnable {
    public final int ClubBannerOnClickEnable;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int ClubBannerOnClickEnable = this.ClubBannerOnClickEnable;
        switch (ClubBannerOnClickEnable) {
            case 0:
                Uk.a((Uk) this.target, (xk_2) this.argument);
                return;
            case 1:
                HyBidAdvertisingId.b((HyBidAdvertisingId) this.target, (HyBidAdvertisingId.Listener) this.argument);
                return;
            default:
                SelectAlbumDialogFragment selectAlbumDialogFragment = (SelectAlbumDialogFragment) this.target;
                String str = (String) this.argument;
                // The name is stored as the fragment's default and as the adapter's selection
                // before the result is sent. The dialog is dismissed only after
                // sendSelectedAlbumResult has been called with 0L and the name.
                selectAlbumDialogFragment.defaultAlbumName = str;
                selectAlbumDialogFragment.albumAdapter.selectedName = str;
                selectAlbumDialogFragment.sendSelectedAlbumResult(0L, str);
                selectAlbumDialogFragment.dismiss();
                return;
        }
    }
}
