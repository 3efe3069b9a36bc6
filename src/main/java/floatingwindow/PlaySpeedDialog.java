package floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import java.util.List;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Playback speed picker laid over the activity's content view as a grid of speed buttons. Tapping
 * the mask is handled by RefreshClickListener.
 */
public final class PlaySpeedDialog extends FrameLayout {

    public static final Logger2 LOG = new Logger2("PlaySpeedPopupView");
    public final Context context;
    public final GridLayout gridLayout;
    public List<PlaySpeed> speeds = null;
    public int selectedIndex = 0;
    public PlaySpeedCallback callback;
    public boolean showing = false;

    public PlaySpeedDialog(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.th_view_play_speed_popup, this);
        View mask = v.findViewById(R.id.play_speed_mask);
        gridLayout = v.findViewById(R.id.play_speed_container);
        mask.setOnClickListener(new RefreshClickListener(this));
        this.context = context;
    }

    public void setPlaySpeedCallback(PlaySpeedCallback callback) {
        this.callback = callback;
    }

    /**
     * Displays the play speed selection UI with the available speeds and current
     * selection. Adds this view to the activity's content view.
     *
     * @param selectedIndex the index of the currently selected speed in the list
     * @param speeds        the list of available playback speeds
     */
    public void show(int selectedIndex, List speeds) {
        // A null list is logged and nothing is shown. The context must be an Activity, because of
        // the cast below.
        if (speeds == null) {
            LOG.error("playSpeedList is null", null);
            return;
        }

        ViewGroup container = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        // The popup is removed first so that repeated show() calls re-add it instead of throwing
        // on a view that already has a parent.
        container.removeView(this);

        this.speeds = speeds;
        this.selectedIndex = selectedIndex;

        int orientation = getContext().getResources().getConfiguration().orientation;
        // Portrait uses a single column; landscape uses a row of 5.
        int columnCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 5;
        int itemCount = speeds.size();

        gridLayout.removeAllViews();
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        gridLayout.setColumnCount(columnCount);
        // Rows are rounded up. For example, 7 speeds give ceil(7/5) = 2 rows in landscape and 7
        // rows in portrait.
        gridLayout.setRowCount((int) Math.ceil((double) itemCount * 1.0 / (double) columnCount));

        for (int index = 0; index < itemCount; ++index) {
            View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.th_play_speed_item, gridLayout, false);
            gridLayout.addView(itemView);

            Button btn = itemView.findViewById(R.id.play_speed_button);
            btn.setText(((PlaySpeed) speeds.get(index)).getText());

            // Only the selected item gets the border and check mark. An out-of-range selectedIndex
            // highlights nothing.
            if (index == selectedIndex) {
                btn.setBackgroundResource(R.drawable.shape_bg_with_white_border);
                View check = itemView.findViewById(R.id.play_speed_check);
                check.setVisibility(View.VISIBLE);
            }

            btn.setOnClickListener(new ActionClickListener(this, index));
        }

        container.addView(this);
        showing = true;
    }

    /**
     * Hides this popup with a slide-down animation and removes it from the
     * activity's content view. Notifies the callback when the hide completes.
     */
    public void hide() {
        // showing is cleared at once, although the view is removed only after the exit animation.
        showing = false;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        gridLayout.clearAnimation();

        if (animation != null) {
            gridLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Activity activity = (Activity) getContext();
                    ViewGroup container = activity.getWindow().findViewById(android.R.id.content);
                    // Removal and onHidden happen after the slide-down ends. Either branch
                    // notifies the callback exactly once.
                    container.removeView(PlaySpeedDialog.this);
                    if (callback != null) {
                        callback.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Activity activity = (Activity) getContext();
            ViewGroup container = activity.getWindow().findViewById(android.R.id.content);
            container.removeView(PlaySpeedDialog.this);
            if (callback != null) {
                callback.onHidden();
            }
        }

    }

    /**
     * Callback interface for play speed selection events.
     * Notifies when a speed is selected or when the popup is hidden.
     */
    public interface PlaySpeedCallback {
        /**
         * Called when the play speed popup has been hidden.
         */
        void onHidden();

        /**
         * Called when a play speed has been selected.
         *
         * @param position the index of the selected speed
         */
        void onSpeedSelected(int position);
    }
}
