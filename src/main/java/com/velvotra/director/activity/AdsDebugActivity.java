package com.velvotra.director.activity;

import android.os.Bundle;

import app.license.LicenseManager;
import app.torvetor.ItemAdapter;
import app.torvetor.KeyValueListItemView;
import app.torvetor.TorveTorItemView;

import com.velvotra.director.VelvoTraDirector;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.torvetor.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The ad library's debug screen, opened from the developer menu: it shows the ad state read-only
 * (licence and consent as the ad director sees them) and changes nothing.
 */
public class AdsDebugActivity extends ThemedBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same views as the licence debug screen: a title bar and one list.
        setContentView(R.layout.activity_license_debug);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleText(TitleBar.TitleMode.View, "Ads Debug");
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, v -> finish());
        configure.apply();

        List<TorveTorItemView> list = new ArrayList<>();
        list.add(new KeyValueListItemView(this, "Pro (no ads)",
                String.valueOf(LicenseManager.getInstance().isPro())));
        list.add(new KeyValueListItemView(this, "Can Request Ads (UMP)",
                String.valueOf(VelvoTraDirector.canRequestAdsByUmp())));

        TorveTor torveTor = findViewById(R.id.tlv_diagnostic);
        torveTor.setAdapter(new ItemAdapter(list));
    }
}
