/*
 * Long-press handler that shows its text as a short toast and vibrates for 50 ms when a vibrator
 * service is present; returning true consumes the press, so no click follows.
 */
package app.ui.helpers;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import app.logging.Logger2;
import app.util2.AppUtils;

public final class LongClickToastListener implements View.OnLongClickListener {
  public final Context context;
  public final CharSequence text;

  public LongClickToastListener(Context ctx, CharSequence text) {
    context = ctx;
    this.text = text;
  }

  @Override
  public final boolean onLongClick(View v) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    Logger2 logger = AppUtils.logger;
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      vibrator.vibrate(50);
    }
    return true;
  }
}
