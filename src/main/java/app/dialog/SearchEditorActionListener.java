/*
 * The done action or an enter key in the album name field submits the typed name to a
 * normal-priority background task, constructed with 1, the fragment and the name, and then hides
 * the keyboard.
 */
package app.dialog;

import android.view.inputmethod.EditorInfo;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.ui.listeners.MultiTaskRunnable;
import com.welvelix.common.ThreadPoolExecutors;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  public final SelectAlbumDialogFragment fragment;

  public SearchEditorActionListener(SelectAlbumDialogFragment fragment) {
    this.fragment = fragment;
  }

  public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    CharSequence charSequence;
    // Done is checked first; the enter branch relies on a key event, which is null for plain
    // editor actions.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      SelectAlbumDialogFragment fragment = this.fragment;
      charSequence = fragment.albumNameEdit.getText();

      // String.valueOf turns null text into the string "null" instead of throwing.
      String albumName = String.valueOf(charSequence);
      ThreadPoolExecutors.NORMAL_PRIORITY.execute(new MultiTaskRunnable(1, fragment, albumName));
      InputMethodManager imm = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        View view = fragment.getView();
        if (view != null) {
          imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
          // True only when the keyboard was hidden; when false is returned the task has already
          // been submitted anyway.
          return true;
        }
      }
      return false;
    } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

      SelectAlbumDialogFragment fragment = this.fragment;
      charSequence = fragment.albumNameEdit.getText();
      ThreadPoolExecutors.NORMAL_PRIORITY.execute(new MultiTaskRunnable(1, fragment, String.valueOf(charSequence)));
      InputMethodManager imm = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        View view = fragment.getView();
        if (view != null) {
          imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
          return true;
        }
      }
      return false;
    }
    return false;
  }
}
