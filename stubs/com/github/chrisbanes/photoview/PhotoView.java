// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which only JitPack serves: an ImageView
// that shows the whole image and turns it to the given angle. Pinch zoom is not rebuilt.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Turns the shown image to the given angle in degrees, clockwise.
     */
    public void setRotationTo(float rotationDegree) {
        setRotation(rotationDegree);
    }
}
