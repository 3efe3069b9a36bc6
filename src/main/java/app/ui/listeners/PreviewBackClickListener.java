/*
 * On click, finishes the image preview activity without changing any of its fields first.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.PreviewImageActivity;

public final class PreviewBackClickListener implements View.OnClickListener {
    public final PreviewImageActivity activity;

    public PreviewBackClickListener(PreviewImageActivity previewImageActivity) {
        this.activity = previewImageActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
