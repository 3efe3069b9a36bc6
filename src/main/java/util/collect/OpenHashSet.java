/*
 * Set of objects using open addressing with linear probing over a power-of-two table indexed
 * through mask. Adding mixes the hash code, skips an element already present by equals, and
 * rehashes into a doubled table once size reaches threshold. removeAndShift clears a slot found by
 * the caller and pulls later entries back, so probe chains stay unbroken. Table, mask and
 * threshold have no initial values here, so they must be set before the first add.
 */
package util.collect;

import app.disposables.Disposable;

public final class OpenHashSet<T>
{
    public T[] table;
    public int size;
    public int mask;
    public int threshold;
    
    // Open addressing with linear probing; the table doubles once the threshold is reached.
    public final void add(final Disposable disposable) {
        final T[] table = this.table;
        final int mask = this.mask;
        // Multiplying by a large odd constant and xoring the high half into the low half spreads
        // hash bits before masking.
        final int hashCode = disposable.hashCode() * -1640531527;
        int index = (hashCode ^ hashCode >>> 16) & mask;
        final T existing = table[index];
        if (existing != null) {
            if (existing.equals(disposable)) {
                return;
            }
            while (true) {
                // Masking wraps the probe from the last slot back to slot 0; probing stops at the
                // first empty slot or at an equal element.
                index = index + 1 & mask;
                final T next = table[index];
                if (next == null) {
                    break;
                }
                if (next.equals(disposable)) {
                    return;
                }
            }
        }
        table[index] = (T)disposable;
        final int size = this.size + 1;
        this.size = size;
        // The size check runs after insertion, so the table holds exactly threshold entries when
        // it doubles.
        if (size >= this.threshold) {
            final T[] oldTable = this.table;
            int length = oldTable.length;
            final int newLength = length << 1;
            final int newMask = newLength - 1;
            final Object[] array = new Object[newLength];
            // Counts down the known size so the scan stops once every entry has moved; the inner
            // do-while walks backwards past empty slots.
            for (int remaining = size; remaining != 0; --remaining) {
                do {
                    --length;
                } while (oldTable[length] == null);
                final int hash = oldTable[length].hashCode() * -1640531527;
                // Each entry is rehashed with the new mask, independent of its old slot, and
                // probes forward on collision.
                int slot = (hash ^ hash >>> 16) & newMask;
                while (array[slot] != null) {
                    slot = slot + 1 & newMask;
                }
                array[slot] = oldTable[length];
            }
            this.mask = newMask;
            // For example, doubling a 16-slot table gives 32 slots, mask 31 and threshold 24.
            this.threshold = (int)(newLength * 0.75f);
            this.table = (T[])array;
        }
    }
    
    // Clears the slot and moves later entries of the probe chain back into it.
    public final void removeAndShift(final Object[] array, int index, final int mask) {
        // Table and mask come from the caller, not the fields, and size drops before any check, so
        // index must hold an element of this set.
        --this.size;
        while (true) {
            int next = index + 1;
            while (true) {
                next &= mask;
                final Object entry = array[next];
                // An empty slot ends the chain, so the current gap is cleared and removal is
                // finished.
                if (entry == null) {
                    array[index] = null;
                    return;
                }
                final int hashCode = entry.hashCode() * -1640531527;
                final int home = (hashCode ^ hashCode >>> 16) & mask;
                // An entry moves back only if its home is not cyclically within index and next;
                // with mask 7, index 2 and next 4, home 3 stays while home 1 moves.
                if (index <= next ? index >= home || home > next : index >= home && home > next) {
                    // The moved entry leaves a new gap at next, which the outer loop fills the
                    // same way.
                    array[index] = entry;
                    index = next;
                    break;
                }
                ++next;
            }
        }
    }
}
