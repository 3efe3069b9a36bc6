/*
 * Header for the detected video list, with an icon, title, select-all box, expand panel and
 * feedback button. Nothing is inflated in the constructor, so the child fields must be assigned
 * before the setters that use them; only setVideoTitleText checks for a missing view.
 */
package app.ui.helpers;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback4.Callback;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class VideoListHeaderView extends RelativeLayout {

    public ImageView iconView;
    public TextView titleText;
    public CheckBox selectAllBox;
    public FrameLayout expandPanel;
    public ImageButton feedbackButton;

    public Callback clickCallback;

    public void setAllCheckBoxStates(boolean states) {
        allChecked = states;
        selectAllBox.setChecked(allChecked);
    }

    public boolean allChecked;

    public boolean isEnabledState;

    public boolean isExpanded;

    public void setClickCallBack(Callback clickCallback1) {
        // A null callback is ignored, and the previous one is kept.
        if (clickCallback1 == null) {
            return;
        }
        this.clickCallback = clickCallback1;
    }

    public VideoListHeaderView(Context context) {
        super(context);
    }

    public void setFeedbackVisibility(boolean visibility) {
        if (visibility) {
            feedbackButton.setVisibility(View.VISIBLE);
        } else {
            feedbackButton.setVisibility(View.GONE);
        }
    }

    public void setIsShowExpanded(boolean show) {
        isExpanded = show;
        expandPanel.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    public void setVideoTitleText(int count) {
        // Returns quietly while the title view is unassigned.
        if (titleText == null || getContext() == null) {
            return;
        }
        // The plural resource picks its form from count and also formats count into the text, so 1
        // and 3 can read differently.
        titleText.setText(getContext().getResources().getQuantityString(R.plurals.video_detected_count, count, count));
    }
}
