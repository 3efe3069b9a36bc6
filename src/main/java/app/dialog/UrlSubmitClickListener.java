/*
 * On click, submits the album name field's current text to a normal-priority background task
 * constructed with 1, the fragment and the name; the keyboard stays open and empty text is not
 * checked.
 */
package app.dialog;

import android.view.View;

import app.ui.listeners.MultiTaskRunnable;
import com.welvelix.common.ThreadPoolExecutors;

public final class UrlSubmitClickListener implements View.OnClickListener {
  public final SelectAlbumDialogFragment fragment;

  public UrlSubmitClickListener(SelectAlbumDialogFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    SelectAlbumDialogFragment fragment = this.fragment;
    String name = String.valueOf(fragment.albumNameEdit.getText());
    ThreadPoolExecutors.NORMAL_PRIORITY.execute(new MultiTaskRunnable(1, fragment, name));
  }
}
