package app.tasks;

import java.util.Comparator;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;
import sorting.RankedList;

public final class SubtitleEntryComparator implements Comparator<Object> {

    public final int mode;

    public SubtitleEntryComparator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        // Mode 0 orders ActionItem entries by name, ignoring case. Any other mode orders
        // RankedList entries by ascending rank.
        switch (this.mode) {
            case 0:
                SubtitleFileItem first = (SubtitleFileItem) obj1;
                SubtitleFileItem second = (SubtitleFileItem) obj2;

                return first.getName().compareToIgnoreCase(second.getName());
            default:
                RankedList.Entry firstEntry = (RankedList.Entry) obj1;
                RankedList.Entry secondEntry = (RankedList.Entry) obj2;

                return firstEntry.rank - secondEntry.rank;
        }
    }
}
