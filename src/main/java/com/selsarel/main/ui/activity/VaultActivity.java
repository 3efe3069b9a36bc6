/*
 * Vault screen that hosts one DownloadedParentFragment, created with "IsLocked" set to true,
 * inside fragment_container_view. On creation it applies the "allow_screenshot" preference to the
 * window, parses the display-mode JSON, and records on first visit that the vault has been
 * entered. A child result that asks to open the browser is handed up to this activity's caller,
 * and the vault then closes.
 */
package com.selsarel.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.media.helper.AnalyticsTracker;
import app.ui2.DownloadedParentFragment;
import app.media.ViewCountConfig;
import app.mvp.base.Presenter;
import app.logging.Logger2;
import app.prefs.SharedPreferencesHelper;

import oneplayer.local.web.video.player.downloader.vault.R;

public class VaultActivity extends VDBaseActivity<Presenter> {
    public static final Logger2 LOG16 = Logger2.createLogger(VaultActivity.class);
    public DownloadedParentFragment lockFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesHelper config = AnalyticsTracker.config;
        // "allow_screenshot" defaults to true, so the window becomes secure only when the user has
        // turned screenshots off.
        if (!config.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_vault);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsLocked", true);
        this.lockFragment = new DownloadedParentFragment();
        this.lockFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // The fragment is added under the tag "DownloadedParentListFragment", and the tag is how
        // it can be found again later.
        transaction.add(R.id.fragment_container_view, this.lockFragment, "DownloadedParentListFragment");
        transaction.commit();

        ViewCountConfig viewCountConfig = new ViewCountConfig();
        String jsonString = AnalyticsTracker.getDisplayModeJson(this);
        viewCountConfig.parseJson(jsonString);
        // The flag is written only once. Later visits find it already true and skip the write.
        if (!config.getBoolean(this, "has_enter_vault", false)) {
            config.putBoolean(this, "has_enter_vault", true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LOG16.debug("VaultActivity :requestCode " + requestCode + " resultCode " + resultCode);
        // Only a successful result whose extra "fragment_result_bundle_key_start_open_browser" is
        // set is forwarded, with the same Intent, to this activity's caller before closing. super
        // still runs after this check, so fragments also get the result.
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("fragment_result_bundle_key_start_open_browser") != null) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
