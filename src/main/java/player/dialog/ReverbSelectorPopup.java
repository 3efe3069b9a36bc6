/*
 * Popup listing reverb presets, where choosing one applies it and closes the popup. The large-room
 * option calls applyRoomType directly, and the others go through listener classes. applyRoomType
 * sends the mode to the IptvMenuDialog host when one is set, and otherwise to
 * onReverbSelectedListener. setCurrentMode highlights the option whose position in modeViews
 * equals the mode's ordinal. showAsDropDown places the popup so that its right edge lines up with
 * the anchor's.
 */
package player.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui2.ClickActionListener;
import app.ui2.ClickListener;

import com.welvelix.thcommon_newsui.ui.activity.MoreOptionsClickListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsDetailActionClickListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsDetailClickListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSourceFollowClickListener;

import com.welvelix.thvideoplayer.model.ReverbMode;

import floatingwindow.IptvMenuDialog;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ReverbSelectorPopup extends PopupWindow {

    public final Context context;
    /**
     * When set, applyRoomType sends chosen modes to this dialog instead of to
     * onReverbSelectedListener.
     */
    public IptvMenuDialog host;
    public OnReverbSelectedListener onReverbSelectedListener;
    /**
     * Index i is the option for the ReverbMode whose ordinal is i, which setCurrentMode relies on.
     */
    private final TextView[] modeViews;

    /** Told the chosen mode when the popup has no IptvMenuDialog host (EqualizerSheetView). */
    public interface OnReverbSelectedListener {
        void onReverbSelected(ReverbMode mode);
    }

    public ReverbSelectorPopup(Context context) {
        super(context);
        ReverbMode defaultPreset = ReverbMode.NONE;
        this.context = context;

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.th_video_player_popup_reverb_selector, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        TextView tvSmallRoom = contentView.findViewById(R.id.tv_small_room);
        TextView tvMediumRoom = contentView.findViewById(R.id.tv_medium_room);
        TextView tvLargeRoom = contentView.findViewById(R.id.tv_large_room);
        TextView tvMediumHall = contentView.findViewById(R.id.tv_medium_hall);
        TextView tvLargeHall = contentView.findViewById(R.id.tv_large_hall);
        TextView tvPlate = contentView.findViewById(R.id.tv_plate);
        TextView tvNone = contentView.findViewById(R.id.tv_none);
        // Same order as ReverbMode's constants.
        modeViews = new TextView[] {tvNone, tvSmallRoom, tvMediumRoom, tvLargeRoom, tvMediumHall, tvLargeHall, tvPlate};

        // The other options are handled by listener classes that get this popup and a code; only
        // large room calls applyRoomType inline.
        tvSmallRoom.setOnClickListener(new ClickActionListener(this, 2));

        tvMediumRoom.setOnClickListener(new ClickListener(this, 1));

        tvLargeRoom.setOnClickListener(v -> applyRoomType(ReverbMode.LARGE_ROOM));

        tvMediumHall.setOnClickListener(new MoreOptionsClickListener(this, 4));

        tvLargeHall.setOnClickListener(new NewsSourceFollowClickListener(this, 2));

        tvPlate.setOnClickListener(new NewsDetailClickListener(this, 4));

        tvNone.setOnClickListener(new NewsDetailActionClickListener(this, 3));
    }

    /**
     * Without a host the chosen mode goes to onReverbSelectedListener (if any) and the popup closes.
     */
    public void setOnReverbSelectedListener(OnReverbSelectedListener listener) {
        this.onReverbSelectedListener = listener;
    }

    /** Marks the option of the mode now in use. */
    public void setCurrentMode(ReverbMode mode) {
        for (int i = 0; i < modeViews.length; i++) {
            // A null mode clears every option; a mode with ordinal 2 selects tvMediumRoom only.
            modeViews[i].setSelected(mode != null && mode.ordinal() == i);
        }
    }

    /**
     * Applies the chosen preset and always dismisses the popup. With a host, the host's reverbMode
     * and label change only when its equalizerController exists, so the label stays in step with
     * the controller.
     */
    public void applyRoomType(ReverbMode preset) {
        if (host == null) {
            if (onReverbSelectedListener != null) {
                onReverbSelectedListener.onReverbSelected(preset);
            }
            dismiss();
            return;
        }

        IptvMenuDialog iptvDialog = host;
        if (iptvDialog.equalizerController != null) {
            iptvDialog.equalizerController.setReverbPreset(preset);
            iptvDialog.reverbMode = preset;
            iptvDialog.updateReverbLabel();
        }

        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // x offsets the popup from the anchor's left edge so that the right edges align; an anchor
        // 300 wide and a popup 120 wide give x 180. A y of 0 puts the popup right below the
        // anchor.
        int x = anchor.getWidth() - calculateWidth(anchor);
        int y = 0;

        showAsDropDown(anchor, x, y);
    }

    /**
     * Measures the content with no size limit, so the result is its natural width even before the
     * popup is shown.
     */
    private int calculateWidth(View anchor) {
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return getContentView().getMeasuredWidth();
    }
}
