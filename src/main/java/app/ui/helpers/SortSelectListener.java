/*
 * Applies a chosen sort to the held selector view. It stores the sort type, resets the spinner
 * arrows and passes the type to the click callback's onProgress when a callback is set; the name
 * argument is unused.
 */
package app.ui.helpers;

import app.callback4.Callback;

public final class SortSelectListener {

  public final MediaSelectorHolder host;

  public SortSelectListener(MediaSelectorHolder mediaSelectorHolder) {
    host = mediaSelectorHolder;
  }

  public final void onSortSelected(int sort, String name) {
    MediaSelectorView selectorView = host.selectorView;
    selectorView.sortType = sort;
    selectorView.sizeSpinner.resetArrows();
    MediaSelectorView selectorView1 = host.selectorView;
    Callback clickCallback = selectorView1.clickCallback;
    if (clickCallback != null) {
      clickCallback.onProgress(selectorView1.sortType);
    }
  }
}
