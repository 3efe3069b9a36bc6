/*
 * Combines the companion, render, playback and UI scopes into one interface and adds ways to
 * dismiss, read the current AdState and read a URL.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.UiScope;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VastRenderScope extends com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionScope, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.RenderScope, PlaybackScope, UiScope {
    void dismiss();

    @NotNull
    AdState getAdState();

    /**
     * May return null, so callers must check before using the URL.
     */
    @Nullable
    String getUrl();
}
