/*
 * Read observer for a derived-state calculation: it rejects reads of the node being calculated
 * and, for each DerivedRecord read, stores in dependencies the smallest value of snapshot version
 * minus offset seen for it.
 */
package app.compose.state;

import app.compose2.SnapshotInfo;

import kotlin.Unit;

import collection.IntIndexMap;

import kotlin.jvm.functions.Function1;

import snapshots.DerivedRecord;

public final class DerivedStateObserver implements Function1 {
    public final IntIndexMap dependencies;
    public final int offset;
    public final DerivedStateNode derivedState;
    public final SnapshotInfo snapshot;

    public DerivedStateObserver(DerivedStateNode derivedStateNode, SnapshotInfo snapshotInfo, IntIndexMap intIndexMap, int i) {
        this.derivedState = derivedStateNode;
        this.snapshot = snapshotInfo;
        this.dependencies = intIndexMap;
        this.offset = i;
    }

    @Override
    public final Object invoke(Object obj) {
        DerivedStateNode derivedStateNode = this.derivedState;
        // A calculation that reads its own node would depend on itself, so the read fails at once.
        if (obj == derivedStateNode) {
            throw new IllegalStateException("A derived state calculation cannot read itself");
        }
        if (obj instanceof DerivedRecord) {
            int i = this.snapshot.version - this.offset;
            IntIndexMap intIndexMap = this.dependencies;
            int indexOf = intIndexMap.indexOf(obj);
            // Keeps the minimum: with version 10 and offset 3 the candidate is 7; an existing
            // entry of 5 stays 5, while an object not yet present (indexOf below 0) is compared
            // with Integer.MAX_VALUE and gets 7.
            intIndexMap.put(Math.min(i, indexOf >= 0 ? intIndexMap.values[indexOf] : Integer.MAX_VALUE), obj);
        }
        return Unit.INSTANCE;
    }
}
