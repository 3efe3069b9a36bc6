/*
 * Settings screen that builds its rows as a flat list of header, switch, text, divider and
 * section-end items and shows them through a SettingsAdapter in a vertical RecyclerView. The list
 * is rebuilt from stored preferences, license state, fingerprint support and consent status each
 * time the activity starts, and again after the lock-disable result, so rows appear or vanish to
 * match current state. Each row carries a listener object built with this activity, and that
 * listener handles the tap. Request codes 101 and 102 return through onActivityResult. The
 * permission helper is registered in onCreate and unregistered in onDestroy.
 */
package com.selsarel.main.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.selsarel.main.ui.presenter.SettingPresenter;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter2;

import app.download.list.SettingsAdapter;
import contract.SettingPresenterContract;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.FingerprintController;
import app.web.WebConfig;
import com.velvotra.director.InterstitialAdController;
import app.defaults.AppHelper;
import app.license.LicenseManager;
import app.ui.listeners.ChooseLanguageOptionListener;
import app.ui.listeners.DarkModeOptionListener;
import app.ui.listeners.FeedbackNavigationCallback;
import app.ui.listeners.FingerprintSwitchListener;
import app.ui.listeners.MultiActionClickListener5;
import app.ui.listeners.MultiEventHandler;
import app.ui.listeners.PasswordDialogShowListener;
import app.ui.listeners.PlaybackHistoryToggleListener;
import app.ui.listeners.PrivacyOptionsCallback;
import app.ui.listeners.PrivacyPolicyNavigationCallback;
import app.ui.listeners.SettingsAudioCallbackHandler;
import app.ui.listeners.SettingsClickListener;
import app.ui.listeners.SettingsResultHandler;
import listeners.ShareOptionListener;
import app.ui.listeners.UpgradeNavigationCallback;
import listitem.ListItem;
import app.permission.RuntimePermissionHelper;
import app.logging.Logger2;
import app.prefs.SharedPreferencesHelper;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(SettingPresenter.class)
public class SettingActivity extends VDBaseActivity<SettingPresenterContract> {
    public static final Logger2 LOG = new Logger2("SettingActivity");
    public RecyclerView recyclerView;
    /**
     * Raw list that is replaced on every buildSettingItems call; it holds the rows last handed to
     * the adapter.
     */
    public ArrayList items;
    /**
     * RuntimePermissionHelper built with the app name string; it is registered at the end of
     * onCreate and unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    public RuntimePermissionHelper progressDialog;
    /**
     * Registered in onCreate because the Activity Result API needs registration before the
     * activity is started; results go to SettingsResultHandler.
     */
    public ActivityResultLauncher<Intent> intentLauncher;
    /**
     * Replaced by a fresh adapter on every refreshSettingList call.
     */
    public SettingsAdapter adapter;

    public static void startSettingActivity(@NonNull FragmentActivity activity) {
        // The settings screen is started only from onFlowFinished, so it opens after the
        // interstitial flow for placement I_OpenSetting has ended.
        InterstitialAdController.getInstance().showInterstitial(activity, "I_OpenSetting", new InterstitialAdController.Callback() {
            @Override
            public void onFlowFinished() {
                activity.startActivity(new Intent(activity, SettingActivity.class));
            }
        });
    }

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Turns each byte into two uppercase hex digits, high nibble first; an empty array gives an
     * empty string.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Masking before the shift strips sign extension, so a negative byte still maps into
            // DIGITS. For example, byte -1 gives (0xFFFFFFFF & 0xF0) >> 4 = 15, which is 'F', and
            // 0x3A gives 3, then 10 → "3A".
            stringBuilder.append(DIGITS[(b & 0xF0) >> 4]);
            stringBuilder.append(DIGITS[b & 0xF]);
        }
        return stringBuilder.toString();
    }

    /**
     * Rows are added in display order, and the sections are video, vault and other. Dividers go
     * only between rows, and an ActionItem follows each section's last row before the next header.
     */
    public final List<ListItem> buildSettingItems() {
        this.items = new ArrayList();
        items.add(new SettingsAdapter.HeaderItem(getString(R.string.video)));

        SharedPreferences rememberPositionConfig = getSharedPreferences("th_video_player_config", MODE_PRIVATE);
        // When the key has never been written, the switch reads true, so remembering the position
        // is on by default.
        SettingsAdapter.SwitchItem rememberLastPosition = new SettingsAdapter.SwitchItem(getString(R.string.remember_last_play_position), rememberPositionConfig == null ? true : rememberPositionConfig.getBoolean("auto_play_last_position_enabled", true), "", new SettingsAudioCallbackHandler(this));
        items.add(rememberLastPosition);
        items.add(new SettingsAdapter.DividerItem());

        SharedPreferences touchControlConfig = getSharedPreferences("th_video_player_config", MODE_PRIVATE);
        // Reads the same player config file as the row above, under its own key, and this also
        // defaults to on.
        SettingsAdapter.SwitchItem enableTouchControl = new SettingsAdapter.SwitchItem(getString(R.string.enable_touch_control), touchControlConfig == null ? true : touchControlConfig.getBoolean("touch_control_enabled", true), "", new SettingsClickListener(this));
        items.add(enableTouchControl);

        SharedPreferencesHelper config = AnalyticsTracker.config;
        // The playback-history switch defaults to off when the key is unset.
        SettingsAdapter.SwitchItem showPlaybackHistory = new SettingsAdapter.SwitchItem(getString(R.string.show_playback_history), config.getBoolean(this, "show_playback_history", false), "", new PlaybackHistoryToggleListener(this));
        items.add(showPlaybackHistory);

        items.add(new SettingsAdapter.ActionItem());

        items.add(new SettingsAdapter.HeaderItem(getString(R.string.vault)));

        // Reads "enable_lock" here and again just below. The extra vault rows exist only while the
        // lock is on, so toggling it changes the list only after the next rebuild.
        SettingsAdapter.SwitchItem enableLock = new SettingsAdapter.SwitchItem(getString(R.string.enable_lock), config.getBoolean(SettingActivity.this, "enable_lock", false), "", new MultiEventHandler(this));
        items.add(enableLock);

        if (config.getBoolean(SettingActivity.this, "enable_lock", false)) {
            // Both checks must pass, support and an enrolled fingerprint. Otherwise neither the
            // fingerprint switch nor the divider in front of it is added.
            if (FingerprintController.getInstance(SettingActivity.this).isFingerprintSupported(SettingActivity.this)) {
                if (FingerprintController.getInstance(SettingActivity.this).isFingerprintRegistered(SettingActivity.this)) {
                    items.add(new SettingsAdapter.DividerItem());

                    SettingsAdapter.SwitchItem enableFingerLock = new SettingsAdapter.SwitchItem(getString(R.string.enable_fingerprint_lock), config.getBoolean(SettingActivity.this, "FingerPrintUnlock", false), "", new FingerprintSwitchListener(this));
                    items.add(enableFingerLock);
                }
            }

            items.add(new SettingsAdapter.DividerItem());

            SettingsAdapter.TextItem modifyPin = new SettingsAdapter.TextItem(getString(R.string.modify_pin), "");
            modifyPin.callback = new SetPasscodeListener(this);
            items.add(modifyPin);

            items.add(new SettingsAdapter.DividerItem());

            SettingsAdapter.TextItem retrievePassword = new SettingsAdapter.TextItem(getString(R.string.retrieve_password), "");
            retrievePassword.callback = new LockPasscodeListener(this);
            items.add(retrievePassword);
        }

        items.add(new SettingsAdapter.ActionItem());

        items.add(new SettingsAdapter.HeaderItem(getString(R.string.setting_other)));

        // The premium row and its divider are added only when isDefaultLicensed returns true.
        if (LicenseManager.getInstance().isDefaultLicensed()) {
            SettingsAdapter.TextItem myPremium = new SettingsAdapter.TextItem(getString(R.string.my_premium), "");
            myPremium.callback = new UpgradeNavigationCallback(this);
            items.add(myPremium);

            items.add(new SettingsAdapter.DividerItem());
        }

        // This switch shows AnalyticsTracker.isScreenshotAllowed, while onCreate reads the
        // "allow_screenshot" preference directly.
        boolean allowScreenshot = AnalyticsTracker.isScreenshotAllowed(getApplicationContext());
        SettingsAdapter.SwitchItem allowScreenshot1 = new SettingsAdapter.SwitchItem(getString(R.string.allow_screenshot), allowScreenshot, getString(R.string.describe_allow_screen), new MultiCallbackAdapter2(this));
        items.add(allowScreenshot1);

        items.add(new SettingsAdapter.DividerItem());

        // Default 3 when unset. Values 1, 2 and 3 map to off, on and follow system, and any other
        // stored value leaves the summary text empty.
        int darkMode = config.getInt(this, 3, "dark_mode");
        String mode = "";
        switch (darkMode) {
            case 1:
                mode = getString(R.string.th_torvetor_item_toggle_off);
                break;
            case 2:
                mode = getString(R.string.th_torvetor_item_toggle_on);
                break;
            case 3:
                mode = getString(R.string.follow_system);
                break;
        }
        SettingsAdapter.TextItem size = new SettingsAdapter.TextItem(getString(R.string.dark_mode), mode);
        size.arrowVisible = true;
        size.callback = new DarkModeOptionListener(this);
        items.add(size);

        items.add(new SettingsAdapter.DividerItem());

        // A null language is passed straight to getLocaleDisplayName when no language has been
        // chosen.
        String lang = config.getString(getApplicationContext(), "language", null);
        String displayName = AppHelper.getLocaleDisplayName(lang);
        SettingsAdapter.TextItem language = new SettingsAdapter.TextItem(getString(R.string.change_language), displayName);
        language.arrowVisible = true;
        language.callback = new ChooseLanguageOptionListener(this);
        items.add(language);

        items.add(new SettingsAdapter.DividerItem());

        SettingsAdapter.TextItem share = new SettingsAdapter.TextItem(getString(R.string.setting_share), "");
        share.arrowVisible = true;
        share.callback = new ShareOptionListener(this);
        items.add(share);

        items.add(new SettingsAdapter.DividerItem());

        SettingsAdapter.TextItem feedbackItem = new SettingsAdapter.TextItem(getString(R.string.feedback), "");
        feedbackItem.arrowVisible = true;
        feedbackItem.callback = new FeedbackNavigationCallback(this);
        items.add(feedbackItem);

        items.add(new SettingsAdapter.DividerItem());

        SettingsAdapter.TextItem privacyPolicy = new SettingsAdapter.TextItem(getString(R.string.setting_privacy_policy), "");
        privacyPolicy.arrowVisible = true;
        privacyPolicy.callback = new PrivacyPolicyNavigationCallback(this);
        items.add(privacyPolicy);

        items.add(new SettingsAdapter.DividerItem());

        // The privacy options row and its divider appear only when the consent SDK reports that
        // privacy options are REQUIRED.
        if (UserMessagingPlatform.getConsentInformation(this).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            SettingsAdapter.TextItem privacyOptions = new SettingsAdapter.TextItem(getString(R.string.privacy_options), "");
            privacyOptions.arrowVisible = true;
            privacyOptions.callback = new PrivacyOptionsCallback(this);
            items.add(privacyOptions);

            items.add(new SettingsAdapter.DividerItem());
        }

        // The version row is always last, and its tap goes to DeveloperEntryListener.
        SettingsAdapter.TextItem version = new SettingsAdapter.TextItem(getString(R.string.setting_version), "2.5.4");
        version.callback = new DeveloperEntryListener(this);
        items.add(version);

        return items;
    }

    /**
     * A new adapter and layout manager are created on every call, so the list is redrawn from
     * scratch with freshly built items rather than updated in place.
     */
    public final void refreshSettingList() {
        adapter = new SettingsAdapter();
        // Numbers 0 to 5 each select one row layout for the adapter.
        adapter.registerLayout(0, R.layout.item_setting_header);
        adapter.registerLayout(1, R.layout.item_setting_switch);
        adapter.registerLayout(2, R.layout.item_setting_text);
        adapter.registerLayout(3, R.layout.item_setting_end_line);
        adapter.registerLayout(4, R.layout.item_setting_dividing_line);
        adapter.registerLayout(5, R.layout.item_setting_dividing_line_light);

        List<ListItem> settingList = buildSettingItems();
        adapter.setItems(settingList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 on success opens SetSecurityActivity. "security_way" is 2 when a safety email
        // is stored, 1 when only a security question is stored, and the extra is left out when
        // neither is stored.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, SetSecurityActivity.class);
                String safetyEmail = ConfigHost.getSafetyEmail(this);
                if (!TextUtils.isEmpty(safetyEmail)) {
                    intent.putExtra("security_way", 2);
                } else {
                    String securityQuestionInfo = ConfigHost.getSecurityQuestionInfo(this);
                    if (!TextUtils.isEmpty(securityQuestionInfo)) {
                        intent.putExtra("security_way", 1);
                    }
                }
                startActivity(intent);
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                ConfigHost.setLockEnabled(this, false);
            }
            refreshSettingList();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "allow_screenshot" defaults to true, so the window is made secure only when that
        // preference holds false.
        if (!AnalyticsTracker.config.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_setting);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configure configure = titleBar.getConfigure();
        // The shared configure object is reset first, so title settings from earlier use do not
        // carry over.
        configure.reset();
        configure.setTitleText(TitleBar.TitleMode.View, R.string.settings);
        configure.setTitleTypeface(TitleBar.TitleMode.View, WebConfig.Typefaces.mediumTypeface);
        configure.setTitleTextColor(getColor(R.color.text_common_color_first));
        configure.setTitleButtonColor(getColor(R.color.text_common_color_first));
        // The back button's tap goes to MultiActionClickListener5 with action 0.
        configure.showBackButton(R.drawable.ic_vector_backward_enabled, new MultiActionClickListener5(this, 0));
        configure.setBackgroundColor(getColor(R.color.transparent));
        configure.setElevation(0.0f);
        configure.apply();
        recyclerView = (RecyclerView) findViewById(R.id.rv_setting);
        // Registered during onCreate, as the Activity Result API requires, before the activity
        // starts.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsResultHandler(this));
        progressDialog = new RuntimePermissionHelper(this, R.string.app_name);
        progressDialog.register();
    }

    @Override
    public final void onDestroy() {
        // The permission helper is unregistered and fingerprint identification is stopped before
        // super.onDestroy runs.
        progressDialog.unregister();
        FingerprintController.getInstance(this).stopIdentify();
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Rebuilds the rows on every start, so values changed on other screens show when the user
        // returns.
        refreshSettingList();
    }

    /**
     * Dialog with a single masked text field and one OK button, hosted by SettingActivity.
     */
    public static class DeveloperSettingFragment extends ThinkDialogFragment.InActivity<SettingActivity> {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            final MaterialEditText editTextPassword = new MaterialEditText(requireActivity());
            editTextPassword.setMetTextColor(requireActivity().getColor(R.color.th_dialog_content_text));
            editTextPassword.setHintTextColor(requireActivity().getColor(R.color.th_text_quaternary));
            editTextPassword.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            editTextPassword.setHint("Hello?");
            editTextPassword.setFloatingLabelText(null);
            editTextPassword.setSingleLine(true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Horizontal and vertical margins use the dialog content padding dimensions, so the
            // field lines up with the message text.
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal), getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical), getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal), getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            editTextPassword.setLayoutParams(params);
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setView(editTextPassword);
            builder.setMessage("Should I open the door for you?");
            // The OK button gets no listener here. The show listener receives the dialog, this
            // fragment and the field.
            builder.setPositiveButton(R.string.ok, null);

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new PasswordDialogShowListener(dialog, this, editTextPassword));
            return dialog;
        }
    }
}
