/*
 * Holds the owning video news fragment as a feed listener and declares no methods of its own.
 */
package app.callbacks;

import app.explore.ui.VideoNewsAdapter;

public final class PlayerCallbackAdapter implements VideoNewsAdapter.NewsFeedListener {
    public final VideoNewsFragment owner;

    public PlayerCallbackAdapter(VideoNewsFragment owner) {
        this.owner = owner;
    }
}
