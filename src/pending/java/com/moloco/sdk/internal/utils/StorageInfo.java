/*
 * An immutable pair of available and total storage byte counts that compares by value. Two
 * instances are equal when both counts match, and hashCode is built from the same two fields, so
 * equal instances hash alike.
 */
package com.moloco.sdk.internal.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageInfo {
    public final long availableBytes;
    public final long totalBytes;

    public StorageInfo(long availableBytes, long totalBytes) {
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof StorageInfo)) return false;

        StorageInfo other = (StorageInfo) o;

        if (availableBytes != other.availableBytes) return false;
        return totalBytes == other.totalBytes;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(availableBytes) + hash(totalBytes); for example, (1, 2) gives 31 * 1
        // + 2 = 33.
        int hash = Long.hashCode(availableBytes) * 31;
        return hash + Long.hashCode(totalBytes);
    }

    @Override
    @NotNull
    public final String toString() {
        // The prefix up to ", totalBytes=" is built here, and totalBytes and the closing ')' are
        // passed to a_2.b to finish the text.
        return com.google.android.gms.internal.play_billing.a_2
                .b(new StringBuilder("StorageInfo(availableBytes=").append(availableBytes).append(", totalBytes="), totalBytes, ')');
    }
}
