/*
 * Reacts to the outcome of a background write of a video's subtitle enabled flag. On success it
 * copies the new flag onto the controller, then either reloads and shows the subtitle or hides it
 * and stops renderer updates, and in both cases queries the settings again so the UI handler
 * learns the subtitle name. On failure it puts back the flag the controller had before the write.
 */
package app.tasks;

public final class EnabledStateCallback implements ResultCallback2 {
    public final SubtitleController controller;
    public final boolean enabled;
    public final boolean previousEnabled;

    public EnabledStateCallback(SubtitleController controller, boolean enabled, boolean previousEnabled) {
        this.controller = controller;
        this.enabled = enabled;
        this.previousEnabled = previousEnabled;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            this.controller.enabled = this.enabled;
            if (this.enabled) {
                this.controller.loadSubtitleFileForVideo();
                this.controller.getSubtitleSettings(new ShowSubtitleCallback(this));
            } else {
                this.controller.hideSubtitle();
                if (this.controller.renderer != null) {
                    this.controller.renderer.stopUpdating();
                }
                this.controller.getSubtitleSettings(new HideSubtitleCallback(this));
            }
            SubtitleController.LOG.info("Subtitle enabled state updated successfully: " + this.enabled);
        } else {
            // A false result covers both a failed store write and a write that could not find the
            // video's row, so either one restores the old flag.
            this.controller.enabled = this.previousEnabled;
            SubtitleController.LOG.error("Failed to update subtitle enabled state in database, state reverted", null);
        }
    }
}
