/*
 * Turns the Boolean result of a location permission prompt into the answer for the geolocation
 * callback parked on the ChromeClient, for the stored origin.
 */
package app.ui;

import com.welvelix.common.ui.view.ThWebView;

import java.util.function.Consumer;

public final class GeolocationPromptConsumer implements Consumer<Boolean> {
  public final String origin;

  public final ThWebView.ChromeClient holder;

  public GeolocationPromptConsumer(ThWebView.ChromeClient holder, String origin) {
    this.holder = holder;
    this.origin = origin;
  }

  @Override public final void accept(Boolean hasPermission) {
    ThWebView.ChromeClient permissionHolder = this.holder;
    if (permissionHolder.pendingGeolocationCallback != null) {
      // Allow and retain go together: a grant is remembered for the origin, and a refusal is
      // neither allowed nor remembered.
      if (hasPermission) {
        permissionHolder.pendingGeolocationCallback.invoke(this.origin, true, true);
      } else {
        permissionHolder.pendingGeolocationCallback.invoke(this.origin, false, false);
      }

      // Cleared so a repeated result is skipped by the null check.
      this.holder.pendingGeolocationCallback = null;
    }
  }

}
