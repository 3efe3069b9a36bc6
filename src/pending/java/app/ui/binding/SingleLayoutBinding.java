package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import s9.a_2;

/**
 * Binding for a layout with no child views kept; only the root is exposed.
 */
public final class SingleLayoutBinding implements a_2 {
    @NonNull
    public final LinearLayout rootView;

    public SingleLayoutBinding(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
}
