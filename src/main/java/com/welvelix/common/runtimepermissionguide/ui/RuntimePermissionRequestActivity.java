/*
 * Runs a runtime-permission request for the permissions passed in the launch intent, and reports
 * the outcome as a package-scoped local broadcast before finishing. startPermissionRequest packs
 * the options into extras. onCreate finishes at once with success if every permission is already
 * held; otherwise it builds the UI and either shows a non-cancelable rationale dialog or calls
 * requestRuntimePermissions directly. That method either asks the system or, when any permission's
 * group is remembered as "don't ask again" in the "runtime_permission" preferences, opens the app
 * settings page and then a guide activity. Both the system callback and the return from settings
 * end in finishWithResult, which clears those remembered flags on success;
 * onRequestPermissionsResult sets them.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.view.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logging.Logger2;
import app.permission.RuntimePermissionHelper;
import app.permission.guide.FinishActivityListener;
import app.permission.guide.RetryPermissionListener;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Lives for one request: it finishes on every path that reaches a result, so its fields never
 * carry over between requests.
 */
public class RuntimePermissionRequestActivity extends ThemedBaseActivity {

    public static final Logger2 LOG = new Logger2("RuntimePermissionRequestActivity");
    public String suggestDialogTitle;
    public String suggestDialogMessage;
    /**
     * Filled either by onCreate when everything is already held or by onRequestPermissionsResult;
     * both lists stay empty when the result comes back from the settings page.
     */
    public ArrayList grantedPermissions;
    public ArrayList deniedPermissions;
    /**
     * Holds permission names; each one is mapped to its group by
     * RuntimePermissionHelper.groupForPermission to build the preference keys.
     */
    public String[] permissionGroups;
    /**
     * Used as a string resource id: it becomes the title-bar text and the dialog's title argument.
     */
    public int fromActivity;

    /**
     * background_color is always 0 here, so onCreate never recolors the content for requests
     * started this way. The title and message extras are added only when non-empty, so onCreate
     * sees blank values as absent.
     */
    public static void startPermissionRequest(final Context context, final String[] permissionGroups, final int fromActivity, final boolean showTips, final boolean isTransparent, final String suggestDialogTitle, final String suggestDialogMessage) {
        final Intent intent = new Intent(context, RuntimePermissionRequestActivity.class);
        intent.putExtra("key_from_activity", fromActivity);
        intent.putExtra("key_permission_groups", permissionGroups);
        intent.putExtra("background_color", 0);
        intent.putExtra("show_suggestion_dialog", showTips);
        intent.putExtra("transparent_mode", isTransparent);
        if (!TextUtils.isEmpty(suggestDialogTitle)) {
            intent.putExtra("suggest_dialog_title", suggestDialogTitle);
        }
        if (!TextUtils.isEmpty(suggestDialogMessage)) {
            intent.putExtra("suggest_dialog_message", suggestDialogMessage);
        }
        // From an activity, the launch transition is disabled so the request screen appears
        // without animation.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            // A non-Activity context needs Intent.FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Receivers registered with LocalBroadcastManager for "<package>.RUNTIME_PERMISSION_RESULT"
     * get both lists and the overall flag; the activity then finishes whatever the result.
     */
    public final void finishWithResult(final boolean isAllPermissionGranted) {
        final Intent intent = new Intent(getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        intent.setPackage(getPackageName());
        intent.putStringArrayListExtra("granted_runtime_permission", this.grantedPermissions);
        intent.putStringArrayListExtra("denied_runtime_permission", this.deniedPermissions);
        intent.putExtra("permission_request_result", isAllPermissionGranted);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (isAllPermissionGranted) {
            // Granted now, so clear the remembered "don't ask again" state
            for (final String permission : this.permissionGroups) {
                // The key is per group, so two permissions from the same group reset the same flag
                // twice, which is harmless.
                final String key = "choose_always_denied_".concat(RuntimePermissionHelper.groupForPermission(permission).name);
                final SharedPreferences sharedPreferences = getSharedPreferences("runtime_permission", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor;
                if (sharedPreferences == null) {
                    editor = null;
                } else {
                    editor = sharedPreferences.edit();
                }
                if (editor != null) {
                    editor.putBoolean(key, false);
                    editor.apply();
                }
            }
        }
        finish();
    }

    /**
     * Checks the permissions in order and stops at the first whose group flag is true; a single
     * flagged group sends the whole set to the settings page instead of the system prompt.
     */
    public final void requestRuntimePermissions() {
        boolean alwaysDenied = false;
        String[] strArr = this.permissionGroups;
        int index = 0;
        while (true) {
            if (index < strArr.length) {
                final String key = "choose_always_denied_".concat(RuntimePermissionHelper.groupForPermission(strArr[index]).name);
                final SharedPreferences sharedPreferences = getSharedPreferences("runtime_permission", Context.MODE_PRIVATE);
                if (sharedPreferences != null && sharedPreferences.getBoolean(key, false)) {
                    alwaysDenied = true;
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        if (!alwaysDenied) {
            // The system reports back through onRequestPermissionsResult with this same request
            // code.
            ActivityCompat.requestPermissions(this, this.permissionGroups, 11145);
            return;
        }
        // The system no longer shows the permission prompt, so open the app's settings page instead
        startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null)).addCategory("android.intent.category.DEFAULT"), 11145);
        // Groups, not names, are handed to the guide activity; the ArrayList goes in as a
        // Serializable extra.
        final ArrayList arrayList = new ArrayList<>();
        String[] strArr2 = this.permissionGroups;
        for (int i = 0; i < strArr2.length; i++) {
            arrayList.add(RuntimePermissionHelper.groupForPermission(strArr2[i]));
        }
        // The guide activity is started 500 ms after the settings launch, through a Handler bound
        // to the current thread's looper.
        new Handler().postDelayed(() -> {
            Intent guideIntent = new Intent(this, RuntimePermissionGuideActivity.class);
            guideIntent.putExtra("permission_groups", arrayList);
            overridePendingTransition(0, 0);
            startActivity(guideIntent);
        }, 500L);
    }

    @Override
    public final void onActivityResult(final int i, final int resultCode, final Intent intent) {
        if (i != 11145) {
            super.onActivityResult(i, resultCode, intent);
            return;
        }
        boolean allGranted = true;
        String[] strArr = this.permissionGroups;
        int length = strArr.length;
        int index = 0;
        while (true) {
            if (index < length) {
                if (ContextCompat.checkSelfPermission(this, strArr[index]) != 0) {
                    allGranted = false;
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        finishWithResult(allGranted);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        this.permissionGroups = intent.getStringArrayExtra("key_permission_groups");
        this.fromActivity = intent.getIntExtra("key_from_activity", 0);
        if (this.permissionGroups == null) {
            return;
        }
        this.grantedPermissions = new ArrayList<>();
        this.deniedPermissions = new ArrayList<>();
        final String[] permissionGroups = this.permissionGroups;
        int i = 0;
        while (true) {
            if (i < permissionGroups.length) {
                // At the first permission that is not granted, the UI is built and the method
                // returns; the else branch is reached only when every permission is already held.
                if (ContextCompat.checkSelfPermission(this, permissionGroups[i]) != 0) {
                    final boolean booleanExtra = intent.getBooleanExtra("transparent_mode", false);
                    // The light guide theme is applied before setContentView, which is required
                    // for the inflated views to pick it up.
                    if (!booleanExtra) {
                        setTheme(R.style.RuntimePermissionGuideTheme_Light);
                    }
                    setContentView(R.layout.activity_runtime_permission);
                    final int intExtra = intent.getIntExtra("background_color", 0);
                    // A value of 0 means no color, so the default from startPermissionRequest
                    // leaves the background as it is.
                    if (intExtra != 0) {
                        this.findViewById(com.ironsource.adqualitysdk.sdk.R.id.content).setBackgroundColor(intExtra);
                    }
                    if (!booleanExtra) {
                        final ArrayList<TitleBar.TitleButtonInfo> list = new ArrayList<>();
                        final TitleBar titleBar = (TitleBar) this.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
                        final TitleBar.Configure configure = titleBar.getConfigure();
                        configure.setTitleText(TitleBar.TitleMode.View, this.fromActivity);
                        // The back button only calls finish, so no result broadcast is sent when
                        // the user leaves this way.
                        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, v -> finish());
                        configure.setViewButtons(list);
                        configure.setElevation(0.0f);
                        configure.apply();
                    } else {
                        // The hidden title bar takes no space.
                        this.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar).setVisibility(View.GONE);
                        this.findViewById(com.ironsource.adqualitysdk.sdk.R.id.content).setBackgroundColor(this.getColor(R.color.transparent));
                    }
                    // Only non-empty extras overwrite the fields; otherwise they stay null.
                    if (!TextUtils.isEmpty(this.getIntent().getStringExtra("suggest_dialog_title"))) {
                        this.suggestDialogTitle = this.getIntent().getStringExtra("suggest_dialog_title");
                    }
                    if (!TextUtils.isEmpty(this.getIntent().getStringExtra("suggest_dialog_message"))) {
                        this.suggestDialogMessage = this.getIntent().getStringExtra("suggest_dialog_message");
                    }
                    // The suggestion dialog is shown by default when the extra is missing.
                    if (!this.getIntent().getBooleanExtra("show_suggestion_dialog", true)) {
                        this.requestRuntimePermissions();
                    } else {
                        PermissionRationaleDialog newInstance;
                        // When both fields are empty, null arguments make the dialog fall back to
                        // its resource-based title and message.
                        if (TextUtils.isEmpty(this.suggestDialogTitle) && TextUtils.isEmpty(this.suggestDialogMessage)) {
                            newInstance = PermissionRationaleDialog.newInstance(this.fromActivity, null, null);
                        } else {
                            newInstance = PermissionRationaleDialog.newInstance(this.fromActivity, this.suggestDialogTitle, this.suggestDialogMessage);
                        }
                        // Because it is not cancelable, back presses and outside taps do not
                        // dismiss it; only its buttons can close it.
                        newInstance.setCancelable(false);
                        newInstance.showSafely(this, "SuggestGrantRuntimePermissionDialogFragment");
                    }
                    return;
                }
                ++i;
            } else {
                // Every permission is already held: all of them go into the granted list and the
                // result is sent without showing any UI.
                this.grantedPermissions.addAll(Arrays.asList(this.permissionGroups));
                this.finishWithResult(true);
                return;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int n, @NonNull final String[] array, @NonNull final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        LOG.debug("==> onRequestPermissionsResult");
        if (n == 11145) {
            for (int i = 0; i < array2.length; ++i) {
                if (array2[i] == 0) {
                    this.grantedPermissions.add(array[i]);
                } else {
                    this.deniedPermissions.add(array[i]);
                }
            }
            // Any single denial makes the overall result false, however many permissions were
            // granted.
            final ArrayList denied = this.deniedPermissions;
            if (denied != null && !denied.isEmpty()) {
                final Iterator iterator = denied.iterator();
                while (iterator.hasNext()) {
                    final String permission = (String) iterator.next();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // A denied permission for which the system would still show a rationale
                        // only gets logged and is asked again normally next time.
                        LOG.debug("Perms denied");
                    } else {
                        // No rationale after a denial means the user chose "Don't ask again"
                        LOG.debug("Choose Don't Ask Again");
                        // This flag is read by requestRuntimePermissions on the next request,
                        // which then opens settings instead of the system prompt.
                        final String key = "choose_always_denied_".concat(RuntimePermissionHelper.groupForPermission(permission).name);
                        final SharedPreferences sharedPreferences = this.getSharedPreferences("runtime_permission", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor;
                        if (sharedPreferences == null) {
                            editor = null;
                        } else {
                            editor = sharedPreferences.edit();
                        }
                        if (editor == null) {
                            // If no preferences are available, that permission is skipped and the
                            // loop continues with the next denied one.
                            continue;
                        }
                        editor.putBoolean(key, true);
                        editor.apply();
                    }
                }
                this.finishWithResult(false);
                return;
            }
            // Reached when no result was a denial; for example, two permissions with results 0 and
            // 0 give true.
            LOG.debug("All perms granted");
            this.finishWithResult(true);
        }
    }

    /**
     * Keeps its title resource and optional custom texts in its fragment arguments, so a
     * re-created dialog rebuilds the same content.
     */
    public static class PermissionRationaleDialog extends ThinkDialogFragment.InActivity<RuntimePermissionRequestActivity> {
        /**
         * n is a string resource id. Empty texts are left out of the bundle, so onCreateDialog
         * reads them as null and uses the defaults.
         */
        public static RuntimePermissionRequestActivity.PermissionRationaleDialog newInstance(final int n, final String dialogTitle, final String dialogMessage) {
            final RuntimePermissionRequestActivity.PermissionRationaleDialog permissionRationaleDialog = new RuntimePermissionRequestActivity.PermissionRationaleDialog();
            final Bundle bundle = new Bundle();
            bundle.putInt("arg_key_title", n);
            if (!TextUtils.isEmpty(dialogTitle)) {
                bundle.putString("arg_key_dialog_title", dialogTitle);
            }
            if (!TextUtils.isEmpty(dialogMessage)) {
                bundle.putString("arg_key_dialog_message", dialogMessage);
            }
            permissionRationaleDialog.setArguments(bundle);
            return permissionRationaleDialog;
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(final Bundle bundle) {
            final BaseBundle baseBundle = this.getArguments();
            final int int1 = baseBundle.getInt("arg_key_title");
            String dialogTitle = getString(int1);
            String dialogMessage = getString(R.string.rationale_runtime_permission,
                    getString(int1));
            if (baseBundle.getString("arg_key_dialog_title") != null) {
                dialogTitle = baseBundle.getString("arg_key_dialog_title");
            }
            if (baseBundle.getString("arg_key_dialog_message") != null) {
                dialogMessage = baseBundle.getString("arg_key_dialog_message");
            }
            final ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(this.getActivity());
            String title;
            if (TextUtils.isEmpty(dialogTitle)) {
                title = getString(int1);
            } else {
                title = dialogTitle;
            }
            builder.setTitle(title);
            String message;
            if (TextUtils.isEmpty(dialogMessage)) {
                message = getString(R.string.rationale_runtime_permission, getString(int1));
            } else {
                message = dialogMessage;
            }
            builder.setMessage(message);
            // Both listeners receive this fragment; the positive button is labeled with the grant
            // string.
            builder.setPositiveButton(R.string.grant, new FinishActivityListener(this));
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, new RetryPermissionListener(this));
            return builder.create();
        }
    }
}
