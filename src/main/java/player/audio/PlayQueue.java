package player.audio;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Audio play queue: the items, the current index, the repeat mode and, for shuffle, a random
 * order of the item indexes with the position reached in it.
 */
public final class PlayQueue<T> {

    /** How the queue moves on after an item. */
    public enum RepeatMode {
        REPEAT_ALL,
        REPEAT_ONE,
        SHUFFLE
    }

    public final ArrayList<T> items = new ArrayList<>();
    /** Index of the current item in items, -1 when nothing is current. */
    public int currentIndex = -1;
    /** Item indexes in play order for shuffle; sequential when not shuffled. */
    public final ArrayList<Integer> shuffleOrder = new ArrayList<>();
    /** Position of currentIndex in shuffleOrder, -1 when unknown. */
    public int shufflePosition = -1;
    public RepeatMode mode = RepeatMode.REPEAT_ALL;
    public float speed = 1.0f;

    @Nullable
    public T getCurrent() {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        return items.get(currentIndex);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        syncShufflePosition();
    }

    /**
     * Replaces the items; the first one becomes current.
     */
    public void setItems(List<T> newItems) {
        ArrayList<T> copy = new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
        currentIndex = items.isEmpty() ? -1 : 0;
        buildOrder(mode == RepeatMode.SHUFFLE);
    }

    /**
     * Rebuilds the play order over all items. Shuffled, the current item is put first so that
     * the rest of the order follows it.
     */
    public void buildOrder(boolean shuffle) {
        shuffleOrder.clear();
        for (int i = 0; i < items.size(); i++) {
            shuffleOrder.add(i);
        }
        if (shuffle) {
            Collections.shuffle(shuffleOrder);
            int pos = shuffleOrder.indexOf(currentIndex);
            if (pos > 0) {
                Collections.swap(shuffleOrder, 0, pos);
            }
        }
        syncShufflePosition();
    }

    /** Points shufflePosition at the current index within shuffleOrder. */
    public void syncShufflePosition() {
        shufflePosition = shuffleOrder.indexOf(currentIndex);
    }

    /**
     * Index of the item to play after the current one, or -1 for an empty queue. REPEAT_ONE
     * stays on the current item unless the user asked for the next one; the end of the list (or of
     * the shuffle order) wraps to its start.
     */
    public int nextIndex(boolean byUser) {
        if (items.isEmpty()) {
            return -1;
        }
        if (mode == RepeatMode.REPEAT_ONE && !byUser && currentIndex >= 0) {
            return currentIndex;
        }
        if (mode == RepeatMode.SHUFFLE) {
            if (shuffleOrder.size() != items.size()) {
                buildOrder(true);
            }
            shufflePosition++;
            if (shufflePosition >= shuffleOrder.size()) {
                shufflePosition = 0;
            }
            return shuffleOrder.get(shufflePosition);
        }
        int next = currentIndex + 1;
        return next >= items.size() ? 0 : next;
    }
}
