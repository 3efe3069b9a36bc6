package feedback.ui.listeners;

import android.os.Handler;
import android.view.View;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import app.tasks.ViewRunnable;
import app.logging.Logger2;

public final class BackOrDelayClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public BackOrDelayClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((AdvancedFeedbackActivity.ImageAdapter) target).outer.pickImage();
                return;
            default:
                final VideoBottomBarView bottomBarView = (VideoBottomBarView) target;
                Logger2 logger2 = VideoBottomBarView.LOGGER;
                new Handler().postDelayed(new ViewRunnable(bottomBarView, 2), 200);
                return;
        }
    }
}
