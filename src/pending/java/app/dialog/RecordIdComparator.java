/*
 * Orders MediaEntry objects by ascending id, comparing with Long.compare. For example, ids 5 and 9
 * give a negative result, so 5 comes first.
 */
package app.dialog;

import app.media.MediaEntry;
import app.logging.Logger2;

import java.util.Comparator;

public final class RecordIdComparator implements Comparator {

    @Override
    public final int compare(Object object, Object other) {
        // The comparator is raw, so comparing anything other than MediaEntry throws
        // ClassCastException.
        MediaEntry entry = (MediaEntry) object;
        MediaEntry otherEntry = (MediaEntry) other;
        Logger2 log = MediaSelectBottomSheetFragment.LOG;
        // Long.compare returns the sign directly, and no subtraction of the ids can overflow.
        return Long.compare(entry.id, otherEntry.id);
    }

}
