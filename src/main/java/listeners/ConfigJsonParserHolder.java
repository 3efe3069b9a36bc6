package listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.MainActivity;

/**
 * Result callback MainActivity registers at creation for a screen started for a result; only the
 * result code is logged.
 */
public final class ConfigJsonParserHolder implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public ConfigJsonParserHolder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity.logger.debug("onActivityResult, resultCode: " + result.getResultCode());
    }
}
