/*
 * Holds a target and an action code, and run() casts the target to the type that code expects.
 * Code 1 reports a similar-news JSON parse error to a SimilarNewsListener with a false flag. Any
 * code other than 0 and 1 focuses the folder-name field of a CreateVaultFolderDialogFragment and
 * asks the input method to show the keyboard for it.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.inputmethod.InputMethodManager;

import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;

import java.util.concurrent.atomic.AtomicInteger;

import error.ApiError;
import app.dialog.CreateVaultFolderDialogFragment;

// Runs one of several deferred actions, chosen by action.
public final class FocusRunnable implements Runnable {
   public final int action;
   public final Object target;

   public FocusRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   public final void run() {
      int action = this.action;
      Object target = this.target;
      switch (action) {
         case 0:
            BaseDialogFragment fragment = (BaseDialogFragment) target;
            AtomicInteger nextId = BaseDialogFragment.nextId;
            fragment.getClass();
            break;
         case 1:
            ((SimilarNewsListener)target).onResponseError(new ApiError(10005, "Similar News response parse json error"), false);
            break;
         default:
            CreateVaultFolderDialogFragment folderDialog = (CreateVaultFolderDialogFragment)target;
            // Focus is taken first so that the field is the view the keyboard is shown for.
            folderDialog.folderNameEdit.requestFocus();
            // getSystemService can return null, which is why the keyboard request below is
            // guarded.
            InputMethodManager inputManager = (InputMethodManager)folderDialog.requireContext().getSystemService("input_method");
            if (inputManager != null) {
               // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
               inputManager.showSoftInput(folderDialog.folderNameEdit, 1);
            }
      }

   }
}
