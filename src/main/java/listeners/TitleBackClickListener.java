package listeners;

import android.app.Activity;
import android.view.View;

/**
 * Back button of a title bar: closes the activity.
 */
public final class TitleBackClickListener implements View.OnClickListener {
    public final Activity activity;

    public TitleBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
