package tts;

import android.view.View;

import java.util.WeakHashMap;

import q4.a2_2;
import q4.d0_2;
import q4.h1_2;
import q4.z0_2;

public final class WindowInsetsListener implements d0_2 {
    public final View target;

    /**
     * target supplies the inset; the view passed to d() is the one that gets padded.
     */
    public WindowInsetsListener(View target){
        this.target = target;
    }

    @Override
    public final a2_2 d(View view, a2_2 window) {
        WeakHashMap<View, h1_2> viewTags = z0_2.a;
        // Top padding of the view follows the top inset of the target view
        int topInset = z0_2.e_2.a(target).a.g(1).b;
        // Left, right and bottom padding are kept; only the top is replaced.
        view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
        // The incoming value is passed on unchanged.
        return window;
    }
}
