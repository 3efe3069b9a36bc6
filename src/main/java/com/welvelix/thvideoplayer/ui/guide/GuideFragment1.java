/*
 * Supplies the page that GuidePagerAdapter returns for position 0 by inflating a fixed layout; it
 * holds no state and reads no arguments.
 */
package com.welvelix.thvideoplayer.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welvelix.thvideoplayer.R;

// Guide Fragment 1 (1/3)
public class GuideFragment1 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would fail.
        return inflater.inflate(R.layout.fragment_guide_1, container, false);
    }
}
