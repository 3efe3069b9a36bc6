package com.welvelix.license.ui.activity;

import android.os.Bundle;

import app.license.identity.LicenseStorage;
import app.torvetor.ItemAdapter;
import app.torvetor.TorveTorItemView;
import app.ui.clicks.ActionClickListener;
import app.ui.clicks.LicenseDebugTabListener;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.torvetor.TextToggleItemView;
import com.welvelix.common.ui.torvetor.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The licence library's debug screen, opened from the developer menu. Its toggles are handled by
 * LicenseDebugTabListener (position 2: check the licence every time the main UI opens); the back
 * button by ActionClickListener action 0.
 */
public class LicenseDebugActivity extends ThemedBaseActivity {

    public static final int ITEM_ID_ALWAYS_CHECK_LICENSE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_debug);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, "License Debug");
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new ActionClickListener(this, 0));
        configure.apply();

        setupDebugItems();
    }

    /**
     * (Re)builds the list; toggle states are read from the licence preferences each time, so a
     * changed value shows after the listener calls this again.
     */
    public final void setupDebugItems() {
        List<TorveTorItemView> list = new ArrayList<>();
        // The stored key ends with a space; MainPresenter reads the same key.
        TextToggleItemView alwaysCheckItem = new TextToggleItemView(this, ITEM_ID_ALWAYS_CHECK_LICENSE,
                "Always Check License When Enter Main UI",
                LicenseStorage.licensePrefs.getBoolean(this, "always_check_license_when_enter_main_ui ", false));
        alwaysCheckItem.setToggleButtonClickListener(new LicenseDebugTabListener(this));
        list.add(alwaysCheckItem);

        TorveTor torveTor = findViewById(R.id.tlv_diagnostic);
        torveTor.setAdapter(new ItemAdapter(list));
    }
}
