package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ThinkBottomSheetDialogFragment;

import app.defaults.AppHelper;
import app.logging.Logger2;
import app.mvp.base.Presenter;

/**
 * Asks the user to make this app the default browser. The browser tabs prompt it on their own a
 * few times (showAutoPromptIfNeeded); the accelerate screen starts it for a result.
 */
public class SetAsDefaultActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 LOG = new Logger2("SetAsDefaultActivity");

    // The browser prompts on its own at most this many times, at least a day apart.
    private static final long MAX_AUTO_PROMPT_TIMES = 3;
    private static final long AUTO_PROMPT_INTERVAL = 24 * 60 * 60 * 1000L;

    public CheckBox neverShowCheckBox;

    private final ActivityResultLauncher<Intent> mDefaultAppsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // The settings screen gives no useful result code; the default browser is checked instead.
                // The accelerate screen reads result_action.
                if (AppHelper.isDefaultBrowser(this)) {
                    LOG.debug("Set as default browser");
                    setResult(Activity.RESULT_OK, new Intent().putExtra("result_action", "has_set_as_default_browser"));
                    finish();
                }
            });

    /**
     * Opens the prompt when the app is not the default browser, the user did not ask never to see
     * it again, and the auto prompt has not run out of times or ran less than a day ago.
     */
    public static void showAutoPromptIfNeeded(Context context) {
        if (!AppRemoteConfigHelper.isSetDefaultBrowserEnabled() || AppHelper.isDefaultBrowser(context)
                || ConfigHost.shouldSetAsDefaultBrowserNeverShow(context)) {
            return;
        }
        long promptTimes = ConfigHost.getPromptSetAsDefaultBrowserTimes(context);
        long now = System.currentTimeMillis();
        if (promptTimes >= MAX_AUTO_PROMPT_TIMES
                || now - ConfigHost.getLastShowSetDefaultBrowserTime(context) < AUTO_PROMPT_INTERVAL) {
            return;
        }
        LOG.debug("Auto prompt set as default browser, times: " + (promptTimes + 1));
        ConfigHost.setPromptSetAsDefaultBrowserTimes(context, promptTimes + 1);
        ConfigHost.setLastShowSetDefaultBrowserTime(context, now);
        Intent intent = new Intent(context, SetAsDefaultActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_default);

        neverShowCheckBox = findViewById(R.id.cb_never_show);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            // The never-show choice is stored only when the box is ticked.
            if (neverShowCheckBox.isChecked()) {
                ConfigHost.setSetAsDefaultBrowserNeverShow(this, true);
            }
            finish();
        });
        findViewById(R.id.btn_set_as_default).setOnClickListener(v -> AppHelper.openDefaultBrowserSettings(this, mDefaultAppsLauncher));
        findViewById(R.id.tv_how_to_set).setOnClickListener(v ->
                new SetAsDefaultBrowserGuideBottomDialogFragment().showSafely(this, "SetAsDefaultBrowserGuideBottomDialogFragment"));

        // Opened from the accelerate screen, a rewarded video is offered in place of the setting.
        View watchVideoButton = findViewById(R.id.btn_watch_video);
        if ("accelerate".equals(getIntent().getStringExtra("source"))) {
            watchVideoButton.setVisibility(View.VISIBLE);
            watchVideoButton.setOnClickListener(v -> {
                Intent intent = new Intent();
                // The caller reads result_action to start the rewarded video after this screen
                // closes with RESULT_OK.
                intent.putExtra("result_action", "watch_rewarded_video");
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
        }
    }

    /**
     * Tells how to pick this app in the system's list of browsers.
     */
    public static class SetAsDefaultBrowserGuideBottomDialogFragment extends ThinkBottomSheetDialogFragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_set_as_default_browser_guide, container, false);
            view.findViewById(R.id.btn_got_it).setOnClickListener(v -> dismiss());
            return view;
        }
    }
}
