/*
 * Implements the adapter's ForYouCallback while keeping the fragment it was constructed with.
 */
package app.callbacks;

import app.explore.ui.ForYouAdapter2;

public final class ForYouHost implements ForYouAdapter2.ForYouCallback {
    public final ForYouNewsFragment screen;

    public ForYouHost(ForYouNewsFragment fragment) {
        this.screen = fragment;
    }
}
