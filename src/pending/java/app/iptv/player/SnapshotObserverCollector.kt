/*
 * Forwards each uiStateFlow value to the playback service in order. A value with a channel updates
 * the service, and a value without one stops it.
 */
package app.iptv.player

import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService

/**
 * 观察播放状态并转发给播放服务。
 *
 * 订阅状态流，每次状态变更时交由服务处理；频道为空时停止服务。
 */
class SnapshotObserverCollector(
    private val host: IptvLivePlaybackSession,
    private val service: IptvLivePlaybackService
) {
    /**
     * 收集 UI 状态流并转发到服务。
     */
    suspend fun collect() {
        host.uiStateFlow.collect(SnapshotEmitter(service))
    }

    /**
     * 将状态变更交给服务处理；频道为空时停止服务。
     *
     * @param service 播放服务
     */
    private class SnapshotEmitter(
        private val service: IptvLivePlaybackService
    ) : n20.h_2<PlaybackStateValue> {
        /**
         * @param value [PlaybackStateValue] 含频道、阶段与错误信息
         */
        override suspend fun emit(value: PlaybackStateValue): Unit {
            // A null channel calls stopSelf instead of updateForState.
            if (value.channel == null) {
                service.stopSelf()
            } else {
                service.updateForState(value)
                return
            }
        }
    }
}
