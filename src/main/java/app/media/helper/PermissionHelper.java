/*
 * Runs one cast-device detection session per activity. start replaces any earlier session for that
 * activity, creates a detector, shows or reuses a DetectCastDevicesFragment, and registers
 * fragment-result listeners for device selection, cast to browser, re-detect and cancel. A session
 * ends through release, which runs on activity destroy, after cast to browser, on cancel, or at
 * once if the activity is already finishing. release drops the map entry only while it still
 * points at that session, then stops detection and clears the callback.
 */
package app.media.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.player.config.AudioSettings;

import app.cast.CastDeviceDetectManager;
import app.ui.listeners.DialogResultHandler;
import analytics.EventTracker;
import com.welvelix.thvideoplayer.model.CastDetectState;
import videoplayer.ui.DetectCastDevicesFragment;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class PermissionHelper {
    /**
     * Keyed weakly so a destroyed activity is not kept reachable through this map; every access is
     * synchronized on the map itself.
     */
    public static final WeakHashMap<FragmentActivity, PermissionHelper> INSTANCES = new WeakHashMap<>();

    public final FragmentActivity activity;
    /**
     * Lets start register the result listeners only once per session; release sets it back to
     * false.
     */
    public boolean listenersRegistered;
    @Nullable
    public CastDeviceDetectManager detector;
    @Nullable
    public Callback callback;

    public PermissionHelper(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public interface Callback {
        void onSuccess();
        void onCancel();
    }

    public static void start(
            @NonNull FragmentActivity activity,
            @NonNull Callback callback) {
        PermissionHelper helper;
        synchronized (INSTANCES) {
            // Clean up existing instance if any
            PermissionHelper existing = INSTANCES.remove(activity);
            if (existing != null) {
                if (existing.detector != null) {
                    existing.detector.stopDetection();
                }
                if (existing.detector != null) {
                    existing.detector.stopDetection();
                    existing.detector.listener = null;
                    existing.detector.context = null;
                    existing.detector = null;
                }
                existing.callback = null;
                existing.listenersRegistered = false;
            }

            helper = new PermissionHelper(activity);
            INSTANCES.put(activity, helper);
        }
        helper.callback = callback;

        // A finishing activity gets no dialog or detection; the session is ended right away.
        if (activity.isFinishing()) {
            helper.release();
            return;
        }
        final PermissionHelper session = helper;
        // The observer captures this session, so on destroy it releases this one and not whatever
        // the map holds by then.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                session.release();
            }
        });

        if (helper.detector == null) {
            helper.detector = new CastDeviceDetectManager(activity);
            helper.detector.listener = new HostScanListener(helper);
        }

        DetectCastDevicesFragment fragment = helper.findFragment();

        boolean dialogShowing = false;
        if (fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()) {
            dialogShowing = true;
        }

        // If the dialog is already on screen and detecting, it only empties the list and shows
        // Detecting, then returns without registering listeners or starting detection again.
        if (fragment != null && dialogShowing
                && helper.detector != null && helper.detector.detecting) {
            fragment.updateDeviceList(new ArrayList<>());
            fragment.updateDetectState(CastDetectState.Detecting);
            return;
        }

        // A fragment whose dialog is not showing is removed and then replaced by a new one;
        // commitAllowingStateLoss lets this run even after the activity state was saved.
        if (fragment != null && !dialogShowing) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragment = null;
        }

        if (fragment == null) {
            fragment = new DetectCastDevicesFragment();
            fragment.showSafely(activity, "DetectCastDevicesFragment");
        } else {
            // A dialog that is showing but not detecting is reused, and its device list is
            // emptied.
            fragment.showDevicesList();
            fragment.updateDeviceList(new ArrayList<>());
        }
        fragment.updateDetectState(CastDetectState.Detecting);

        if (!helper.listenersRegistered) {
            helper.listenersRegistered = true;
            FragmentManager fm = activity.getSupportFragmentManager();
            // For each request key, setFragmentResultListener replaces any listener already set,
            // so a newer session's listeners take over from an older one's.
            fm.setFragmentResultListener("cast_data_selected", activity, new DialogResultHandler(helper, 2));
            // "Cast to browser": as CastDialogHelper does, the cast module re-checks support and the
            // session ends.
            fm.setFragmentResultListener("cast_to_browser", activity, (requestKey, result) -> {
                if (AudioSettings.holder.castModule != null) {
                    CastCapability.INSTANCE.checkSupport(helper.activity);
                }
                helper.release();
            });
            // A re-detect shows the emptied device list again and searches again.
            fm.setFragmentResultListener("re_detect_triggered", activity, (requestKey, result) -> {
                DetectCastDevicesFragment shown = helper.findFragment();
                if (shown != null) {
                    shown.showDevicesList();
                    shown.updateDeviceList(new ArrayList<>());
                    shown.updateDetectState(CastDetectState.Detecting);
                }
                if (helper.detector != null) {
                    helper.detector.startDetection();
                }
            });
            // A cancelled detection tells the callback, then ends the session (as CastDialogHelper does).
            fm.setFragmentResultListener("detect_cast_cancelled", activity, (requestKey, result) -> {
                Callback cancelled = helper.callback;
                if (cancelled != null) {
                    cancelled.onCancel();
                }
                helper.release();
            });
        }

        EventTracker.getInstance().trackEvent("start_detecting_cast_device", null);

        // Detection starts last, after the dialog already shows the Detecting state.
        if (helper.detector != null) {
            helper.detector.startDetection();
        }
    }

    @Nullable
    public final DetectCastDevicesFragment findFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return (DetectCastDevicesFragment) fragmentManager.findFragmentByTag("DetectCastDevicesFragment");
    }

    /**
     * A second call finds the map entry gone and the detector null, so it only clears the callback
     * and flag again.
     */
    public final void release() {
        synchronized (INSTANCES) {
            if (INSTANCES.get(activity) == this) {
                INSTANCES.remove(activity);
            }
        }
        if (detector != null) {
            detector.stopDetection();
        }
        if (detector != null) {
            detector.stopDetection();
            detector.listener = null;
            detector.context = null;
            detector = null;
        }
        callback = null;
        listenersRegistered = false;
    }
}
