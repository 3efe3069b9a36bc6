/*
 * Keeps one cast-device detection session per FragmentActivity in a static, weakly keyed map and
 * drives that session's dialog and scanner. startDetection replaces any earlier session for the
 * activity, ties the new one to the activity's lifecycle so that destruction releases it, then
 * shows or reuses the DetectCastDevicesFragment, registers fragment-result listeners and starts
 * scanning. Scanner events reach the dialog through ScannerListenerAdapter. notifySuccess reports
 * a chosen TV to the cast module and to the caller's listener, then releases the session, so a
 * session ends either on a chosen TV or when its activity is destroyed.
 */
package app.cast;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.callbacks.FollowRefreshCallback;
import app.callbacks.MultiCallbackListener;
import app.media.helper.CastCapability;
import app.player.config.AudioSettings;
import app.player.fullscreen.PlayerActionCallbacks;

import analytics.EventTracker;

import com.welvelix.thvideoplayer.model.TvData;

import com.welvelix.thvideoplayer.model.CastDetectState;

import videoplayer.ui.DetectCastDevicesFragment;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * One session per activity. A session is released when its activity is destroyed, and every map
 * access locks on sessions.
 */
public final class CastDialogHelper {

    /**
     * The activity is a weak key, so an activity that is garbage collected loses its entry even if
     * release was never called; every read or write of the map synchronizes on the map itself.
     */
    public static final WeakHashMap<FragmentActivity, CastDialogHelper> sessions = new WeakHashMap<>();

    /**
     * Set by startDetection and cleared by release, so events that arrive after release reach no
     * listener.
     */
    @Nullable
    public CastGuideListener callback;
    @Nullable
    public CastDeviceDetectManager scanner;

    /**
     * Set when the four fragment-result listeners are registered and reset on release; a brand-new
     * session always starts with it false.
     */
    public boolean listenersRegistered;
    public final FragmentActivity activity;

    public interface CastGuideListener {
        void onSuccess(@NonNull TvData tvData);

        void onCancel();

        void onStart();
    }

    public CastDialogHelper(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The lookup uses the same fixed tag that startDetection passes to showSafely, so it returns
     * null until the dialog has been shown and again after the fragment is removed.
     */
    @Nullable
    public DetectCastDevicesFragment getDetectFragment() {
        FragmentActivity activity = this.activity;
        return (DetectCastDevicesFragment) activity.getSupportFragmentManager().findFragmentByTag("DetectCastDevicesFragment");
    }

    public static void startDetection(@NonNull FragmentActivity activity, @NonNull CastGuideListener castGuideListener) {
        CastDialogHelper castDialogHelper = null;
        synchronized (sessions) {
            // The old session is removed rather than just read, so its own release later finds a
            // different entry (or none) and leaves the new session in the map.
            CastDialogHelper existing = sessions.remove(activity);
            if (existing != null) {
                CastDeviceDetectManager scanner = existing.scanner;
                if (scanner != null) {
                    scanner.stopDetection();
                }
                // Detaching the old scanner's listener and context keeps its late callbacks away
                // from the discarded session and its dialog.
                CastDeviceDetectManager scanner2 = existing.scanner;
                if (scanner2 != null) {
                    scanner2.stopDetection();
                    scanner2.listener = null;
                    scanner2.context = null;
                    existing.scanner = null;
                }
                existing.callback = null;
                existing.listenersRegistered = false;
            }
            CastDialogHelper newSession = new CastDialogHelper(activity);
            castDialogHelper = newSession;
            sessions.put(activity, castDialogHelper);
        }
        CastDialogHelper castDialogHelper2 = castDialogHelper;
        castDialogHelper2.callback = castGuideListener;
        // Every start announces the Detecting state to the dialog, whether the dialog is new or
        // reused.
        CastDetectState status = CastDetectState.Detecting;
        // For an activity that is already finishing, the session is released at once: the callback
        // set just above is cleared, and no observer, dialog or scan is started.
        if (activity.isFinishing()) {
            castDialogHelper2.release();
            return;
        }
        // Each call adds an observer bound to its own session; if that session was later replaced,
        // its release still leaves the newer session's map entry alone.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                castDialogHelper2.release();
            }
        });
        // A new session has no scanner yet, so one is created here, and its events are routed
        // through ScannerListenerAdapter to this session's dialog.
        if (castDialogHelper2.scanner == null) {
            CastDeviceDetectManager cDM = new CastDeviceDetectManager(activity);
            castDialogHelper2.scanner = cDM;
            cDM.listener = new ScannerListenerAdapter(castDialogHelper2);
        }
        DetectCastDevicesFragment detectCastDevicesFragment = castDialogHelper2.getDetectFragment();
        // True only when the fragment is attached and its dialog is currently on screen.
        final boolean dialogExists = detectCastDevicesFragment != null &&
                detectCastDevicesFragment.getDialog() != null &&
                detectCastDevicesFragment.getDialog().isShowing();
        // If the dialog is visible and the scanner is already detecting, only the list and state
        // are reset; listener registration, event tracking and a second startDetection call are
        // skipped.
        if (detectCastDevicesFragment != null && dialogExists && castDialogHelper2.scanner != null &&
                castDialogHelper2.scanner.detecting) {
            detectCastDevicesFragment.updateDeviceList(new ArrayList<>());
            detectCastDevicesFragment.updateDetectState(status);
            return;
        }
        // A fragment that is attached without a showing dialog is removed, with state loss allowed
        // so that this also works after state was saved, and a fresh fragment replaces it below.
        if (detectCastDevicesFragment != null && !dialogExists) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(detectCastDevicesFragment);
            transaction.commitAllowingStateLoss();
            detectCastDevicesFragment = null;
        }
        final DetectCastDevicesFragment detectFragment = detectCastDevicesFragment == null
                ? new DetectCastDevicesFragment() : detectCastDevicesFragment;
        final CastDetectState finalStatus = status;
        // A new fragment is shown under the tag that getDetectFragment looks up; a visible one is
        // switched back to the device list and emptied.
        if (detectCastDevicesFragment == null) {
            detectFragment.showSafely(activity, "DetectCastDevicesFragment");
        } else {
            detectFragment.showDevicesList();
            detectFragment.updateDeviceList(new ArrayList<>());
        }

        detectFragment.updateDetectState(finalStatus);
        // Because a new session starts with the flag false, each startDetection registers these
        // four keys again, and FragmentManager replaces any listener already set for the same key
        // with the new session's listener.
        if (!castDialogHelper2.listenersRegistered) {
            castDialogHelper2.listenersRegistered = true;
            FragmentManager fragmentManager2 = activity.getSupportFragmentManager();
            fragmentManager2.setFragmentResultListener("cast_data_selected", activity, new PlayerActionCallbacks(castDialogHelper2));
            fragmentManager2.setFragmentResultListener("cast_to_browser", activity, new FollowRefreshCallback(castDialogHelper2));
            fragmentManager2.setFragmentResultListener("re_detect_triggered", activity, new MultiCallbackListener(castDialogHelper2, 4));
            fragmentManager2.setFragmentResultListener("detect_cast_cancelled", activity, new app.ui.listeners.MultiCallbackListener(castDialogHelper2, 4));
        }

        // Scanning starts last, after the dialog state and result listeners are in place.
        EventTracker.getInstance().trackEvent("start_detecting_cast_device", null);
        CastDeviceDetectManager scanner3 = castDialogHelper2.scanner;
        if (scanner3 != null) {
            scanner3.startDetection();
        }
    }


    /**
     * The map entry is removed only if it still points to this session, so releasing a replaced
     * session never evicts its successor. The scanner is then stopped and detached and the
     * callback and flag are cleared. A second call finds the entry gone and the scanner null, and
     * does nothing more.
     */
    public void release() {
        synchronized (sessions) {
            CastDialogHelper castDialogHelper = sessions.get(activity);
            if (castDialogHelper == this) {
                sessions.remove(activity);
            }
        }
        CastDeviceDetectManager scanner = this.scanner;
        if (scanner != null) {
            scanner.stopDetection();
        }
        CastDeviceDetectManager scanner2 = this.scanner;
        if (scanner2 != null) {
            scanner2.stopDetection();
            scanner2.listener = null;
            scanner2.context = null;
            this.scanner = null;
        }
        this.callback = null;
        this.listenersRegistered = false;
    }

    /**
     * The cast module is called only when AudioSettings.holder.castModule is set. The listener
     * runs before release, because release clears the callback field.
     */
    public void notifySuccess(@NonNull TvData tvData) {
        EventTracker.getInstance().trackEvent("detect_cast_device_success", null);
        if (AudioSettings.holder.castModule != null) {
            FragmentActivity activity = this.activity;
            CastCapability.instance.onCastDeviceSelected(activity, tvData);
        }

        CastGuideListener cb = this.callback;
        if (cb != null) {
            cb.onSuccess(tvData);
        }
        release();
    }
}
