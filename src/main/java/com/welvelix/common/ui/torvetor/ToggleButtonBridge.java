/*
 * Adapts ThinkToggleButton's empty Listener to a TextToggleItemView, passing each toggle to the
 * item's current ToggleClickListener if one is set.
 */
package com.welvelix.common.ui.torvetor;

// 将 `ThinkToggleButton.Listener` 顶层接口桥接到 `TextToggleItemView` 的内部方法中
public final class ToggleButtonBridge implements ThinkToggleButton.Listener {

    public final TextToggleItemView owner;

    public ToggleButtonBridge(TextToggleItemView owner) {
        this.owner = owner;
    }

    public final void onToggled(ThinkToggleButton thinkToggleButton, final boolean newState) {
        TextToggleItemView.ToggleClickListener toggleClickListener = owner.listener;
        if (toggleClickListener != null) {
            owner.getPosition();
            // The index argument passed here is the item view's id.
            toggleClickListener.onToggleChanged(owner.getId(), newState);
        }
    }
}
