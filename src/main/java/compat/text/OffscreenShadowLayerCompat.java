/*
 * Creates a new RenderNode whose debug name marks it as the shadow offscreen layer.
 */
package compat.text;

import android.graphics.RenderNode;

public final class OffscreenShadowLayerCompat
{
    public static RenderNode createRenderNode() {
        return new RenderNode("OffscreenLayer.shadow");
    }
}
