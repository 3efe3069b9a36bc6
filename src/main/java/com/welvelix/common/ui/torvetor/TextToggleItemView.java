/*
 * A list item view that shows a text label next to a ThinkToggleButton. Toggle changes reach the
 * button's ToggleButtonBridge, which forwards them to the ToggleClickListener set on this item.
 * The text is applied to the label in bind().
 */
package com.welvelix.common.ui.torvetor;

import android.widget.TextView;

import app.torvetor.TorveTorItemView;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TextToggleItemView extends TorveTorItemView {

    /* Controller */

    public final String text;
    public final TextView titleView;
    public final ThinkToggleButton toggleButton;
    public ToggleClickListener listener;

    /* Constructor */

    public TextToggleItemView(ThemedBaseActivity activity, int layout,
                              String text, boolean defaultStatus) {
        super(activity, layout);

        // Text
        this.text = text;
        this.titleView = findViewById(R.id.th_tv_list_item_text);

        // Toggle
        toggleButton = findViewById(R.id.th_toggle_button);
        // The bridge is installed before the initial state is set, but no ToggleClickListener
        // exists yet, so a default of on reaches the bridge and stops there.
        toggleButton.setThinkToggleButtonListener(new ToggleButtonBridge(this));
        if (defaultStatus) {
            toggleButton.turnOn(false);
        } else {
            toggleButton.turnOff(false);
        }
    }

    /* Method */

    // bind item
    @Override
    public final void bind() {
        super.bind();

        titleView.setText(text);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_text_toggle;
    }

    /* Method */

    public boolean getToggleButtonStatus() {
        // Reads the button's flag, which a sliding toggle updates only when its animation ends, so
        // mid-slide it still reports the old state.
        return toggleButton.checked;
    }

    public void setCommentClickListener(CommentClickListener listener) {
        commentView.setOnClickListener(null);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setToggleButtonClickListener(ToggleClickListener listener) {
        this.listener = listener;
    }

    public void setToggleButtonStatus(boolean status) {
        ThinkToggleButton toggleButton = this.toggleButton;
        // An unchanged state is skipped and the listener stays quiet; a real change is applied
        // without animation and is still reported through the bridge to any listener set.
        if (status == toggleButton.checked) {
            return;
        }

        if (status) {
            toggleButton.turnOn(false);
        } else {
            toggleButton.turnOff(false);
        }
    }

    /* Interface */

    public interface CommentClickListener {}

    public interface ToggleClickListener {
        void onToggleChanged(int index, boolean isOn);

        // 恒真
        default boolean onToggleRequested(int index, boolean isOn) {
            return true;
        }
    }
}
