/*
 * Keeps the report dialog's counter text and the imageSearch icon in step with a text field as the
 * user types. It is attached to etSearch once the dialog's binding exists, and only onTextChanged
 * does any work.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ContentTextWatcher implements TextWatcher {
   /**
    * Must have its binding set before the first edit, because onTextChanged reads dialog.binding
    * without a null check.
    */
   public final NewsReportDialogFragment dialog;

   public ContentTextWatcher(NewsReportDialogFragment dialog) {
      this.dialog = dialog;
   }

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   // Updates the character counter and shows the clear icon while there is text.
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // Null text counts as length 0, so the counter shows the zero count and the icon is hidden.
      int length = text == null ? 0 : text.length();
      NewsReportDialogFragment dialog = this.dialog;
      // The length fills the format argument of text_news_report_char_count; typing "abc" formats
      // it with 3.
      dialog.binding.tvSearchTip.setText(dialog.getString(R.string.text_news_report_char_count, Integer.valueOf(length)));
      ImageView clearIcon = this.dialog.binding.imageSearch;
      int visibility;
      if (length <= 0) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      clearIcon.setVisibility(visibility);
   }
}
