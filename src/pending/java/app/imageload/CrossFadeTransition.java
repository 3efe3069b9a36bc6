/*
 * Cross-fades an ImageView from its current drawable to a newly loaded one over 300 ms using a
 * TransitionDrawable.
 */
package app.imageload;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import app.imageload.target.ImageTarget;

public final class CrossFadeTransition implements Transition<Drawable> {
    @Override
    public boolean transition(Object resource, ImageTarget adapter) {
        Drawable drawable = (Drawable) resource;
        // The target's view is assumed to be an ImageView; any other view type fails the cast.
        View view = adapter.view;

        Drawable vd = ((ImageView) view).getDrawable();
        if (vd == null) {
            // A color of 0 is fully transparent, so an empty view fades in from nothing.
            vd = new ColorDrawable(0);
        }

        TransitionDrawable td = new TransitionDrawable(new Drawable[]{vd, drawable});
        // With cross-fade off, the old drawable stays fully drawn while the new one fades in over
        // it.
        td.setCrossFadeEnabled(false);
        td.startTransition(300);

        ((ImageView) view).setImageDrawable(td);
        return true;
    }
}
