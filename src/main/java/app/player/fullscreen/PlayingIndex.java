/*
 * The current item of a playlist with count items is tracked here, and the next one is chosen from
 * it. In RANDOM mode it steps through a shuffled order list that holds each index once, wrapping
 * at the end. In other modes it walks from 0 to count-1 and stops at the last. setCount keeps the
 * order list in step with the playlist size and reshuffles when the size changes.
 */
package app.player.fullscreen;

import app.util2.CollectionUtils;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import java.util.ArrayList;
import java.util.Collections;

public final class PlayingIndex {

    public int count;
    /**
     * The value is -1 before any item is chosen. In list mode, next() moves it to 0 when count is
     * at least 1.
     */
    public int index = -1;
    public final ArrayList order = new ArrayList();
    public boolean shuffled = false;
    public VideoPlayRepeatMode repeatMode;

    public PlayingIndex(VideoPlayRepeatMode mode) {
        this.repeatMode = mode;
    }

    public final boolean hasNext() {
        if (this.isRandom()) {
            // In random mode, any list of two or more items has a neighbour, because next wraps
            // around.
            return this.count > 1;
        }
        return this.index < this.count - 1;
    }

    public final boolean hasPrevious() {
        if (this.isRandom()) {
            return this.count > 1;
        }
        return this.index > 0;
    }

    public final void reshuffle(boolean force) {
        final ArrayList order = this.order;
        for (int i = 0; i < this.count; i++) {
            // Only missing indices are added, so the list stays duplicate-free and keeps its
            // existing order unless it is shuffled below.
            if (!order.contains(i)) {
                order.add(i);
            }
        }
        if (this.isRandom() && (!this.shuffled || force)) {
            Collections.shuffle(order);
            this.shuffled = true;
        }
    }

    public final boolean isRandom() {
        return this.repeatMode == VideoPlayRepeatMode.RANDOM;
    }

    public final int next() {
        if (this.isRandom()) {
            final Integer current = this.index;
            final ArrayList order = this.order;
            // Example: order [2,0,1] with index 1 finds position 2, the last, so n wraps to 0 and
            // index becomes 2. An index missing from order gives -1, which steps to position 0.
            int n = order.indexOf(current);
            if (n >= order.size() - 1) {
                n = 0;
            } else {
                ++n;
            }
            this.index = (int) order.get(n);
        } else if (this.index < this.count - 1) {
            ++this.index;
        }
        return this.index;
    }

    public final void setCount(int newCount) {
        final int count = this.count;
        final boolean countChanged = count != newCount;
        final boolean shrunk = count > newCount;
        this.count = newCount;
        if (countChanged) {
            if (shrunk) {
                final ArrayList order = this.order;
                if (!CollectionUtils.isCollectionEmpty(order)) {
                    // Example: shrinking from 5 to 3 removes the values 3 and 4. Integer.valueOf
                    // makes remove match by value, not by position.
                    for (int i = this.count; i < count; i++) {
                        order.remove(Integer.valueOf(i));
                    }
                }
            }
            // Any size change, growth included, forces a reshuffle, so in random mode the whole
            // order is drawn again.
            this.reshuffle(true);
        }
    }
}
