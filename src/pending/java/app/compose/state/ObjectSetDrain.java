/*
 * Passes each element of an ObjectSet to ValueSink.recordWrite by scanning the set's metadata
 * words and element array directly.
 */
package app.compose.state;

import kotlin.Unit;

import collection.ObjectBuckets;
import collection.ObjectSet;

import kotlin.jvm.functions.Function0;

public final class ObjectSetDrain implements Function0 {
    public final ObjectSet set;
    public final ValueSink target;

    public ObjectSetDrain(ValueSink valueSink, ObjectSet objectSet) {
        this.set = objectSet;
        this.target = valueSink;
    }

    @Override
    public final Object invoke() {
        ObjectBuckets objectBuckets = this.set;
        Object[] objArr = objectBuckets.elements;
        long[] jArr = objectBuckets.metadata;
        // length is the index of the last metadata word scanned; with 3 words it is 1, and with
        // fewer than 2 words nothing is scanned.
        int length = jArr.length - 2;
        if (length >= 0) {
            int i = 0;
            while (true) {
                long j = jArr[i];
                // A word whose mask test equals the constant is skipped whole, with no slot
                // examined.
                if ((((~j) << 7) & j & -9187201950435737472L) != -9187201950435737472L) {
                    // Each word covers 8 slots except the last: at i == length, ~0 >>> 31 gives 1,
                    // so only 7 are read.
                    int slotCount = 8 - ((~(i - length)) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        // A low byte under 128 marks a filled slot; its element is at index i * 8
                        // + slot.
                        if ((255 & j) < 128) {
                            this.target.recordWrite(objArr[(i << 3) + slot]);
                        }
                        j >>= 8;
                    }
                    if (slotCount != 8) {
                        break;
                    }
                }
                if (i == length) {
                    break;
                } else {
                    i++;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
