/*
 * A FrameLayout that holds an icon, a custom icon container, title, summary, subtitle, spacer and
 * top-end container as public child fields, with setters that forward text, color, size and margin
 * changes to those children. The child fields must be assigned before any setter runs, since each
 * setter dereferences them.
 */
package app.ui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppUtils;
import app.util2.DensityUtils;

public final class IconTitleView extends FrameLayout {
  public FrameLayout getCustomIconContainerView() {
    return this.customIconContainer;
  }

  public ColorFilter getIconImageViewColorFilter() {
    return this.iconImage.getColorFilter();
  }

  public FrameLayout getTopEndContainer() {
    return this.topEndContainer;
  }

  public void setIcon(int iconResId) {
    this.iconImage.setImageResource(iconResId);
  }

  public void setIcon(Drawable iconDrawable) {
    this.iconImage.setImageDrawable(iconDrawable);
  }

  /**
   * ImageView.setColorFilter(int) tints with SRC_ATOP mode, and getIconImageViewColorFilter
   * returns the resulting filter.
   */
  public void setIconColorFilter(int colorFilter) {
    this.iconImage.setColorFilter(colorFilter);
  }

  /**
   * The same pixel size goes to both the container and the image so they stay square and matching;
   * each LayoutParams is edited in place and set back, which requests a new layout.
   */
  public void setIconSize(int iconSize) {
    View sizedView = this.customIconContainer;
    ViewGroup.LayoutParams params = sizedView.getLayoutParams();
    params.width = iconSize;
    params.height = iconSize;
    sizedView.setLayoutParams(params);
    sizedView = this.iconImage;
    params = sizedView.getLayoutParams();
    params.width = iconSize;
    params.height = iconSize;
    sizedView.setLayoutParams(params);
  }

  /**
   * Converts with DensityUtils.dpToPx, then takes the pixel path.
   */
  public void setIconSizeInDp(int iconSize) {
    iconSize = DensityUtils.dpToPx(iconSize);
    setIconSize(iconSize);
  }

  /**
   * Each margin setter reads the current margins, which must be MarginLayoutParams or the cast
   * throws, and replaces one side while keeping the other three.
   */
  public void setMargeBottomOfText(int marginPx) {
    MarginLayoutParams params = (MarginLayoutParams) titleView.getLayoutParams();
    AppUtils.setViewMargins(
        titleView, params.leftMargin, params.topMargin, params.rightMargin, marginPx);
  }

  /**
   * Acts on iconView, as setMarginTopOfIcon does; iconImage and customIconContainer keep their
   * margins.
   */
  public void setMarginBottomOfIconIfTextMissing(int marginPx) {
    MarginLayoutParams params = (MarginLayoutParams) iconView.getLayoutParams();
    AppUtils.setViewMargins(
        iconView, params.leftMargin, params.topMargin, params.rightMargin, marginPx);
  }

  public void setMarginTopOfIcon(int marginPx) {
    ViewGroup.MarginLayoutParams params = (MarginLayoutParams) iconView.getLayoutParams();
    AppUtils.setViewMargins(
        iconView, params.leftMargin, marginPx, params.rightMargin, params.bottomMargin);
  }

  public void setMarginTopOfText(int marginPx) {
    ViewGroup.MarginLayoutParams params = (MarginLayoutParams) titleView.getLayoutParams();
    AppUtils.setViewMargins(
        titleView, params.leftMargin, marginPx, params.rightMargin, params.bottomMargin);
  }

  public void setTitleText(String text) {
    titleView.setText(text);
  }

  public void setTitleTextColor(int color) {
    titleView.setTextColor(color);
  }

  /**
   * TextView.setTextSize(float) reads the value as sp, so this gives the same result as
   * setTitleTextSizeInSp.
   */
  public void setTitleTextSize(int textSize) {
    titleView.setTextSize(textSize);
  }

  public void setTitleTextSizeInSp(int textSize) {
    titleView.setTextSize(textSize);
  }

  public ImageView iconImage;

  public FrameLayout customIconContainer;

  public TextView titleView;

  public View iconView;

  public TextView summaryView;

  public FrameLayout topEndContainer;

  public View spacerView;

  public TextView subtitleView;

  public IconTitleView(Context context) {
    super(context);
  }
}
