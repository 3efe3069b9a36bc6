/*
 * Posted with one scan result: it shows the album scanner's view and, when the scanner has a
 * listener, hands the item's error code to that listener as an AlbumGridAdapter.
 */
package floatingwindow;

import app.player.fullscreen.AlbumGridAdapter;
import scan.ScanItem;

public final class NotifyDataRunnable implements Runnable{
    public final AlbumScanner.ScanCallback outer;
    public final ScanItem item;

    public NotifyDataRunnable(AlbumScanner.ScanCallback outer, ScanItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void run() {
        AlbumScanner ab = outer.scanner;
        ab.showView();
        if (ab.listener != null) {
            int err = item.errorCode;
            AlbumGridAdapter adapter = (AlbumGridAdapter) ab.listener;
            adapter.onError(err);
        }
    }
}
