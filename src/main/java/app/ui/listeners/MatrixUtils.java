/*
 * Rewrites the matrix in place to map view-local coordinates on screen.
 */
package app.ui.listeners;

import android.graphics.Matrix;
import android.view.View;

public final class MatrixUtils {
    public static void applyGlobalTransform(Matrix matrix, View view) {
        view.transformMatrixToGlobal(matrix);
    }
}
