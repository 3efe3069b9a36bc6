/*
 * Editor action handler for the TitleBar's search field: a search action or Enter key clears the
 * field's focus, passes its text to the bar's search listener if there is one, and hides the soft
 * keyboard.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class TitleEditorActionListener implements TextView.OnEditorActionListener {
  public final TitleBar.InputHolder inputHolder;

  public final TitleBar titleBar;

  public TitleEditorActionListener(TitleBar titleBar, TitleBar.InputHolder inputHolder) {
    this.titleBar = titleBar;
    this.inputHolder = inputHolder;
  }

  @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    Logger2 log = TitleBar.logger;
    // Only the key-down event runs the search; the matching key-up is consumed.
    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN && (actionId == 3 || event.getKeyCode() == 66)) {
      return true;
    }
    // actionId 3 is EditorInfo.IME_ACTION_SEARCH and key code 66 is KEYCODE_ENTER; any other
    // action returns unhandled so default processing continues, while a search action with a null
    // event still proceeds.
    if (actionId != 3 && (event == null || event.getKeyCode() != 66)) {
      return false;
    } else {
      TitleBar.InputHolder holder = this.inputHolder;
      holder.editText.clearFocus();
      TitleBar bar = this.titleBar;
      TitleBar.SearchListener listener = bar.searchListener;
      if (listener != null) {
        listener.onSearch(this.inputHolder.editText.getText().toString());
      }

      // "input_method" is Context.INPUT_METHOD_SERVICE.
      InputMethodManager inputMethodManager = (InputMethodManager) bar.getContext().getSystemService("input_method");
      if (inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(this.titleBar.getApplicationWindowToken(), 0);
        return true;
      }

      // Without an InputMethodManager the search has still run, but false is returned.
      return false;
    }
  }
}
