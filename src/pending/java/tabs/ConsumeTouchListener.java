package tabs;

import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;

public final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only loads the shared tab logger; every touch is consumed
        Logger2 logger = TabController.logger;
        return true;
    }
}
