/*
 * Clears the waiters tied to a key: when the key is in keys, it looks it up in the registry's map
 * and removes the stored Resumable, or each Resumable of a stored ObjectSet, from the shared
 * waiters set.
 */
package app.compose.state;

import async.Resumable;

import kotlin.Unit;

import java.util.Set;

import collection.ObjectBuckets;
import collection.ObjectMap;
import collection.ObjectSet;

import kotlin.jvm.functions.Function1;

public final class ObservationClearer implements Function1 {
    public final Set keys;
    public final ObservationScope registry;

    public ObservationClearer(Set set, ObservationScope observationScope) {
        this.keys = set;
        this.registry = observationScope;
    }

    @Override
    public final Object invoke(Object obj) {
        // Keys outside the set are ignored, even if the map holds an entry for them.
        if (this.keys.contains(obj)) {
            ObservationScope observationScope = this.registry;
            ObjectMap objectMap = observationScope.map;
            ObjectSet<Resumable<Unit>> objectSet = observationScope.waiters;
            Object obj2 = objectMap.get(obj);
            // A key with no map entry leaves waiters untouched.
            if (obj2 != null) {
                // A value that is not an ObjectSet is cast to Resumable, so any other type throws
                // ClassCastException.
                if (obj2 instanceof ObjectSet) {
                    ObjectBuckets objectBuckets = (ObjectSet) obj2;
                    Object[] objArr = objectBuckets.elements;
                    long[] jArr = objectBuckets.metadata;
                    // Same metadata scan as in a flat hash table: words up to length, the last one
                    // with 7 slots, and only slots whose low byte is below 128.
                    int length = jArr.length - 2;
                    if (length >= 0) {
                        int i = 0;
                        while (true) {
                            long j = jArr[i];
                            if ((((~j) << 7) & j & -9187201950435737472L) != -9187201950435737472L) {
                                int slotCount = 8 - ((~(i - length)) >>> 31);
                                for (int slot = 0; slot < slotCount; slot++) {
                                    if ((255 & j) < 128) {
                                        // Only waiters changes; the map entry itself stays in
                                        // place.
                                        objectSet.remove((Resumable) objArr[(i << 3) + slot]);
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
                } else {
                    objectSet.remove((Resumable) obj2);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
