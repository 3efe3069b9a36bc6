/*
 * Receives InsertTextEvent items and inserts their text into the comment dialog's input at the
 * cursor, replacing any selection. Empty or null text is ignored.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import events.InsertTextEvent;
import functions.ItemConsumer;

public final class InsertTextConsumer implements ItemConsumer {
    public final CommentDialog dialog;

    public InsertTextConsumer(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // functions.ItemConsumer
    public final void accept(Object obj) {
        InsertTextEvent event = (InsertTextEvent) obj;
        AtomicInteger atomicInteger = CommentDialog.idCounter;
        CommentDialog commentDialog = this.dialog;
        commentDialog.getClass();
        String text = event.text;
        if (!TextUtils.isEmpty(text)) {
            commentDialog.binding.inputView.requestFocus();
            String insertion = text.toString();
            Editable editable = commentDialog.binding.inputView.getText();
            if (editable != null) {
                // Replace the current selection (or insert at the cursor) and move the cursor after the insertion.
                int selectionStart = Math.max(commentDialog.binding.inputView.getSelectionStart(), 0);
                int selectionEnd = Math.max(commentDialog.binding.inputView.getSelectionEnd(), 0);
                // A negative selection value is raised to 0, and start and end are put in order so
                // a backward selection works. For example, a selection from 5 to 2 with the
                // insertion "ab" replaces 2..5 and puts the cursor at 4.
                int start = Math.min(selectionStart, selectionEnd);
                editable.replace(start, Math.max(selectionStart, selectionEnd), insertion);
                int cursor = insertion.length() + start;
                // Capped at the text length so setSelection never gets an index past the end.
                commentDialog.binding.inputView.setSelection(Math.min(cursor, editable.length()));
            }
        }
    }
}
