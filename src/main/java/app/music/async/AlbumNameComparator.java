/*
 * Orders album records by title using the supplied Collator. Sorting therefore follows the
 * collator's locale and strength rules rather than raw character codes.
 */
package app.music.async;

import cache.BaseItemRecord;
import cache.LongCacheKey;
import app.logging.Logger2;

import com.music.presenters.MUAlbumsPresenter;

import java.text.Collator;
import java.util.Comparator;

public final class AlbumNameComparator implements Comparator {

    public final Collator collator;

    public AlbumNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Both arguments must be LongCacheKey instances, or the cast throws ClassCastException.
        BaseItemRecord first = (LongCacheKey) lhs;
        BaseItemRecord second = (LongCacheKey) rhs;
        Logger2 logger2 = MUAlbumsPresenter.LOG;
        return collator.compare(first.title, second.title);
    }
}
