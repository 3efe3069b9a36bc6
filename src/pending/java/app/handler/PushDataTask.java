package app.handler;

import android.content.Context;

import app.media.helper.PushDataParser;

import com.selsarel.application.MainApplication;

import org.json.JSONObject;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

/**
 * Parses one push payload; it is posted to the main looper.
 */
public final class PushDataTask implements Runnable {
    public final Context context;
    public final JSONObject actionType;
    public final String actionData;
    public final String pushSource;
    public final boolean highPriority;

    /**
     * The parameter order differs from the field names: type goes to pushSource, originalJson to
     * actionType.
     */
    public PushDataTask(final Context context, final String type, final String data, final JSONObject originalJson, final boolean showMsg) {
        this.context = context;
        this.pushSource = type;
        this.actionData = data;
        this.actionType = originalJson;
        this.highPriority = showMsg;
    }

    @Override
    public final void run() {
        final Context b = this.context;
        final PushDataParser parser = new PushDataParser(b);
        final Logger2 logger = PushDataParser.LOG;
        // A parse failure is logged and reported but does not stop the task.
        try {
            logger.debug("Parse data:" + this.actionType);
            parser.parse(this.pushSource, this.actionData, this.actionType);
        } catch (Exception e) {
            logger.error("Parse json data failed", e);
            ThinkCrashlytics.getInstance().logException(e);
        }
        // The completion hook runs whether or not parsing succeeded.
        if (this.highPriority) {
            ((MainApplication) AppContext.context).getClass();
            MainApplication.onPushDataHandled(b);
        }
    }
}
