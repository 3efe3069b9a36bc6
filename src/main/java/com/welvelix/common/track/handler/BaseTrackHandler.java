/*
 * Holds a tracking handler's events until its backend is ready, then replays them in order. init
 * stores the Application and starts setup at once, unless shouldDelayInitUntilUmpReady returns
 * true, in which case onUmpReady starts it. The completion runnable passed to the subclass doInit
 * posts three things to the main thread: the init callback, the replay of queued events and the
 * flag that lets sendEvent forward directly. sendEvent and the replay lock the same instance.
 */
package com.welvelix.common.track.handler;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.constants.ThTrackEventId;
import com.welvelix.common.track.constants.ThTrackEventParamKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统一拦截事件，在初始化之前，记录下最近的事件，当初始化之后，再继续发送
 */
public abstract class BaseTrackHandler implements TrackHandler {

    /**
     * When 100 events are waiting, the next one evicts the oldest, so only the latest 100 pre-init
     * events survive.
     */
    private static final int MAX_PENDING_EVENT_COUNT = 100;

    private static final ThLog gDebug = ThLog.createCommonLogger("BaseTrackHandler");
    /**
     * Set to true only inside the lock after the replay. A sendEvent that rechecks it under the
     * same lock either queues before the drain or sends directly.
     */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);
    private final List<EventData> mPendingEvents = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    private InitCompleteCallback mInitCompleteCallback;

    public void setInitCompleteCallback(InitCompleteCallback initCompleteCallback) {
        mInitCompleteCallback = initCompleteCallback;
    }

    public Application getApplication() {
        return mApplication;
    }

    @Override
    final public void init(Application application) {
        mApplication = application;
        if (!shouldDelayInitUntilUmpReady()) {
            gDebug.d("No delay init, performInit right now");
            performInit();
        }
    }

    public abstract boolean shouldDelayInitUntilUmpReady();

    @Override
    public void onUmpReady() {
        if (shouldDelayInitUntilUmpReady()) {
            performInit();
        }
    }

    private void performInit() {
        if (mInitialized.get()) {
            return;
        }
        // The completion runnable may be run on any thread; posting moves the callback, the replay
        // and the flag onto the main thread.
        doInit(() -> mHandler.post((() -> {

            // The init callback runs before the queued events are replayed.
            if (mInitCompleteCallback != null) {
                mInitCompleteCallback.onInitComplete();
            }

            synchronized (BaseTrackHandler.this) {
                if (!mPendingEvents.isEmpty()) {
                    for (EventData eventData : mPendingEvents) {
                        String eventId = eventData.eventId;
                        @Nullable Map<String, Object> param = eventData.param;
                        // Each replayed map is copied, as in the direct path, before the subclass
                        // sees it.
                        doSendEvent(eventId, param == null ? null : new HashMap<>(param));
                    }
                    mPendingEvents.clear();
                }
                mInitialized.set(true);
            }
        })));
    }

    @Override
    final public void sendEvent(@NonNull String eventId, @Nullable Map<String, Object> params) {
        // The flag is read once without the lock as a fast path, then read again inside it,
        // because init may finish in between.
        if (!mInitialized.get()) {
            synchronized (BaseTrackHandler.this) {
                if (!mInitialized.get()) {
                    // 等待初始化完成后自动真正发送事件
                    EventData eventData = new EventData(eventId, params);
                    if (mPendingEvents.size() >= MAX_PENDING_EVENT_COUNT) {
                        mPendingEvents.remove(0);
                    }
                    mPendingEvents.add(eventData);
                    return;
                }
            }
        }


        doSendEvent(eventId, params == null ? null : new HashMap<>(params));
    }

    /**
     * 子类在这里完成初始化，完成后调用 initCompleteCallback
     */
    public abstract void doInit(Runnable initCompleteCallback);

    /**
     * 子类在这里真正发送事件
     */
    public abstract void doSendEvent(@NonNull String eventId, @Nullable Map<String, Object> params);

    /**
     * 展示页面
     */
    @Override
    public void sendView(String viewName, String simpleViewName) {
        // A null or empty view name sends no event.
        if (TextUtils.isEmpty(viewName)) {
            return;
        }

        EasyTracker.EventParamBuilder builder = new EasyTracker.EventParamBuilder();
        builder.add(ThTrackEventParamKey.VIEW_NAME, viewName);
        if (!TextUtils.isEmpty(simpleViewName)) {
            builder.add(ThTrackEventParamKey.VIEW_SIMILE_NAME, simpleViewName);
        }

        sendEvent(ThTrackEventId.PAGE_VIEW, builder.build());
    }

    @Nullable
    public static String getString(@Nullable Map<String, Object> params, @Nullable String key) {
        // Returns null for a null map or key, a missing key, or a value of any other type; no
        // conversion is done.
        if (params != null && key != null && params.containsKey(key)) {
            Object value = params.get(key);
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }

    @Nullable
    public static Double getDouble(@Nullable Map<String, Object> params, @Nullable String key) {
        if (params != null && key != null && params.containsKey(key)) {
            Object value = params.get(key);
            // Only a boxed Double is returned, so a value put as an Integer such as 5, or as a
            // Float, yields null.
            if (value instanceof Double) {
                return (Double) value;
            }
        }
        return null;
    }

    public interface InitCompleteCallback {
        void onInitComplete();
    }

    public static class EventData {

        public final String eventId;
        @Nullable
        public final Map<String, Object> param;

        /**
         * The caller's map is kept as is, not copied, so changes made to it before the replay show
         * up in the replayed event.
         */
        public EventData(String eventId, @Nullable Map<String, Object> param) {
            this.eventId = eventId;
            this.param = param;
        }
    }
}
