/*
 * Turns a click on a feedback screenshot tile into a view intent for the file kept as the tile's
 * tag, and lets the chosen viewer read that file through its URI.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selsarel.main.ui.activity.VDFeedbackActivity;

import java.io.File;

import app.util2.AppUtils;

/**
 * A screenshot tile was clicked: its file (the tile's tag) opens in an image viewer.
 */
public final class ScreenshotClickListener implements View.OnClickListener {
    public final VDFeedbackActivity activity;

    public ScreenshotClickListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // A tile whose tag is missing or is not a File is ignored.
        if (!(tag instanceof File)) {
            return;
        }
        Uri uri = AppUtils.getFileUri(activity, (File) tag);
        // When AppUtils gives no URI for the file, the click does nothing.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "image/*");
        // Without this grant, the receiving app could not read a content URI owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
