/*
 * Handles a long press on a media entry: it reaches the adapter's dialog helper, changes a setting
 * on that dialog's bottom sheet behavior, and then posts a refresh of the pressed entry. The press
 * always counts as handled.
 */
package app.download.list;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.RefreshItemRunnable;
import app.dialog.SelectAllHelper;
import app.media.MediaEntry;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class BottomSheetLongClickListener implements View.OnLongClickListener {

  public final DownloadImageAdapter presenter;
  public final MediaEntry item;
  public final int position;

  public BottomSheetLongClickListener(DownloadImageAdapter presenter, MediaEntry item, int position) {
    this.presenter = presenter;
    this.item = item;
    this.position = position;
  }

  @Override
  public boolean onLongClick(View paramView) {
    SelectAllHelper helper = presenter.tipDialog;
    // Consumes the long press even when there is no dialog helper.
    if (helper == null) return true;
    RefreshItemRunnable r;
    Dialog dialog = helper.fragment.getDialog();
    // Without a dialog, the behavior step is skipped, but the refresh is still posted.
    if (dialog != null) {
      // The Material bottom sheet container is looked up by its library id.
      FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
      if (bottomSheet != null) {
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.L = false;
      }
    }
    // A Handler without arguments uses the current thread's looper. The refresh runs after this
    // callback returns.
    Handler handler = new Handler();
    // Gets the position and entry stored when this listener was built.
    r = new RefreshItemRunnable(helper, position, item);
    handler.post(r);
    return true;
  }
}
