/*
 * Long-click listener that consumes every long press without acting, so no other long-click
 * handling runs.
 */
package app.download.list;

import android.view.View;

import app.logging.Logger2;

public final class EmptyLongClickListener2 implements android.view.View.OnLongClickListener {
  @Override
  public boolean onLongClick(View paramView) {
    Logger2 log = DownloadedVideoAdapter.LOG;
    return true;
  }
}
