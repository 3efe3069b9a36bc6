/*
 * Handles the zoom-out button of the floating window: it toggles the window's size through
 * controllerRef, puts the zoom-in button back and sizes all twelve controls for the Small mode.
 * The restore end margin and close start margin become dpToPx(0), replacing the 6 dp that
 * LargeSizeClickListener applies.
 */
package app.norlalio;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import app.util2.DensityUtils;

public final class SmallSizeClickListener implements View.OnClickListener {
    public final FloatingVideoWidget owner;
    public final ImageButton zoomInButton, zoomOutButton, closeButton, restoreButton, forwardButton, backwardButton;

    public SmallSizeClickListener(FloatingVideoWidget owner, ImageButton zoomInButton, ImageButton zoomOutButton,
                           ImageButton closeButton, ImageButton restoreButton, ImageButton forwardButton, ImageButton backwardButton) {
        this.owner = owner;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.closeButton = closeButton;
        this.restoreButton = restoreButton;
        this.forwardButton = forwardButton;
        this.backwardButton = backwardButton;
    }

    @Override
    public void onClick(View v) {
        FloatingVideoWidget floatingVideoWidget = owner;
        // The returned mode is discarded. Unlike LargeSizeClickListener, the button swap and sizes
        // below do not depend on it, so a toggle landing on Medium still leaves the controls
        // Small.
        floatingVideoWidget.controllerRef.toggleSize();
        zoomInButton.setVisibility(View.VISIBLE);
        zoomOutButton.setVisibility(View.GONE);
        VideoDimensionMode floatingButtonSize = VideoDimensionMode.Small;
        // Hidden controls are resized too, so whichever of play/pause or muted/unmuted appears
        // later already has the small size.
        floatingVideoWidget.setButtonSize(closeButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(floatingVideoWidget.pauseButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(floatingVideoWidget.playButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(restoreButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(floatingVideoWidget.previousButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(floatingVideoWidget.nextButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(forwardButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(backwardButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(zoomInButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(zoomOutButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(floatingVideoWidget.mutedButton, floatingButtonSize);
        floatingVideoWidget.setButtonSize(floatingVideoWidget.unmutedButton, floatingButtonSize);
        RelativeLayout.LayoutParams restoreParams = (RelativeLayout.LayoutParams) restoreButton.getLayoutParams();
        // Margins are changed on the params objects just reapplied by setButtonSize.
        restoreParams.setMarginEnd(DensityUtils.dpToPx(0.0F));
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.setMarginStart(DensityUtils.dpToPx(0.0F));
    }
}
