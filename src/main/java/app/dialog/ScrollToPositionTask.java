/*
 * Smoothly scrolls the album picker's list to the stored position when run, and does nothing if
 * the fragment has been detached by then.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToPositionTask implements Runnable {
  public final SelectAlbumDialogFragment fragment;
  public final int position;

  public ScrollToPositionTask(SelectAlbumDialogFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  public final void run() {
    SelectAlbumDialogFragment fragment = this.fragment;
    if (fragment.isDetached()) return;
    RecyclerView recyclerView = fragment.albumRecyclerView;
    recyclerView.smoothScrollToPosition(position);
  }
}
