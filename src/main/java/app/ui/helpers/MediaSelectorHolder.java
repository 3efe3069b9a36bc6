/*
 * Wraps a MediaSelectorView so popup and spinner listeners can reach it.
 */
package app.ui.helpers;

public final class MediaSelectorHolder {
  public final MediaSelectorView selectorView;

  public MediaSelectorHolder(MediaSelectorView view) {
    selectorView = view;
  }
}
