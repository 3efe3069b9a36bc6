package tts;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final View target;

    /**
     * target supplies the inset; the view passed to onApplyWindowInsets() is the one that gets padded.
     */
    public WindowInsetsListener(View target){
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat window) {
        // Top padding of the view follows the top inset of the target view
        int topInset = ViewCompat.getRootWindowInsets(target).getInsets(1).top;
        // Left, right and bottom padding are kept; only the top is replaced.
        view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
        // The incoming value is passed on unchanged.
        return window;
    }
}
