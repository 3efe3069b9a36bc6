/*
 * Copies the details sheet's file path to the clipboard as plain text labelled "path", then closes
 * the sheet.
 */
package app.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

public final class CopyPathClickListener implements View.OnClickListener {
    public final AudioDetailsFragment fragment;

    public CopyPathClickListener(AudioDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // requireContext throws if the fragment is no longer attached when the click arrives.
        ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("path", fragment.path);
        clipboard.setPrimaryClip(clip);

        fragment.dismiss();
    }
}
