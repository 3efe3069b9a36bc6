/*
 * Creates a new RenderNode whose debug name marks it as the main offscreen layer.
 */
package compat.text;

import android.graphics.RenderNode;

public final class OffscreenMainLayerCompat
{
    public static RenderNode createRenderNode() {
        return new RenderNode("OffscreenLayer.main");
    }
}
