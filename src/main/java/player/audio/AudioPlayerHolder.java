/*
 * Keeps one lazily created, process-wide holder for the current AudioPlayerManager and tears
 * playback down through it. getInstance creates the holder with double-checked locking on the
 * class object, relying on the volatile field so other threads see a fully built instance. release
 * stops the player, clears currentUrl, broadcasts that stopped state, releases the manager and
 * drops the reference, then stops the background play service.
 */
package player.audio;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.business.audio.AudioBackgroundPlayService;


/**
 * 音频播放器单例持有者。
 * <p>持有并负责释放 {@link AudioPlayerManager}。</p>
 * <p>采用双重检查锁定模式确保线程安全。</p>
 */
public final class AudioPlayerHolder {
    /** 单例实例，使用 volatile 关键字保证多线程下的可见性。 */
    public static volatile AudioPlayerHolder instance;
    /** 持有的播放器管理器实例，可为 null（表示尚未创建或已释放）。 */
    @Nullable
    public AudioPlayerManager manager;

    /**
     * 获取单例实例。
     * <p>如果实例尚不存在则创建它。使用双重检查锁定确保线程安全。</p>
     *
     * @return 全局唯一的 AudioPlayerHolder 实例。
     */
    public static AudioPlayerHolder getInstance() {
        // The unlocked check skips synchronization once the holder exists, and the second check
        // inside the lock keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (AudioPlayerHolder.class) {
                if (instance == null) {
                    instance = new AudioPlayerHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 释放播放器资源并停止后台音频服务。
     * <p>释放 {@link AudioPlayerManager}、清空持有引用，并停止 {@link AudioBackgroundPlayService}。</p>
     *
     * @param context 用于停止后台服务的上下文。
     */
    public final void release(@NonNull Context context) {
        // A null context throws NullPointerException here, before any playback state is touched.
        java.util.Objects.requireNonNull(context);

        AudioPlayerManager audioPlayerManager = this.manager;
        if (audioPlayerManager != null) {
            audioPlayerManager.player.stop();
            audioPlayerManager.currentUrl = null;
            // Listeners must hear the stopped state before manager.release(), because that call
            // clears the listener list.
            audioPlayerManager.notifyListeners();
            audioPlayerManager.release();
            this.manager = null;
        }

        int flag = AudioBackgroundPlayService.state;
        // The service is stopped even when no manager was held, so calling release twice is
        // harmless apart from a second stopService.
        context.getApplicationContext().stopService(new Intent(context, AudioBackgroundPlayService.class));
    }
}
