/*
 * Long-press handler that shows the message as a short toast just below and left of the pressed
 * view, placed in screen coordinates, then vibrates briefly and consumes the long press.
 */
package app.ui;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ui.view.TitleBar;

import app.util2.AppUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class TooltipLongClickListener implements View.OnLongClickListener {
  public final CharSequence message;

  public final TitleBar anchor;

  public TooltipLongClickListener(TitleBar anchor, CharSequence message) {
    this.anchor = anchor;
    this.message = message;
  }

  @Override public final boolean onLongClick(View v) {
    Logger2 titleBarLog = TitleBar.logger;
    int[] dst = new int[2];
    v.getLocationOnScreen(dst);
    int screenX = dst[0];
    int screenY = dst[1];
    View anchorView = this.anchor;
    int toastX = screenX - anchorView.getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_x);
    // Clamped so the toast never starts left of the screen edge; e.g. x 40 with a 56 px offset
    // gives -16, shown at 0.
    if (toastX < 0) {
      toastX = 0;
    }

    int height = v.getHeight();
    int toastY = screenY + height + anchorView.getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_y);
    Context context = anchorView.getContext();
    CharSequence text = this.message;
    // Duration 0 is Toast.LENGTH_SHORT; gravity 51 is Gravity.TOP | Gravity.LEFT, so the x and y
    // offsets count from the screen's top-left corner.
    Toast toast = Toast.makeText(context, text, 0);
    toast.setGravity(51, toastX, toastY);
    toast.show();
    Logger2 utilsLog = AppUtils.logger;
    context = anchorView.getContext();
    // "vibrator" is Context.VIBRATOR_SERVICE; with no vibrator the toast still shows.
    Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
    if (vibrator != null) {
      vibrator.vibrate(50L);
    }

    // Returning true marks the long press as handled, so no click follows it.
    return true;
  }
}
