/*
 * Broadcast receiver whose onReceive ignores every intent it is given.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PlaceholderReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
  }
}
