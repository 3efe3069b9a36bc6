/*
 * Applies alpha, rotation, scale and translation to an Android View through a zero-length
 * Animation that keeps its result (fill-after), so the view goes on being drawn transformed.
 * getFor hands out one instance per view, and callers change its public fields;
 * applyTransformation rebuilds the matrix from those fields on each draw. computeBounds maps the
 * view's rectangle through the same matrix into parent coordinates. updateBounds stores that
 * rectangle, and invalidateBounds redraws the parent over the old and new bounds together, so
 * calling updateBounds before a change and invalidateBounds after it repaints both areas.
 */
package animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
  public static final boolean legacySdk = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
  /**
   * Weak keys let a view be collected while it still has an entry. getFor trusts an entry only if
   * the view's current animation is still that instance.
   */
  public static final WeakHashMap<View, ViewTransformAnimation> instances =
      new WeakHashMap<View, ViewTransformAnimation>();

  /**
   * Held weakly so the animation does not keep the view alive; every method that reads it skips
   * its work once the view is gone.
   */
  public final WeakReference<View> view;
  public final Camera camera = new Camera();

  public float alpha = 1;
  public float translationX;
  public float translationY;
  public float rotationX;
  public float rotationY;
  public float rotationZ;
  public float scaleX = 1;
  public float scaleY = 1;
  /**
   * When true, pivotX and pivotY are used as the pivot; when false, applyMatrix pivots on the
   * view's centre.
   */
  public boolean centered;
  public float pivotX;
  public float pivotY;

  /**
   * Last bounds stored by updateBounds, in parent coordinates; invalidateBounds unions the current
   * bounds with these.
   */
  public final RectF bounds = new RectF();
  public final RectF tempBounds = new RectF();
  public final Matrix matrix = new Matrix();

  /**
   * Zero duration with fill-after keeps the transformation applied indefinitely; attaching itself
   * to the view is what lets getFor's identity check pass later.
   */
  public ViewTransformAnimation(View view) {
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    this.view = new WeakReference<View>(view);
  }

  /**
   * Reuses the cached instance only while it is still the view's animation. If something else has
   * replaced it, a new instance with identity values is created, attached and cached.
   */
  public static ViewTransformAnimation getFor(View view) {
    {
      ViewTransformAnimation currentAnimation = instances.get(view);
      if (currentAnimation != null && currentAnimation == view.getAnimation()) {
        return currentAnimation;
      }
    }

    ViewTransformAnimation anim = new ViewTransformAnimation(view);
    instances.put(view, anim);

    return anim;
  }

  /**
   * Starts from the view's local rectangle, maps it through a freshly reset matrix built by
   * applyMatrix, then shifts it by the view's left and top into parent coordinates.
   */
  public final void computeBounds(RectF rect, View view) {
    rect.set(0, 0, view.getWidth(), view.getHeight());
    matrix.reset();
    applyMatrix(matrix, view);
    matrix.mapRect(rect);
    rect.left += view.getLeft();
    rect.top += view.getTop();
    rect.right += view.getLeft();
    rect.bottom += view.getTop();
    // A negative scale can leave right before left (or bottom above top); swapping restores an
    // ordered rectangle for union and invalidate.
    if (rect.right < rect.left) {
      float tmp = rect.right;
      rect.right = rect.left;
      rect.left = tmp;
    }
    if (rect.bottom < rect.top) {
      float tmp = rect.top;
      rect.top = rect.bottom;
      rect.bottom = tmp;
    }
  }

  /**
   * Ignores the interpolated time and writes the current alpha and matrix on every frame; nothing
   * is written once the view has been collected.
   */
  @Override
  public final void applyTransformation(float normalizedTimeMillis, Transformation outTransformation) {
    View view = this.view.get();

    if (view != null) {
      outTransformation.setAlpha(alpha);
      applyMatrix(outTransformation.getMatrix(), view);
    }
  }

  /**
   * Invalidates the parent view over the union of the old and the current bounds.
   */
  public final void invalidateBounds() {
    View view = this.view.get();

    if (view == null || view.getParent() == null) {
      return;
    }

    final RectF tempBounds = this.tempBounds;
    computeBounds(tempBounds, view);
    // The union with the stored bounds repaints the area the view left as well as the area it now
    // covers; the result is rounded outward to whole pixels.
    tempBounds.union(bounds);
    ((View) view.getParent()).invalidate(
        (int) Math.floor(tempBounds.left), (int) Math.floor(tempBounds.top),
        (int) Math.ceil(tempBounds.right), (int) Math.ceil(tempBounds.bottom));
  }

  public final void updateBounds() {
    View view = this.view.get();
    if (view != null) {
      computeBounds(bounds, view);
    }
  }

  /**
   * Builds the matrix in order: rotation about the pivot, then scale about the pivot, then
   * translation, which is therefore never scaled.
   */
  public final void applyMatrix(Matrix m, View view) {
    final float w = view.getWidth();
    final float h = view.getHeight();

    final boolean hasPivot = centered;
    final float px = hasPivot ? pivotX : w / 2;
    final float py = hasPivot ? pivotY : h / 2;

    final float rotX = rotationX;
    final float rotY = rotationY;
    final float rotZ = rotationZ;
    if (rotX != 0 || rotY != 0 || rotZ != 0) {
      final Camera camera = this.camera;

      camera.save();
      camera.rotateX(rotX);
      camera.rotateY(rotY);
      camera.rotateZ(-rotZ);
      // getMatrix overwrites m, so when a rotation is set, anything already in m is discarded.
      camera.getMatrix(m);
      camera.restore();

      // Translating by the pivot before and after makes the camera rotation turn around (px, py)
      // instead of the origin.
      m.preTranslate(-px, -py);
      m.postTranslate(px, py);
    }

    final float sx = scaleX;
    final float sy = scaleY;
    if ((sx != 1.0f) || (sy != 1.0f)) {
      m.postScale(sx, sy);
      // postScale scales about the origin, and the translation moves the pivot back. Example: w =
      // 100, px = 50, sx = 2 gives sPx = -0.5 and a shift of -0.5 * (200 - 100) = -50, so x = 50
      // scales to 100 and shifts back to 50.
      final float sPx = -(px / w);
      final float sPy = -(py / h);
      m.postTranslate(sPx * (sx * w - w), sPy * (sy * h - h));
    }

    m.postTranslate(translationX, translationY);
  }
}
