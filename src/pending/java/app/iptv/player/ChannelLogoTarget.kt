/*
 * This is an image-load callback that changes the service's logo only while currentChannelKey
 * still equals the key it was built with. A late load for an earlier channel therefore leaves the
 * current logo alone.
 */
package app.iptv.player

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService

/**
 * 频道台标加载回调。
 *
 * 加载成功后，仅当服务仍处于同一频道时才更新台标并重新推送当前状态。
 *
 * @param service 播放服务（用于更新台标），详见 [IptvLivePlaybackService]
 * @param channelKey 频道标识，用于校验服务是否仍为同一频道
 */
class ChannelLogoTarget(
    private val service: IptvLivePlaybackService,
    private val channelKey: String
) : md.c_2<Bitmap>() {
    /**
     * @param placeholder 占位 Drawable，加载被清除时清空台标
     */
    override fun c(placeholder: Drawable?) {
        if (service.currentChannelKey == channelKey) {
            service.logo = null
        }
    }

    /**
     * @param resource 加载成功的台标位图
     * @param transition 转场（未使用）
     */
    override fun d(resource: Bitmap, transition: nd.d_2<in Bitmap>?) {
        if (service.currentChannelKey == channelKey) {
            service.logo = resource
            // The current state is pushed again so the service redraws with the new logo, and
            // nothing is pushed when no session or value exists.
            PlaybackManager.session?.uiStateFlow?.value?.let {
                service.updateForState(it)
            }
        }
    }
}
