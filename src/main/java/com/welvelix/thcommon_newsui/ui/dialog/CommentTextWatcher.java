/*
 * Keeps the comment dialog's character counter and send button in step with the input text. On
 * each change it counts user-visible characters, grouping emoji with their modifiers and joined
 * sequences into one. It writes that count against a limit of 300 and asks the dialog to recompute
 * its send state. It then switches the send icon based on the raw text length; the before and
 * after hooks do nothing.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CommentTextWatcher implements TextWatcher {
    public final CommentDialog dialog;

    public CommentTextWatcher(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        AtomicInteger atomicInteger = CommentDialog.idCounter;
        int characterCount;
        // Counts visible characters, treating emoji pairs, modifiers and joined sequences as one.
        if (TextUtils.isEmpty(charSequence)) {
            characterCount = 0;
        } else {
            int length = charSequence.length();
            int index = 0;
            characterCount = 0;
            while (index < length) {
                // Steps one code point, so a surrogate pair counts as a single character.
                int offsetByCodePoints = Character.offsetByCodePoints(charSequence, index, 1);
                // Two consecutive code points that isEmojiBase accepts are consumed together and
                // counted as one unit.
                if (CommentDialog.isEmojiBase(Character.codePointAt(charSequence, index)) && offsetByCodePoints < length
                        && CommentDialog.isEmojiBase(Character.codePointAt(charSequence, offsetByCodePoints))) {
                    index = Character.offsetByCodePoints(charSequence, offsetByCodePoints, 1);
                } else {
                    index = offsetByCodePoints;
                }
                // Extends the current unit over trailing modifiers and over each joiner plus the
                // code point after it, with that code point's own modifiers. For example, base,
                // joiner, base gives a count of 1.
                while (index < length) {
                    int codePointAt = Character.codePointAt(charSequence, index);
                    if (CommentDialog.isEmojiModifier(codePointAt)) {
                        index = Character.offsetByCodePoints(charSequence, index, 1);
                        continue;
                    }
                    // 8205 is the zero-width joiner.
                    if (codePointAt != 8205) {
                        break;
                    }
                    int afterJoiner = Character.offsetByCodePoints(charSequence, index, 1);
                    // A joiner at the very end stops the scan without being consumed, so the next
                    // outer pass counts it as its own character.
                    if (afterJoiner >= length) {
                        break;
                    }
                    index = Character.offsetByCodePoints(charSequence, afterJoiner, 1);
                    while (index < length && CommentDialog.isEmojiModifier(Character.codePointAt(charSequence, index))) {
                        index = Character.offsetByCodePoints(charSequence, index, 1);
                    }
                }
                characterCount++;
            }
        }
        CommentDialog commentDialog = this.dialog;
        // Locale.US keeps ASCII digits in the counter whatever the device locale.
        commentDialog.binding.countView.setText(String.format(Locale.US, "%d/300", Integer.valueOf(characterCount)));
        commentDialog.updateSendState();
        // The icon uses the raw length, so whitespace-only text shows the active icon, although
        // sending trims the text.
        int length2 = charSequence != null ? charSequence.length() : 0;
        commentDialog.binding.sendButton.setImageResource(length2 > 0 ? R.drawable.ic_comment_send : R.drawable.ic_comment_send_empty);
    }
}
