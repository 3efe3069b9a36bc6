/*
 * A WebView that, when it is created with a FragmentActivity context, installs a WebViewClient and
 * a WebChromeClient. These answer page requests with dialogs built by ThinkDialogFragment.Builder:
 * HTTP auth, JS alert, confirm, prompt and beforeunload, camera capture and geolocation. Both
 * clients hold the activity only through a WeakReference. Before showing anything they check that
 * the activity still exists and, for a ThinkActivity, that it is not paused; otherwise they cancel
 * or deny at once so the page is not left waiting. The button listeners receive the handler,
 * result or callback to finish the request. The chrome client keeps its geolocation dialog in
 * prompt so the hide callback can dismiss it.
 */
package com.welvelix.common.ui.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.ui.MultiActionClickListener;
import app.ui.HttpAuthLoginClickListener;
import app.ui.HttpAuthCancelClickListener;
import app.ui.CameraPermissionClickListener;
import app.ui.PermissionDenyClickListener;
import app.ui.JsConfirmListener;
import app.ui.JsPromptConfirmListener;
import app.ui.JsPromptCancelListener;
import app.ui.GeoPermissionGrantListener;
import app.ui.GeoPermissionDenyListener;
import app.ui.JsAlertConfirmListener;
import app.ui.JsAlertCancelListener;

import app.util2.AppUtils;

import java.lang.ref.WeakReference;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

/**
 * The custom WebView out of box include built-in WebClient, ChromeClient.
 * The WebClient will deal with login authentication request.
 * The ChromeClient will deal with alert, blocking message, confirm dialog and so on.
 */
public class ThWebView extends WebView {

    public static final Logger2 LOG = new Logger2("ThWebView");

    public ThWebView(Context context) {
        super(context);
        // Any other context, such as an application context, gets no custom clients, so page
        // dialogs and auth requests get the WebView's own default handling.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            ChromeClient client = new ChromeClient(fragmentActivity);
            setWebChromeClient(client);
            WebClient webClient = new WebClient(fragmentActivity);
            setWebViewClient(webClient);
        }
    }

    public ThWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            ChromeClient client = new ChromeClient(fragmentActivity);
            setWebChromeClient(client);
            WebClient webClient = new WebClient(fragmentActivity);
            setWebViewClient(webClient);
        }
    }

    @Override
    public final void destroy() {
        // Loading is stopped and the view is removed from its parent before super.destroy, because
        // a WebView must be detached from the view hierarchy before it is destroyed.
        stopLoading();
        // The parent is null when the view is not attached; the cast assumes any parent is a
        // ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    public static class WebClient extends WebViewClient {

        /**
         * Holding the activity weakly lets it be collected after it finishes; get() then returns
         * null and the request is cancelled instead of shown.
         */
        public final WeakReference<FragmentActivity> activityRef;

        public WebClient(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                // Cancelling tells the WebView the auth attempt is over, so the load does not wait
                // for credentials that will never arrive.
                handler.cancel();
                return;
            }
            // A paused ThinkActivity also gets the request cancelled rather than a dialog.
            if (activity instanceof ThinkActivity && ((ThinkActivity) activity).paused) {
                handler.cancel();
                return;
            }

            View dialogView = View.inflate(activity, R.layout.dialog_http_auth, null);

            TextView hostTextView = dialogView.findViewById(R.id.tv_host);
            // An empty or null host hides the label rather than showing a blank line.
            if (!TextUtils.isEmpty(host)) {
                hostTextView.setText(host);
            } else {
                hostTextView.setVisibility(GONE);
            }

            EditText usernameEdt = dialogView.findViewById(R.id.et_username);
            EditText passwordEdt = dialogView.findViewById(R.id.et_password);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            builder.setTitle(com.ironsource.adqualitysdk.sdk.R.string.sign_in);
            builder.setView(dialogView);
            // The login listener is handed the handler and both input fields, and the cancel
            // listener only the handler, so each button finishes the same auth request.
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.sign_in, new HttpAuthLoginClickListener(handler, usernameEdt, passwordEdt));
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, new HttpAuthCancelClickListener(handler));
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
        }
    }

    public static class ChromeClient extends WebChromeClient {

        public final WeakReference<FragmentActivity> activityRef;
        /**
         * Holds the geolocation dialog currently built by this client, so
         * onGeolocationPermissionsHidePrompt can dismiss it; it is null once it has been hidden
         * that way.
         */
        public androidx.appcompat.app.AlertDialog prompt;
        public PermissionRequest pendingPermissionRequest;
        public GeolocationPermissions.Callback pendingGeolocationCallback;

        public ChromeClient(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Every path returns true, which tells the WebView this client owns the dialog; the
            // page's script stays blocked until result is confirmed or cancelled.
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity && ((ThinkActivity) activity).paused) {
                result.cancel();
                return true;
            }

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            builder.setTitle(R.string.alert);
            builder.setMessage(message);
            // The single OK button is the only way the listener can complete the alert's result.
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, new MultiActionClickListener(result, 0));
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity && ((ThinkActivity) activity).paused) {
                result.cancel();
                return true;
            }

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            // The beforeunload dialog has no title and only an OK button; the JsConfirmListener it
            // holds completes the result.
            builder.setTitleVisibility(View.GONE);
            builder.setMessage(message);
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, new JsConfirmListener(result));
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity && ((ThinkActivity) activity).paused) {
                result.cancel();
                return true;
            }

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            builder.setTitle(R.string.confirm);
            builder.setMessage(message);
            // Confirm gets both buttons, so the page can receive either answer through the two
            // listeners.
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, new JsAlertConfirmListener(result));
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, new JsAlertCancelListener(result));
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }
            if (activity instanceof ThinkActivity && ((ThinkActivity) activity).paused) {
                result.cancel();
                return true;
            }

            View dialogView = View.inflate(activity, R.layout.dialog_prompt, null);
            final EditText editText = dialogView.findViewById(R.id.et_value);
            // The field is pre-filled with the page's default value, and the confirm listener is
            // given this field to return its text.
            editText.setText(defaultValue);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            // The title falls back to the generic prompt string when the message is empty or is
            // the literal text "null" in any letter case.
            builder.setTitle(TextUtils.isEmpty(message) || message.equalsIgnoreCase("null") ? activity.getString(R.string.prompt) : message);
            builder.setView(dialogView);
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, new JsPromptConfirmListener(result, editText));
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, new JsPromptCancelListener(result));
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public final void onPermissionRequest(PermissionRequest request) {
            LOG.debug("==> onPermissionRequest");
            String[] resources = request.getResources();
            // Only the first video capture resource decides the outcome; requests without one fall
            // straight through to the superclass handling at the end.
            for (String resource : resources) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    LOG.debug("Requesting camera permission");
                    FragmentActivity activity = activityRef.get();
                    if (activity instanceof ThinkActivity) {
                        ThinkActivity thinkActivity = (ThinkActivity) activity;
                        // A paused activity breaks out of the loop, so the request goes to the
                        // superclass instead of showing a dialog.
                        if (thinkActivity.paused) {
                            break;
                        }
                        // A camera permission missing from the manifest could never be granted at
                        // runtime, so the request is denied without asking.
                        if (!AppUtils.hasDeclaredPermission(thinkActivity, Manifest.permission.CAMERA)) {
                            LOG.debug("Camera permission is not declared in manifest, deny directly");
                            request.deny();
                            return;
                        }
                        ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
                        builder.setTitle(R.string.th_dialog_title_request_permission_camera);
                        builder.setMessage(R.string.th_dialog_msg_request_permission_camera);
                        // The grant listener receives this client, the request and the activity
                        // (passed twice); the deny listener receives only the request.
                        builder.setPositiveButton(R.string.grant, new CameraPermissionClickListener(this, thinkActivity, request, thinkActivity));
                        builder.setNegativeButton(com.fyber.inneractive.sdk.R.string.decline, new PermissionDenyClickListener(request));
                        Dialog dialog = builder.create();
                        // The dialog cannot be cancelled, so back or an outside touch cannot close
                        // it; it closes only through Grant or Decline.
                        dialog.setCancelable(false);
                        dialog.setOwnerActivity(activity);
                        dialog.show();
                        return;
                    }
                    // A live activity that is not a ThinkActivity also ends up in the superclass
                    // handling.
                    break;
                }
            }
            super.onPermissionRequest(request);
        }

        @Override
        public final void onPermissionRequestCanceled(PermissionRequest request) {
            LOG.debug("==> onPermissionRequestCanceled");
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            // Called when the WebView withdraws an earlier geolocation request; the open dialog is
            // closed and the field cleared.
            if (prompt != null && prompt.isShowing()) {
                prompt.dismiss();
                prompt = null;
            }
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            LOG.debug("==> onGeolocationPermissionsShowPrompt");
            FragmentActivity activity = activityRef.get();
            if (activity instanceof ThinkActivity) {
                ThinkActivity thinkActivity = (ThinkActivity) activity;
                if (thinkActivity.paused) {
                    // Both booleans false deny access and do not retain the decision, so the page
                    // will be asked again on its next request.
                    callback.invoke(origin, false, false);
                    return;
                }

                // Location counts as declared if either the coarse or the fine permission is in
                // the manifest.
                if (!AppUtils.hasDeclaredPermission(thinkActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && !AppUtils.hasDeclaredPermission(thinkActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    LOG.debug("Location permission is not declared in manifest, deny directly");
                    callback.invoke(origin, false, false);
                    return;
                }

                // An older dialog still showing is closed first; the field is then overwritten
                // with the new dialog.
                if (prompt != null && prompt.isShowing()) {
                    prompt.dismiss();
                }
                ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
                builder.setTitle(R.string.th_dialog_title_request_permission_geo_location);
                builder.setMessage(R.string.th_dialog_msg_request_permission_geo_location);
                builder.setPositiveButton(com.fyber.inneractive.sdk.R.string.accept, new GeoPermissionGrantListener(this, thinkActivity, callback, thinkActivity, origin));
                builder.setNegativeButton(com.fyber.inneractive.sdk.R.string.decline, new GeoPermissionDenyListener(origin, callback));
                prompt = builder.create();
                prompt.setCancelable(false);
                prompt.setOwnerActivity(activity);
                prompt.show();
            } else {
                // A missing activity, or one that is not a ThinkActivity, gets the request denied
                // without a dialog.
                callback.invoke(origin, false, false);
            }
        }
    }
}
