package ui.dialog.input;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.widget.Toast;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.util2.FileUtils;

import com.welvelix.common.AppContext;

/**
 * 处理确认按钮点击事件的监听器
 */
public final class TextInputClickListener implements View.OnClickListener {
    /**
     * The dialog whose parent fragment manager receives the result bundle.
     */
    public final TextInputDialog dialog;
    public final String extraData;

    public TextInputClickListener(TextInputDialog dialog, String extraData) {
        this.dialog = dialog;
        this.extraData = extraData;
    }

    @Override
    public void onClick(View v) {
        final String input = dialog.inputEditText.getText().toString().trim();

        // Empty input, or input that is empty once illegal file name characters are removed,
        // sends no result and leaves the dialog open; the UI-thread callback handles that case
        // instead.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(FileUtils.sanitizeFileName(input))) {
            // As the music TextInputDialogFragment: a toast says the text cannot be empty.
            AppContext.runOnUiThread(() -> Toast.makeText(dialog.getContext(), dialog.getString(R.string.input_text_cannot_be_empty), Toast.LENGTH_SHORT).show());
            return;
        }

        // The result carries the sanitized name, not the raw text, along with the extra data
        // passed in at construction.
        final String sanitizedFilename = FileUtils.sanitizeFileName(input);
        final Bundle result = new Bundle();
        result.putString("user_input", sanitizedFilename);
        result.putString("extra_data", extraData);

        // The result is published under the "text_input" key for the parent's listener.
        dialog.getParentFragmentManager().setFragmentResult("text_input", result);
    }
}
