package background;

import android.content.Context;
import android.content.Intent;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;

/**
 * Builds the Intent that reopens the app's video player on the playback that goes on in the
 * background; the player then takes the background controller's playlist ("open_as_background").
 */
public class BackgroundIntentFactory {

    public static Intent create(Context context) {
        Intent intent = new Intent(context, LocalVideoPlayerActivity.class);
        intent.putExtra("open_as_background", true);
        return intent;
    }
}
