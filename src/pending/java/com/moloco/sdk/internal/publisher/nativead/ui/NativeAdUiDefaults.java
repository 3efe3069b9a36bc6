/*
 * Exposes NativeAdPlaceholders.defaultPlaceholder as one shared default, which VolumeToggleContent
 * hands to its video renderer.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import l1.m_2;

import org.jetbrains.annotations.NotNull;

public final class NativeAdUiDefaults {
    @NotNull
    public static final m_2 placeholder = NativeAdPlaceholders.defaultPlaceholder;
}
