/*
 * One object serving two roles for a single untyped target: as a title-bar button listener it
 * treats the target as a BrowserFragment and opens DirectBrowserDownloadManagerActivity, and as a
 * result callback it treats the target as a ResultCallback2 and forwards Boolean results. The
 * target must match the role in use, or the cast throws ClassCastException.
 */
package cast.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.logging.Logger2;
import app.ui2.BrowserFragment;
import cast.media.ResultCallback2;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class TitleBarFragmentAction implements ResultCallback2, TitleBar.TitleButtonClickListener {
  public final Object target;

  public TitleBarFragmentAction(Object target) {
    this.target = target;
  }

  @Override
  public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
    BrowserFragment fragment = (BrowserFragment) target;
    Logger2 logger = BrowserFragment.LOG;
    // requireContext throws IllegalStateException when the fragment is not attached.
    Context context = fragment.requireContext();
    int state = DirectBrowserDownloadManagerActivity.STATE_IDLE;

    fragment.startActivity(new Intent(context, DirectBrowserDownloadManagerActivity.class));
  }

  @Override
  public void onResult(Object value) {
    ResultCallback2 vm = (ResultCallback2) target;
    Boolean result = (Boolean) value;
    // A null target drops the result without any call.
    if (vm != null) {
      vm.onResult(result);
    }
  }
}
