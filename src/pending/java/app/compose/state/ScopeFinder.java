/*
 * Callback that, given a set of changed objects, resumes the owner's pending continuation when any
 * of them is one it watches. Under monitor it tests the set against table when table exists, else
 * against keys, and it resumes only after releasing the lock.
 */
package app.compose.state;

import async.Resumable;

import kotlin.Unit;

import java.util.Set;

import collections.ListUtils;

import snapshots.SnapshotHandle;

import collection.ObjectBuckets;

import kotlin.jvm.functions.Function2;

public final class ScopeFinder implements Function2 {
    public final DeleteFilesFragment lock;

    public ScopeFinder(DeleteFilesFragment deleteFilesFragment) {
        this.lock = deleteFilesFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DeleteFilesFragment deleteFilesFragment = this.lock;
        Set set = (Set) obj;
        SnapshotHandle ignored = (SnapshotHandle) obj2;
        Resumable pending;
        // pending is chosen while holding monitor, so table, keys and continuation are read as one
        // consistent state.
        synchronized (deleteFilesFragment.monitor) {
            ObjectBuckets objectBuckets = deleteFilesFragment.table;
            found:
            {
                // With no table, the result comes from ListUtils.containsAny over set and keys.
                if (objectBuckets == null) {
                    if (ListUtils.containsAny((Iterable<?>) set, deleteFilesFragment.keys)) {
                        pending = deleteFilesFragment.continuation;
                    } else {
                        pending = null;
                    }
                } else {
                    Object[] objArr = objectBuckets.elements;
                    long[] jArr = objectBuckets.metadata;
                    int length = jArr.length - 2;
                    if (length >= 0) {
                        int i = 0;
                        while (true) {
                            long j = jArr[i];
                            // Words failing the mask test are skipped whole; the last word has 7
                            // slots rather than 8.
                            if ((((~j) << 7) & j & -9187201950435737472L) != -9187201950435737472L) {
                                int slotCount = 8 - ((~(i - length)) >>> 31);
                                for (int slot = 0; slot < slotCount; slot++) {
                                    // The first filled slot whose element is in set ends the
                                    // search through the found label, skipping the null assignment
                                    // below.
                                    if ((255 & j) < 128 && set.contains(objArr[(i << 3) + slot])) {
                                        pending = deleteFilesFragment.continuation;
                                        break found;
                                    }
                                    j >>= 8;
                                }
                                if (slotCount != 8) {
                                    break;
                                }
                            }
                            if (i == length) {
                                break;
                            }
                            i++;
                        }
                    }
                    // Reached after a full scan with no match, or when table has too few metadata
                    // words to scan.
                    pending = null;
                }
            }
            Unit unit = Unit.INSTANCE;
        }
        // Resuming outside the synchronized block keeps the continuation's code from running while
        // monitor is held.
        if (pending != null) {
            pending.resume(Unit.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
