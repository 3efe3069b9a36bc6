package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Watches the email field; like the content watcher, it relies on the dialog's binding already
 * existing.
 */
public final class EmailTextWatcher implements TextWatcher {
   public final NewsReportDialogFragment dialog;

   public EmailTextWatcher(NewsReportDialogFragment dialog) {
      this.dialog = dialog;
   }

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   // Shows the clear button only while the email field has text.
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // Whitespace-only text still shows the clear button and only an empty or null field hides it.
      this.dialog.binding.imgBtnSearchBack.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
   }
}
