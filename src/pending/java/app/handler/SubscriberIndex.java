/*
 * Precomputed EventBus subscriber table. For each subscribing class it lists handler method names,
 * the event type each handler takes and its delivery thread, so EventBus can register subscribers
 * without scanning their methods. The static block fills the map when the class loads, and
 * getSubscriberInfo is a lookup by exact class. Entries built with the two-argument
 * SubscriberMethodInfo constructor use EventBus defaults (posting thread, priority 0, not sticky),
 * while the rest state MAIN or BACKGROUND with priority 0, not sticky. Each name must match a
 * method on that class that takes exactly the listed event type.
 */
package app.handler;

import com.selsarel.main.business.download.service.DownloadService;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.selsarel.main.ui.presenter.MainPresenter;
import com.selsarel.main.ui.presenter.WebBrowserPresenter;
import com.selsarel.main.ui.view.DownloadBottomSheetView;

import java.util.HashMap;

import app.ui2.DownloadSearchPresenter;
import app.ui2.LocalTabFragment;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.DownloadedListFragment;
import app.ui2.WebBrowserHomeFragment;
import app.ui2.BrowserFragment;
import app.ui2.CastPickAudioGroupFragment;
import app.ui2.DownloadSheetFragment;

import org.greenrobot.eventbus.ThreadMode;

import app.dialog.MediaSelectBottomSheetFragment;

import app.download.callback.ImagePreDownloadController;
import app.download.callback.ImagePreDownloadController.EmptyHolder;
import app.download.callback.ImagePreDownloadController.NotDownloadedEvent;
import app.download.callback.VideoPreDownloadController;
import app.download.callback.DownloadRetryController;
import app.download.callback.DownloadRetryController.ClearAllEvent;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.business.DownloadTaskController.DownloadTaskUpdateEvent;

import cache.ItemPage;

import app.media.EmptyState;
import app.media.helper.DeviceMediaLibraryStore;
import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import com.selsarel.main.business.accelerate.AccelerateStatusChangeEvent;
import com.selsarel.main.business.accelerate.AccelerateEndEvent;
import app.accelerate.AccelerateTimer;
import com.selsarel.ads.AdsAppDelegate;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public final class SubscriberIndex implements SubscriberInfoIndex {

  /**
   * Keyed by subscriber Class and valued by SimpleSubscriberInfo, filled in the static initializer
   * below.
   */
  public static final HashMap subscriberInfoMap;

  static {
    subscriberInfoMap = new HashMap<>();
    // DownloadTaskUpdateEvent reaches this activity on the main thread, so the handler can update
    // views directly.
    subscriberInfoMap.put(DirectBrowserDownloadManagerActivity.class, new SimpleSubscriberInfo(DirectBrowserDownloadManagerActivity.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Gets ItemPage snapshots on the main thread; DeviceMediaLibraryStore takes the same event
    // type on the posting thread instead.
    subscriberInfoMap.put(CastPickAudioGroupFragment.class, new SimpleSubscriberInfo(CastPickAudioGroupFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onMuTracksLibrarySnapshot", ItemPage.class, ThreadMode.MAIN, 0, false),
    }));

    // No thread mode is given, so both handlers run on whichever thread posts the event, and they
    // may touch views only if that thread is the main one.
    subscriberInfoMap.put(DownloadBottomSheetView.class, new SimpleSubscriberInfo(DownloadBottomSheetView.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onValidFileDownloadedEvent", ImagePreDownloadController.TaskKey.class),
        new SubscriberMethodInfo("onVideoUrlUpdatedEvent", VideoPreDownloadController.DownloadHolder.class),
    }));

    // Two main-thread handlers, one for download task updates and one for license changes; the
    // download handler here is named onDownloadTaskUpdated, not onDownloadTaskUpdate.
    subscriberInfoMap.put(WebBrowserHomeFragment.class, new SimpleSubscriberInfo(WebBrowserHomeFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdated", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Only license changes are subscribed here, delivered on the main thread.
    subscriberInfoMap.put(AllLocalVideoListFragment.class, new SimpleSubscriberInfo(AllLocalVideoListFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Same pair of events as the browser home entry, but the download handler is named
    // onDownloadTaskUpdate.
    subscriberInfoMap.put(LocalTabFragment.class, new SimpleSubscriberInfo(LocalTabFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Three posting-thread handlers, one for each controller event type; each runs synchronously
    // in the poster's thread before post returns.
    subscriberInfoMap.put(MediaSelectBottomSheetFragment.class, new SimpleSubscriberInfo(MediaSelectBottomSheetFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onVideoUrlUpdated", VideoPreDownloadController.DownloadHolder.class),
        new SubscriberMethodInfo("onImageUrlUpdated", ImagePreDownloadController.TaskKey.class),
        new SubscriberMethodInfo("onDownloadStateUpdate", VideoPreDownloadController.RequestHolder.class),
    }));

    // The snapshot handler has no thread mode, so it runs on the posting thread, and heavy work
    // there delays the poster.
    subscriberInfoMap.put(DeviceMediaLibraryStore.class, new SimpleSubscriberInfo(DeviceMediaLibraryStore.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onMuTracksSnapshot", ItemPage.class),
    }));

    // EmptyState events go to onLockCancelled on the main thread; ImportVideosActivity and
    // OnePlayerVaultActivity register the same handler name and type.
    subscriberInfoMap.put(VaultVideoPlayerActivity.class, new SimpleSubscriberInfo(VaultVideoPlayerActivity.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLockCancelled", EmptyState.class, ThreadMode.MAIN, 0, false),
    }));

    // Mixed modes. Download and retry updates use BACKGROUND, which EventBus moves to its single
    // background thread when posted from the main thread and otherwise runs in the posting thread.
    // License and accelerate changes arrive on the main thread.
    subscriberInfoMap.put(DownloadingListPresenter.class, new SimpleSubscriberInfo(DownloadingListPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND, 0, false),
        new SubscriberMethodInfo("onRetryTaskUpdate", ClearAllEvent.class, ThreadMode.BACKGROUND, 0, false),
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onAccelerateStatusChangeEvent", AccelerateStatusChangeEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // License changes only, on the main thread.
    subscriberInfoMap.put(DownloadSheetFragment.class, new SimpleSubscriberInfo(DownloadSheetFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Timer-side license handler, delivered on the main thread.
    subscriberInfoMap.put(AccelerateTimer.class, new SimpleSubscriberInfo(AccelerateTimer.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // BACKGROUND mode keeps work triggered by updates posted from the main thread off that thread.
    subscriberInfoMap.put(DownloadService.class, new SimpleSubscriberInfo(DownloadService.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND, 0, false),
    }));

    // Main-thread download update handler for the all-videos presenter.
    subscriberInfoMap.put(AllLocalVideoListPresenter.class, new SimpleSubscriberInfo(AllLocalVideoListPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Gets ItemPage snapshots on the main thread, with the same handler name and mode as
    // CastPickAudioGroupFragment.
    subscriberInfoMap.put(DownloadSearchPresenter.class, new SimpleSubscriberInfo(DownloadSearchPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onMuTracksLibrarySnapshot", ItemPage.class, ThreadMode.MAIN, 0, false),
    }));

    // Same onLockCancelled main-thread handler as the vault player activity.
    subscriberInfoMap.put(ImportVideosActivity.class, new SimpleSubscriberInfo(ImportVideosActivity.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLockCancelled", EmptyState.class, ThreadMode.MAIN, 0, false),
    }));

    // Handles background audio play-info updates and EmptyState, both on the main thread;
    // MainActivity takes the same audio event.
    subscriberInfoMap.put(OnePlayerVaultActivity.class, new SimpleSubscriberInfo(OnePlayerVaultActivity.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onBackgroundAudioPlayInfoUpdate", BackgroundAudioPlayInfoUpdateEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onLockCancelled", EmptyState.class, ThreadMode.MAIN, 0, false),
    }));

    // License changes only, on the main thread.
    subscriberInfoMap.put(DownloadedListFragment.class, new SimpleSubscriberInfo(DownloadedListFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Follows download task updates in BACKGROUND mode, like DownloadingListPresenter and
    // DownloadService.
    subscriberInfoMap.put(DownloadRetryController.class, new SimpleSubscriberInfo(DownloadRetryController.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND, 0, false),
    }));

    // License handler for the ads delegate, on the main thread.
    subscriberInfoMap.put(AdsAppDelegate.class, new SimpleSubscriberInfo(AdsAppDelegate.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Both handlers use BACKGROUND mode, so neither is guaranteed to run on the main thread.
    subscriberInfoMap.put(MainPresenter.class, new SimpleSubscriberInfo(MainPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.BACKGROUND, 0, false),
        new SubscriberMethodInfo("onAccelerateEndEventUpdate", AccelerateEndEvent.class, ThreadMode.BACKGROUND, 0, false),
    }));

    // EmptyHolder and NotDownloadedEvent from ImagePreDownloadController both arrive on the main
    // thread.
    subscriberInfoMap.put(ImageAndVideoDownloadSelectPresenter.class, new SimpleSubscriberInfo(ImageAndVideoDownloadSelectPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onImageDetectFinish", EmptyHolder.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onNotDownloadedCountUpdate", NotDownloadedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Only the background-audio update is subscribed for MainActivity, on the main thread.
    subscriberInfoMap.put(MainActivity.class, new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onBackgroundAudioPlayInfoUpdate", BackgroundAudioPlayInfoUpdateEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // License changes arrive on the main thread, while the four pre-download events use the
    // posting-thread default, so those handlers run wherever the controllers post them.
    subscriberInfoMap.put(WebBrowserPresenter.class, new SimpleSubscriberInfo(WebBrowserPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onVideoResultRemovedEvent", VideoPreDownloadController.ClearCacheEvent.class),
        new SubscriberMethodInfo("onVideoDetectedEvent", VideoPreDownloadController.CacheHolder.class),
        new SubscriberMethodInfo("onValidFileDownloadedEvent", ImagePreDownloadController.TaskKey.class),
        new SubscriberMethodInfo("onVideoUrlUpdatedEvent", VideoPreDownloadController.DownloadHolder.class),
    }));

    // The album and plain downloaded-list presenters share the same two main-thread handlers.
    subscriberInfoMap.put(DownloadedAlbumListPresenter.class, new SimpleSubscriberInfo(DownloadedAlbumListPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Same two handlers as the album presenter.
    subscriberInfoMap.put(DownloadedListPresenter.class, new SimpleSubscriberInfo(DownloadedListPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Uses onDownloadTaskUpdated like WebBrowserHomeFragment, plus the license handler, both on
    // the main thread.
    subscriberInfoMap.put(BrowserFragment.class, new SimpleSubscriberInfo(BrowserFragment.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdated", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
        new SubscriberMethodInfo("onLicenseStatusChangedEvent", LicenseChangedEvent.class, ThreadMode.MAIN, 0, false),
    }));

    // Folder list presenter with a main-thread download update handler.
    subscriberInfoMap.put(AllLocalVideoFolderListPresenter.class, new SimpleSubscriberInfo(AllLocalVideoFolderListPresenter.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onDownloadTaskUpdate", DownloadTaskUpdateEvent.class, ThreadMode.MAIN, 0, false),
    }));
  }

  @Override
  public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Lookup uses the exact runtime class, so a subclass of a listed type gets null, and a null
    // return makes EventBus fall back to scanning that class by reflection.
    SubscriberInfo info = (SubscriberInfo) subscriberInfoMap.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
