/*
 * Runs one of three deferred UI actions picked by kind, casting target to the type that kind
 * needs. Kind 0 reports a 10005 parse error to a comment callback. Kind 1 ends a download
 * detection on its sheet with an error dialog and a failure report. Kind 2 focuses a name field
 * and asks for the soft keyboard.
 */
package app.news;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.dialog.EditNameDialogFragment;
import app.tasks2.ErrorCallbacks;
import app.ui2.DownloadSheetFragment;
import app.web.AnalyticsReporter;

import app.callback2.CommentCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public final class UiActionRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public UiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                CommentCallback _cb =
                        (CommentCallback) target;
                ErrorCallbacks.reportError(10005,
                        "topNews response parse json error", _cb);
                break;
            }
            case 1: {
                DownloadSheetFragment _this = (DownloadSheetFragment) target;
                Logger2 _logger = DownloadSheetFragment.LOG;
                // Skips everything when the fragment has no view, as happens after its view is
                // destroyed.
                if (_this.getView() != null) {
                    _this.webBrowserArea.stopWebView();
                    _this.isDetecting = false;
                    _this.showErrorDialog(0L,
                            _this.getString(R.string.download_from_app_error_tip));
                    // The failure is reported with no first argument and the reason text "3", made
                    // from 3L.
                    AnalyticsReporter.getInstance().reportDetectFail(null,
                            String.valueOf(3L));
                }
                break;
            }
            case 2: {
                EditNameDialogFragment _this = (EditNameDialogFragment) target;
                // The field is made focusable in both modes before requestFocus, since
                // requestFocus does nothing on a view that cannot take focus.
                _this.nameEditText.setFocusable(true);
                _this.nameEditText.setFocusableInTouchMode(true);
                _this.nameEditText.requestFocus();
                InputMethodManager _imm =
                        (InputMethodManager) _this.requireContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the keyboard is only requested when a
                // manager exists.
                if (_imm != null) {
                    _imm.showSoftInput(_this.nameEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            }
            default:
                // Kinds 0-2 only are created (NotInterestedResponseCallback,
                // LoginDetectDialogFragment, DialogShowListener2). (A folder view update on
                // ms.FolderActions, a class that exists nowhere, was merged in as the other kinds
                // and is created nowhere: dropped.)
                break;
        }
    }
}
