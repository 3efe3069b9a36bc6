/*
 * Dialog reminding the user to log in to an app whose name comes from arguments. Creating the view
 * logs and tracks a login-start event with that name. It wires OK to ActionClickListener6 and
 * close to DialogClickListener2, and puts the app name into both text lines.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;
import app.ui.sheet.BaseDialogFragment;
import app.mvp.base.Presenter;
import app.music.ui.MusicAnalytics;
import app.ui.listeners.DialogClickListener2;
import app.ui2.ActionClickListener6;
import app.web.AnalyticsReporter;
import oneplayer.local.web.video.player.downloader.vault.R;

public class RemindLoginDialogFragment extends BaseDialogFragment<Presenter> {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_remind_login, container);
        String app_name = null;
        if (getArguments() != null) {
            app_name = getArguments().getString("app_type_name");
        }

        AnalyticsReporter.getInstance().getClass();
        String logMessage = "startLogin. app = " + app_name;
        AnalyticsReporter.logger.info(logMessage);
        // The event is sent each time the view is created, including when app_name is null.
        MusicAnalytics.logEvent("app", app_name, EventTracker.getInstance(), "detect_url_from_app_login_start_v1");
        View btn_ok = view.findViewById(R.id.btn_ok);
        View btn_close = view.findViewById(R.id.btn_close);
        btn_ok.setOnClickListener(new ActionClickListener6(this, 1));
        btn_close.setOnClickListener(new DialogClickListener2(this, 2));

        // With no name, the layout's own texts are kept, since both strings take the name as a
        // format argument.
        if (app_name != null) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(getString(R.string.download_login_remind_context_one, app_name));
            ((TextView) view.findViewById(R.id.tv_message)).setText(getString(R.string.download_login_remind_context_two, app_name));
        }

        return view;
    }

}
