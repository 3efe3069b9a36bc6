/*
 * Builds the shader a ShapeDrawable paints with: a vertical five-colour linear gradient running
 * down the horizontal centre of the shape. ShapeDrawable calls resize whenever the drawable's size
 * changes, so each new size gets a new gradient from the same five stored colours.
 */
package app.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {

    public final int stopColor0;
    public final int stopColor1;
    public final int stopColor2;
    public final int stopColor3;
    public final int stopColor4;

    public GradientShaderFactory(int stopColor0, int stopColor1, int stopColor2, int stopColor3, int stopColor4) {
        this.stopColor0 = stopColor0;
        this.stopColor1 = stopColor1;
        this.stopColor2 = stopColor2;
        this.stopColor3 = stopColor3;
        this.stopColor4 = stopColor4;
    }

    @Override
    public final Shader resize(int width, int height) {
        // Halving happens in int arithmetic before the float conversion, so an odd width drops its
        // half pixel; for example, width 101 gives x = 50.0.
        float w = width / 2;
        int stopColor3 = this.stopColor3;

        int stopColor4 = this.stopColor4;
        // The colour stops sit at 0, 20, 50, 80 and 100 percent of the height. CLAMP repeats the
        // first and last colours outside that span.
        return new LinearGradient(w, 0.0f, w, height, new int[]{stopColor0, stopColor1, stopColor2, stopColor3, stopColor4}, new float[]{0.0f, 0.2f, 0.5f, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
    }
}
