/*
 * Mutable state for a floating action button: the button itself, an expanded flag that starts
 * false, and an animation state that starts at zero.
 */
package ui.fab;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabAnimationState {
    @NonNull
    public final FloatingActionButton button;
    public boolean expanded = false;
    public int animationState = 0;

    public FabAnimationState(FloatingActionButton fab) {
        this.button = fab;
    }
}
