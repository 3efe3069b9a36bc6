/*
 * Gives the playing-queue adapter a fixed back-reference to its QueuePanel.
 */
package floatingwindow;

public final class PlaybackController {
    public final QueuePanel owner;
    public PlaybackController(QueuePanel owner) {this.owner = owner;
    }
}
