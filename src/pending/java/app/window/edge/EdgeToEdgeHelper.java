/*
 * Chooses an edge-to-edge strategy by API level and applies it, then wraps the window and its
 * decor view in an InsetsController kept in a final field. Levels 34 and up use Api34, 31 to 33
 * use Api31, 30 uses Api30, 29 uses Api29 and anything lower uses Base; a level 30 device, for
 * example, gets Api30.
 */
package app.window.edge;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import insets.EdgeToEdgeStrategy;
import insets.InsetsController;

public final class EdgeToEdgeHelper {
    public EdgeToEdgeHelper(@NonNull Window window) {
        EdgeToEdgeStrategy strategy;
        if (Build.VERSION.SDK_INT >= 34) {
            strategy = new EdgeToEdgeStrategy.Api34();
        } else if (Build.VERSION.SDK_INT >= 31) {
            strategy = new EdgeToEdgeStrategy.Api31();
        } else if (Build.VERSION.SDK_INT >= 30) {
            strategy = new EdgeToEdgeStrategy.Api30();
        } else if (Build.VERSION.SDK_INT >= 29) {
            strategy = new EdgeToEdgeStrategy.Api29();
        } else {
            strategy = new EdgeToEdgeStrategy.Base();
        }
        // Applied before the decor view is fetched; window.getDecorView() creates the decor view
        // if it is not present yet.
        strategy.apply();
        View decor = window.getDecorView();
        controller = new InsetsController(window, decor);
    }

    @NonNull
    public final InsetsController controller;
}
