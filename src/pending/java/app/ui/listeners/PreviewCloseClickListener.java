package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.PreviewImageActivity;

/**
 * Marks the close as user-driven before finishing so the activity can tell it apart from other
 * exits.
 */
public final class PreviewCloseClickListener implements View.OnClickListener {
    public final PreviewImageActivity activity;

    public PreviewCloseClickListener(PreviewImageActivity previewImageActivity) {
        this.activity = previewImageActivity;
    }

    @Override
    public final void onClick(View view) {
        PreviewImageActivity previewImageActivity = this.activity;
        previewImageActivity.closedByUser = true;
        previewImageActivity.finish();
    }
}
