/*
 * Builds, once at class load, a fixed table telling EventBus which methods on each subscriber
 * class handle which event type and on which thread, so the bus can find handlers without scanning
 * classes by reflection. The static block wraps each subscriber class's handlers in a
 * SimpleSubscriberInfo and stores it through putIndex in a shared map keyed by that class. After
 * the block finishes, the map is only read. EventBus calls getSubscriberInfo when an object
 * registers and routes posted events to the methods listed for its class. A handler added to one
 * of these classes is only found if a matching entry with the same method name and event type is
 * added here.
 */
package com.selsarel.application;

import com.music.controllers.AudioPlayer;
import com.selsarel.ads.AdsAppDelegate;
import com.selsarel.main.business.accelerate.AccelerateController;
import com.selsarel.main.business.accelerate.AccelerateEndEvent;
import com.selsarel.main.business.accelerate.AccelerateStatusChangeEvent;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.business.DownloadTaskRetryController;
import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.service.DownloadService;
import com.selsarel.main.model.LockCancelEvent;
import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.selsarel.main.ui.fragment.AllLocalVideoListFragment;
import com.selsarel.main.ui.fragment.DownloadFromAppFragment;
import com.selsarel.main.ui.fragment.DownloadedListFragment;
import com.selsarel.main.ui.fragment.LocalTabFragment;
import com.selsarel.main.ui.fragment.WebBrowserFragment;
import com.selsarel.main.ui.fragment.WebBrowserHomeFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.selsarel.main.ui.presenter.MainPresenter;
import com.selsarel.main.ui.presenter.WebBrowserPresenter;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index mapping each subscriber class to its event handler methods.
 */
public class VDEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, holding that class's handler list; it is written only
     * inside the static block and read by getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because every put happens in this initializer, before any
        // caller can reach getSubscriberInfo.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus go on to the superclass of the subscriber when collecting
        // handlers. Each SubscriberMethodInfo names a method that must exist on the class with
        // exactly that event type as its single parameter, because EventBus looks it up by name
        // and type when the subscriber registers.
        putIndex(new SimpleSubscriberInfo(AllLocalVideoFolderListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DownloadedListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OnePlayerVaultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackgroundAudioPlayInfoUpdate", BackgroundAudioPlayInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLockCancelled", LockCancelEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WebBrowserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AllLocalVideoListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ImportVideosActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLockCancelled", LockCancelEvent.class, ThreadMode.MAIN),
        }));

        // The last four entries give no ThreadMode, so the library default POSTING applies: those
        // handlers run on whatever thread posted the event. Only the license handler is moved to
        // the main thread.
        putIndex(new SimpleSubscriberInfo(WebBrowserPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoResultRemovedEvent", VideoPreDownloadController.VideoDetectResultRemovedEvent.class),
            new SubscriberMethodInfo("onVideoDetectedEvent", VideoPreDownloadController.VideoDetectedEvent.class),
            new SubscriberMethodInfo("onValidFileDownloadedEvent", ImagePreDownloadController.ValidFileDownloadedEvent.class),
            new SubscriberMethodInfo("onVideoUrlUpdatedEvent", VideoPreDownloadController.VideoUrlUpdatedEvent.class),
        }));

        // Download task and retry updates are delivered with BACKGROUND. If one is posted from the
        // main thread, EventBus hands it to its background thread, so these handlers must not
        // touch views directly. License and accelerate changes still arrive on the main thread.
        putIndex(new SimpleSubscriberInfo(DownloadingListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onRetryTaskUpdate", DownloadTaskRetryController.RetryStatusChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccelerateStatusChangeEvent", AccelerateStatusChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VaultVideoPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLockCancelled", LockCancelEvent.class, ThreadMode.MAIN),
        }));

        // DownloadTaskUpdateEvent is also subscribed by several presenters and the service below.
        // EventBus delivers one post to every registered subscriber separately, each on its own
        // chosen thread, so this BACKGROUND handler and the MAIN ones in the presenters run
        // independently.
        putIndex(new SimpleSubscriberInfo(DownloadTaskRetryController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(AllLocalVideoListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        // The method name need not match the event's name, as onImageUrlUpdated shows for
        // ValidFileDownloadedEvent; only the declared name and parameter type must agree. With no
        // ThreadMode given, all three run on the posting thread.
        putIndex(new SimpleSubscriberInfo(ImageAndVideoDownloadSelectDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoUrlUpdated", VideoPreDownloadController.VideoUrlUpdatedEvent.class),
            new SubscriberMethodInfo("onImageUrlUpdated", ImagePreDownloadController.ValidFileDownloadedEvent.class),
            new SubscriberMethodInfo("onDownloadStateUpdate", VideoPreDownloadController.DownloadStateUpdateEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(AdsAppDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ImageAndVideoDownloadSelectPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onImageDetectFinish", ImagePreDownloadController.AutoDownloadImageFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotDownloadedCountUpdate", ImagePreDownloadController.NotDownloadedCountUpdateEvent.class, ThreadMode.MAIN),
        }));

        // One presenter mixes modes. Music status reaches it on the main thread, while task
        // updates and the accelerate end event are handled off the main thread.
        putIndex(new SimpleSubscriberInfo(MainPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMusicPlayStatusChange", AudioPlayer.MusicPlayStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onAccelerateEndEventUpdate", AccelerateEndEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(AccelerateController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DownloadFromAppFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LocalTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DownloadService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(DownloadedAlbumListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskController.DownloadTaskUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DownloadedListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackgroundAudioPlayInfoUpdate", BackgroundAudioPlayInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WebBrowserHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN),
        }));

        // As with WebBrowserPresenter, these two entries use the default POSTING mode, so a view
        // receiving them may run on a non-main thread if the event is posted from one.
        putIndex(new SimpleSubscriberInfo(DownloadBottomSheetView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onValidFileDownloadedEvent", ImagePreDownloadController.ValidFileDownloadedEvent.class),
            new SubscriberMethodInfo("onVideoUrlUpdatedEvent", VideoPreDownloadController.VideoUrlUpdatedEvent.class),
        }));

    }

    /**
     * Takes the key from the info itself, so the class passed to SimpleSubscriberInfo is the class
     * that later lookups must use.
     */
    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first, dropping its handlers, so
        // each class should appear once with all of its methods.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus during register. A non-null result supplies the handler list for that
     * class and its own methods are not scanned. A null result makes the bus fall back to
     * reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup matches the exact class only. An anonymous subclass or other subtype of a
        // listed class finds nothing here for itself, and EventBus then moves up to the superclass
        // step by step.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Returned for any class not registered in the static block, including classes from
            // other modules that post or subscribe to these events.
            return null;
        }
    }
}
