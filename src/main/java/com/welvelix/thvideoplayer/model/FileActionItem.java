/*
 * Immutable action entry: a ToolActionType plus resource ids for its label, its normal icon and an
 * optional selected icon.
 */
package com.welvelix.thvideoplayer.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class FileActionItem {
    @StringRes
    private final int nameResId;
    @DrawableRes
    private final int iconResId;
    @DrawableRes
    private final int iconSelectedResId;
    private final ToolActionType action;

    public FileActionItem(ToolActionType action, int nameResId, int iconResId) {
        // Passes 0 as the selected icon id, meaning there is none; hasSelectedIcon tests for
        // exactly this value.
        this(action, nameResId, iconResId, 0);
    }

    public FileActionItem(ToolActionType action, int nameResId, int iconResId, int iconSelectedResId) {
        this.action = action;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.iconSelectedResId = iconSelectedResId;
    }

    public ToolActionType getAction() {
        return action;
    }

    @StringRes
    public int getNameResId() {
        return nameResId;
    }

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    public boolean hasSelectedIcon() {
        // Zero works as the marker because Android never assigns 0 to a valid resource, so callers
        // should check this before using getIconSelectedResId.
        return iconSelectedResId != 0;
    }

    @DrawableRes
    public int getIconSelectedResId() {
        return iconSelectedResId;
    }
}
