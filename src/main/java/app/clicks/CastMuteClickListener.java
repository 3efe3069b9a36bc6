/*
 * Handles a mute control click: whatever the action code, the target is taken as the cast video
 * screen and its presenter, cast to CastWebVideoPresenter, toggles mute. A target of another type,
 * or a presenter of another type, fails the cast when clicked.
 */
package app.clicks;

import android.view.KeyEvent;
import android.view.View;

import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

public final class CastMuteClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public CastMuteClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            default: {
                PresentableBaseActivity activity = (CastWebVideoActivity) target;
                ((CastWebVideoPresenter) activity.presenterHolder.getPresenter()).toggleMute();
                return;
            }
        }
    }
}
