package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.PreviewImageActivity;

/**
 * The download button: marks that a download was asked for before finishing, so the result
 * carries key_if_download.
 */
public final class PreviewCloseClickListener implements View.OnClickListener {
    public final PreviewImageActivity activity;

    public PreviewCloseClickListener(PreviewImageActivity previewImageActivity) {
        this.activity = previewImageActivity;
    }

    @Override
    public final void onClick(View view) {
        PreviewImageActivity previewImageActivity = this.activity;
        previewImageActivity.downloadRequested = true;
        previewImageActivity.finish();
    }
}
