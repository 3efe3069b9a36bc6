/*
 * Applies the edge-to-edge strategy that matches the running Android API level, then keeps an
 * InsetsController bound to the given window and its decor view. The constructor picks Api34 from
 * level 34, Api31 for 31 to 33, Api30 for 30, Api29 for 29 and Base below that, so a device on
 * level 33 gets Api31.
 */
package app.window.compat;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import insets.EdgeToEdgeStrategy;
import insets.InsetsController;

public final class EdgeToEdgeCompat {
    public EdgeToEdgeCompat(@NonNull Window window) {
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
        // The strategy runs before the decor view is fetched; window.getDecorView() creates the
        // decor view if it does not exist yet.
        strategy.apply();
        View decor = window.getDecorView();
        controller = new InsetsController(window, decor);
    }

    @NonNull
    public final InsetsController controller;
}
