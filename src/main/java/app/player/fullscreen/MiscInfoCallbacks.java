package app.player.fullscreen;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selsarel.common.ui.MiscInfoActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.ui2.BrowserFragment;

/**
 * Each method casts owner to a different type, so an instance only serves the callback that
 * matches its owner.
 */
// model.PlayerCallback (no member here, declared nowhere) dropped from the merged interfaces.
public final class MiscInfoCallbacks implements OnCompleteListener, TitleBar.TitleButtonClickListener {
    public final Object owner;

    public MiscInfoCallbacks(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo action, int buttonIndex) {
        BrowserFragment browserFragment = (BrowserFragment) owner;
        browserFragment.reload();
    }

    @Override
    public void onComplete(Task task) {
        MiscInfoActivity activity = (MiscInfoActivity) owner;
        // Task.getResult throws when the task failed, so a failed token request never reaches the
        // settings item.
        if (!task.isSuccessful()) {
            return;
        }
        activity.pushInstanceToken = (String) task.getResult();
        activity.pushTokenItem.setComment(activity.pushInstanceToken);
    }
}
