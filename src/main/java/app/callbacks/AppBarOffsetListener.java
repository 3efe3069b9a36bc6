/*
 * Stores each app bar offset change on the owning topics fragment, then has that fragment update
 * its more-topic hint once the new offset is in place.
 */
package app.callbacks;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        MainTopicsModuleFragment owner2 = owner;
        owner2.scrollOffset = offset;
        owner2.updateMoreTopicHint();
    }

    public AppBarOffsetListener(MainTopicsModuleFragment owner) {
        this.owner = owner;
    }

    public final MainTopicsModuleFragment owner;
}
