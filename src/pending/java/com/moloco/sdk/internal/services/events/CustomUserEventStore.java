/*
 * Holds the values passed to the last set call in one EventInfo, and every getter reads from that
 * object, so all four values come from the same call. set must run before any getter, because info
 * starts out null and a getter would then throw NullPointerException.
 */
package com.moloco.sdk.internal.services.events;

import org.jetbrains.annotations.NotNull;

public final class CustomUserEventStore implements com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventStore {
    @NotNull
    public EventInfo info;

    @Override
    public final void set(@NotNull String first, @NotNull String second, boolean flagA, boolean flagB) {
        info = new EventInfo(first, second, flagA, flagB);
    }

    @Override
    public final boolean isFlagB() {
        return info.flagB;
    }

    @Override
    public final boolean isFlagA() {
        return info.flagA;
    }

    @Override
    @NotNull
    public final String getFirst() {
        return info.first;
    }

    @Override
    @NotNull
    public final String getSecond() {
        return info.second;
    }
}
