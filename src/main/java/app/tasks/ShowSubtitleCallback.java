/*
 * Settings-query callback used after subtitles are turned on. When the query returns a row with a
 * non-empty subtitle name, it tells the controller's UI handler that this subtitle is now showing.
 * Null settings, an empty name or a missing UI handler produce no notification.
 */
package app.tasks;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

public final class ShowSubtitleCallback implements SubtitleSettingsCallback {

  public final EnabledStateCallback owner;

  public ShowSubtitleCallback(EnabledStateCallback owner) {
    this.owner = owner;
  }

  @Override
  public final void onSettingsChanged(SubtitleSettingsInfo settingsInfo) {
    SubtitleController controller = this.owner.controller;
    if (controller.uiHandler != null && settingsInfo != null) {
      if (settingsInfo.name != null && !settingsInfo.name.isEmpty()) {
        controller.uiHandler.notifyPageChanged(settingsInfo.name, true);
      }
    }
  }
}
