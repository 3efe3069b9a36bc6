package widget;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.welvelix.common.ui.view.FlashButton;

/**
 * Rounded-rectangle outline of a FlashButton, with the corner radius its flash renderer uses, so
 * the clipped light sweep follows the button's corners.
 */
public final class FlashButtonOutlineProvider extends ViewOutlineProvider {

    public FlashButtonOutlineProvider(Context context) {
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = view instanceof FlashButton ? ((FlashButton) view).flashHelper.radius : 0F;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
