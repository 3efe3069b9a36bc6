/*
 * Click listener keyed by type, holding a target and one data value. Type 0 treats the target as
 * the feedback ImageAdapter and the data as an image Uri, and opens that image in an external
 * viewer. Other types do nothing.
 */
package feedback.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;


public final class MultiActionClickListener implements View.OnClickListener {
    public final Comparable data;
    public final Object target;
    public final int type;

    public MultiActionClickListener(Object target, Comparable data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                final AdvancedFeedbackActivity.ImageAdapter adapter = (AdvancedFeedbackActivity.ImageAdapter) target;
                // Uri implements Comparable, so it fits the data field; a value that is not a Uri
                // throws ClassCastException here.
                final Uri uri = (Uri) data;
                // The adapter's outer activity is the Context that starts the viewer.
                final Context context = adapter.outer;
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setDataAndType(uri, "image/*");
                // The read grant lets a viewer in another app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                return;
            default:
                // A video bottom bar action half merged in here (other types) is created nowhere
                // and names a handler the bar no longer has: dropped.
                return;
        }
    }
}
