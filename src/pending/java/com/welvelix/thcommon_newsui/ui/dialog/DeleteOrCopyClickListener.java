/*
 * Click handler with two actions. Action 0 works as a backspace key for a SlideDialogFragment's
 * input field. It deletes the selected range, or, with a bare cursor, the whole character cluster
 * before the cursor, so emoji built from joiners, combining marks or regional-indicator pairs are
 * removed in one press. Any other action copies the flag_solution string from a
 * CastSolutionActivity to the clipboard and confirms with a toast.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.welvelix.thvideoplayer.ui.activity.CastSolutionActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DeleteOrCopyClickListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    public DeleteOrCopyClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                SlideDialogFragment owner = (SlideDialogFragment) target;
                // Focus moves to the input before the empty-text check, so the field gains focus
                // even when there is nothing to delete.
                owner.binding.etInput.requestFocus();
                Editable editText = owner.binding.etInput.getText();
                if (editText == null || editText.length() == 0) {
                    return;
                }
                // A selection index of -1 is clamped to 0, which makes it a cursor at the start
                // where nothing is deleted.
                int rawStart = Math.max(owner.binding.etInput.getSelectionStart(), 0);
                int rawEnd = Math.max(owner.binding.etInput.getSelectionEnd(), 0);
                int start = rawStart;
                int end = rawEnd;
                if (start != end) {
                    // Taking the min and max handles a selection made backwards: start 7 and end 3
                    // deletes the range [3, 7).
                    editText.delete(Math.min(start, end), Math.max(start, end));
                    return;
                }
                if (start > 0) {
                    // Walk back to the start of the character cluster before the cursor,
                    // following zero-width joiners (U+200D) and paired code points
                    int i = Character.offsetByCodePoints(editText, start, -1);
                    // Example: "A", a person emoji, U+200D and a second person emoji occupy
                    // indices 0, 1-2, 3 and 4-5, with the cursor at 6. The walk starts at i = 4,
                    // sees the joiner before it and jumps to 1, then stops before "A". Indices 1
                    // to 6 are deleted, leaving "A".
                    while (i > 0) {
                        int code = Character.codePointAt(editText, i);
                        int prevIndex = Character.offsetByCodePoints(editText, i, -1);
                        int preCode = Character.codePointAt(editText, prevIndex);
                        // A combining code point at i is always absorbed by moving back to
                        // prevIndex. Otherwise, a joiner before it pulls in the code point before
                        // the joiner, and two adjacent regional indicators are taken together as
                        // one flag.
                        if (!SlideDialogFragment.isCombiningCodePoint(code)) {
                            if (preCode != 8205) {
                                if (SlideDialogFragment.isRegionalIndicator(preCode) && SlideDialogFragment.isRegionalIndicator(code)) {
                                    i = prevIndex;
                                }
                                break;
                            }
                            if (prevIndex > 0) {
                                i = Character.offsetByCodePoints(editText, prevIndex, -1);
                                continue;
                            }
                        }
                        i = prevIndex;
                    }
                    int lenToDelete = i >= 0 && i < start ? start - i : start - Character.offsetByCodePoints(editText, start, -1);
                    editText.delete(start - lenToDelete, start);
                }
                break;
            }
            default: {
                CastSolutionActivity owner = (CastSolutionActivity) target;
                {
                    // The localized flag_solution text is placed on the clipboard as plain text
                    // with the label "text".
                    String solution = owner.getString(R.string.flag_solution);
                    ((ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", solution));
                    Toast.makeText(owner, R.string.copy_success, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

    }
}
