package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.welvelix.common.permissionguide.view.CommonGuideBottomDialogView;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.mvp.base.Presenter;

/**
 * Bottom guide shown over a system settings screen (Huawei and MIUI permission pages): the tips
 * text, and below it the item to look for (the app itself, or a setting such as the floating
 * notification) as a switch that animates to on, showing the user what to turn on.
 */
public class CommonAnimGuideEnableDialogActivity extends ThemedBaseActivity<Presenter> {

    /**
     * @param isAppItem true when the item to enable is the app's own entry in a list
     * @param tips      the guide text (HTML allowed)
     * @param itemName  the label of the item to enable
     */
    public static void show(Activity activity, boolean isAppItem, String tips, String itemName) {
        Intent intent = new Intent(activity, CommonAnimGuideEnableDialogActivity.class);
        intent.putExtra("is_app_item", isAppItem);
        intent.putExtra("tips", tips);
        intent.putExtra("item_name", itemName);
        activity.startActivity(intent);
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(oneplayer.local.web.video.player.downloader.vault.R.anim.guide_dialog_fade_in, 0);
        setContentView(oneplayer.local.web.video.player.downloader.vault.R.layout.activity_common_guide_dialog);
        CommonGuideBottomDialogView dialogView = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.v_common_guide_bottom_dialog);
        dialogView.setOnPrimaryButtonClicked(this::finish);

        String tips = getIntent().getStringExtra("tips");
        // Nothing to show: close at once instead of showing a blank guide.
        if (TextUtils.isEmpty(tips)) {
            finish();
            return;
        }
        String itemName = getIntent().getStringExtra("item_name");
        SwitchCompat itemSwitch = null;
        if (!TextUtils.isEmpty(itemName)) {
            itemSwitch = new SwitchCompat(this);
            itemSwitch.setText(itemName);
            itemSwitch.setChecked(false);
            // The app's own entry shows the launcher icon before its name, as in the system list.
            if (getIntent().getBooleanExtra("is_app_item", false)) {
                Drawable icon = getDrawable(oneplayer.local.web.video.player.downloader.vault.R.mipmap.ic_launcher);
                if (icon != null) {
                    int size = Math.round(32 * getResources().getDisplayMetrics().density);
                    icon.setBounds(0, 0, size, size);
                    itemSwitch.setCompoundDrawablesRelative(icon, null, null, null);
                }
            }
            // Only the animation turns it on; the user cannot toggle the picture.
            itemSwitch.setClickable(false);
            final SwitchCompat animated = itemSwitch;
            itemSwitch.postDelayed(() -> animated.setChecked(true), 800L);
        }
        dialogView.showGuide(itemSwitch, tips);
        getOnBackPressedDispatcher().addCallback(this, new CommonGuideDialogActivity.BackPressBlocker(true));
    }
}
