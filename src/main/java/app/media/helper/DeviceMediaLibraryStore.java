package app.media.helper;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.logging.Logger2;
import cache.ItemPage;
import cache.VideoRecord;

/**
 * Keeps the last track list published by the music screen, so other screens can reuse it
 * without querying the device library again.
 */
public final class DeviceMediaLibraryStore {
    public static final Logger2 logger = Logger2.forClass(DeviceMediaLibraryStore.class);
    public static volatile DeviceMediaLibraryStore instance = null;

    public final Application application;
    public final Object lock = new Object();
    // True while a track load is running (an empty page with more to come was posted).
    public boolean loadingTracks;
    public List<VideoRecord> tracksSnapshot;

    public DeviceMediaLibraryStore(Application application) {
        this.application = application;
    }

    public static DeviceMediaLibraryStore getInstance(Application application) {
        if (instance == null) {
            synchronized (DeviceMediaLibraryStore.class) {
                if (instance == null) {
                    instance = new DeviceMediaLibraryStore(application);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the store and subscribes it to the track pages posted on the default bus.
     */
    public static void initInstance(Application application) {
        DeviceMediaLibraryStore store = getInstance(application);
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(store)) {
            bus.register(store);
        }
    }

    @Subscribe
    public void onMuTracksSnapshot(ItemPage page) {
        synchronized (lock) {
            loadingTracks = page.hasMore;
            tracksSnapshot = page.hasMore ? null : page.items;
        }
        logger.debug("onMuTracksSnapshot, loading: " + page.hasMore + ", count: " + page.items.size());
    }
}
