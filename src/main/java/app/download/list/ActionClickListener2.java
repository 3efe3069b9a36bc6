/*
 * Routes one click to one of three actions chosen by action, casting target to the type that
 * action expects. Action 0 goes from a HistoryMoreViewHolder to its adapter's historyModel and,
 * when that is set, starts PlayHistoryActivity with "is_in_vault" set to 1 or 0 from the
 * presenter's compactMode. Action 1 empties the URL field of an
 * AddOnlineRecommendationDialogFragment. Any other value calls the VideoListHeaderView's
 * clickCallback if one is set. A target of the wrong type for its action throws ClassCastException
 * on click.
 */
package app.download.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui2.WebBrowserHomeFragment;
import app.ui.helpers.VideoListHeaderView;
import app.callback4.Callback;
import com.selsarel.main.ui.activity.PlayHistoryActivity;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener2(Object target, int i) {
        this.action = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                PlayHistoryAdapter2 playHistoryAdapter2 = ((PlayHistoryAdapter2.HistoryMoreViewHolder) target).adapter;
                PresenterRef presenterRef = playHistoryAdapter2.historyModel;
                if (presenterRef != null) {
                    DownloadedVideoAdapter downloadedVideoAdapter = presenterRef.presenter;
                    Context context = downloadedVideoAdapter.context;
                    Intent intent = new Intent(context, PlayHistoryActivity.class);
                    boolean compactMode = downloadedVideoAdapter.compactMode;
                    intent.putExtra("is_in_vault", compactMode ? 1 : 0);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 1:
                ((WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment) target).urlInput.setText("");
                return;
            default:
                VideoListHeaderView videoListHeaderView = (VideoListHeaderView) target;
                Callback callback = videoListHeaderView.clickCallback;
                if (callback != null) {
                    callback.onFinish();
                    return;
                }
                return;
        }
    }
}
