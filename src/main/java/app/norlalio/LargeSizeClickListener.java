/*
 * Handles the zoom-in button of the floating window: it advances the window's size through
 * controllerRef.toggleSize and resizes every control to the mode that call returns. The zoom
 * buttons swap only when the new mode is Large. The restore button's end and the close button's
 * start then get 6 dp margins.
 */
package app.norlalio;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import app.util2.DensityUtils;

public final class LargeSizeClickListener implements View.OnClickListener {
    public final FloatingVideoWidget owner;
    public final ImageButton zoomInButton, zoomOutButton, closeButton, restoreButton, forwardButton, backwardButton;

    public LargeSizeClickListener(FloatingVideoWidget owner, ImageButton zoomInButton, ImageButton zoomOutButton,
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
        // Whatever mode toggleSize returns drives every size below; for example, a Medium result
        // keeps the zoom-in button showing and sets all twelve controls to the medium dimension.
        VideoDimensionMode floatingButtonSize = floatingVideoWidget.controllerRef.toggleSize();

        // 在比较之前获取按钮大小
        if (floatingButtonSize == VideoDimensionMode.Large) {
            zoomInButton.setVisibility(View.GONE);
            zoomOutButton.setVisibility(View.VISIBLE);
        }

        // 更新按钮尺寸
        floatingVideoWidget.setButtonSize(closeButton, floatingButtonSize);
        // Hidden buttons are resized as well, so a later play/pause or mute swap shows a button of
        // matching size.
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

        // 更新布局间距
        RelativeLayout.LayoutParams restoreParams = (RelativeLayout.LayoutParams) restoreButton.getLayoutParams();
        // Margins are edited on the params objects that setButtonSize just reapplied;
        // SmallSizeClickListener sets both back to zero.
        restoreParams.setMarginEnd(DensityUtils.dpToPx(6.0F));
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.setMarginStart(DensityUtils.dpToPx(6.0F));
    }
}
