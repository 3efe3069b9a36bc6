/*
 * Plays video from a MediaPlayer onto this TextureView and fits the picture with a transform
 * matrix chosen by a ScalableType. The first setDataSource call creates the player through
 * initializeMediaPlayer, and later calls reset that same player before loading a new source. The
 * caller then prepares and starts it through the wrapper methods. When the player reports a video
 * size, scaleVideoSize builds a matrix from the view and video sizes and applies it with
 * setTransform. release() frees and nulls the player, after which the null-checked controls do
 * nothing until setDataSource or initializeMediaPlayerAgain creates one.
 */
package com.welvelix.common.ui.thvideoView;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.welvelix.common.ui.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

@SuppressWarnings("unused")
public class ThVideoView extends TextureView
        implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until the first data source is set, and null again after release(). Getters such as
     * getDuration read it without a null check, so they need it set.
     */
    protected MediaPlayer mMediaPlayer;
    protected ScalableType mScalableType = ScalableType.NONE;

    public ThVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public ThVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 获取自定义属性：比例类型
     **/
    private void init(Context context, AttributeSet attrs) {
        // Views built in code have no attributes, so they keep ScalableType.NONE.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThVideoView, 0, 0);
        if (null != typedArray) {
            // Default is ScalableType.NONE
            int sType = typedArray.getInt(R.styleable.ThVideoView_scalableType, ScalableType.NONE.ordinal());
            typedArray.recycle();
            // The stored integer is used as an enum ordinal, so the attribute's values have to
            // follow ScalableType's declaration order.
            mScalableType = ScalableType.values()[sType];
        }
    }

    /**
     * 在onSurfaceTextureAvailable中创建Surface，并给mediaPlayer设置surface
     **/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If the player does not exist yet, initializeMediaPlayer calls this method again once it
        // has created one, so an already available texture still gets attached.
        Surface surface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
        surface.release();
    }

    /**
     * 根据视频的宽高 和 视图的宽高及类型 设置视频的显示比例
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        //修改mMatrix 而不是对view 进行属性的修改
        scaleVideoSize(videoWidth, videoHeight);
    }

    /**
     * 改变视频大小，达到fitCenter和centerCrop的效果
     */
    private void scaleVideoSize(int videoWidth, int videoHeight) {
        // MediaPlayer reports 0 when there is no video or its size is not known yet. Returning
        // here keeps the current transform.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // These are the view's laid-out sizes, which are 0 before layout. The matrix for the
        // current type comes from ScaleManager, and a null result leaves the old transform in
        // place.
        Size viewSize = new Size(getWidth(), getHeight());
        Size videoSize = new Size(videoWidth, videoHeight);
        ScaleManager scaleManager = new ScaleManager(viewSize, videoSize);
        Matrix matrix = scaleManager.getScaleMatrix(mScalableType);
        if (null != matrix) {
            setTransform(matrix);
        }
    }

    /**
     * 创建mediaplayer，并设置监听；已存在时重置
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            //设置视频影像监听
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            setSurfaceTextureListener(this);
            // The listener fires only when the texture is created, so an already available
            // texture is attached here.
            if (isAvailable()) {
                onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
            }
        } else {
            // On later calls the player is reset to its idle state, because MediaPlayer accepts
            // setDataSource only when idle.
            mMediaPlayer.reset();
        }
    }

    /**
     * 创建mediaplayer，并设置监听
     * 在release后如果需要调用start()方法可以调用此方法。
     */
    public void initializeMediaPlayerAgain() {
        // Builds a new player unconditionally and stores it. After release() this gives start(),
        // the listener setters and the other guarded controls a player to act on; a data source
        // still has to be set before preparing.
        mMediaPlayer = new MediaPlayer();
        //设置视频影像监听
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        setSurfaceTextureListener(this);
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    //----------------------------------------------------------------------------------------------
    // Set data to mMediaPlayer
    //----------------------------------------------------------------------------------------------

    /**
     * 播放资源文件下（res/raw） 的视频
     *
     * @param rawId R.raw.id
     */
    public void setRawData(@RawRes int rawId) throws IOException {
        // openRawResourceFd returns a descriptor into the package file, so the entry's offset and
        // length are passed through rather than playing the whole file.
        AssetFileDescriptor afd = getResources().openRawResourceFd(rawId);
        setDataSource(afd);//设置视频资源
    }

    /**
     * 播放assets下的视频资源文件
     *
     * @param assetsFileName assets下的视频文件名称 ：xxxx/xxxx.mp4
     */
    public void setAssetData(@NonNull String assetsFileName) throws IOException {
        AssetManager assetManager = getContext().getAssets();
        AssetFileDescriptor afd = assetManager.openFd(assetsFileName);
        setDataSource(afd);//设置视频资源
    }

    /**
     * 设置数据源
     */
    private void setDataSource(@NonNull AssetFileDescriptor fd) throws IOException {
        // Only the entry's byte range is handed to the player. The descriptor is closed once the
        // player has been given the source.
        setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        fd.close();
    }

    /**
     * 指定视频文件的路径
     *
     * @param path 视频文件路径
     */
    public void setDataSource(@NonNull String path) throws IOException {
        // Each public setDataSource goes through initializeMediaPlayer first, so a player exists
        // and is idle before the source is set.
        initializeMediaPlayer();
        mMediaPlayer.setDataSource(path);
    }

    /**
     * 指定媒体路径和标头。URI可以引用本地文件系统中的数据，
     * 或远程媒体服务器上的数据。
     *
     * @param url     本地文件 路径 或者 网络地址
     * @param headers 可以是请求URI的HTTP头
     * @throws IOException Io错误
     */
    public void setDataSource(@NonNull Context context, @NonNull Uri url, @Nullable Map<String, String> headers) throws IOException {
        initializeMediaPlayer();
        mMediaPlayer.setDataSource(context, url, headers);
    }

    /**
     * 指定Uri
     *
     * @param context 用于获取内容的上下文
     * @param uri     视频路径
     * @throws IOException Io错误
     */
    public void setDataSource(@NonNull Context context, @NonNull Uri uri) throws IOException {
        initializeMediaPlayer();
        mMediaPlayer.setDataSource(context, uri);
    }

    /**
     * 设置视频 Fd 数据源（指定偏移和长度）
     */
    public void setDataSource(@NonNull FileDescriptor fd, long offset, long length) throws IOException {
        initializeMediaPlayer();
        mMediaPlayer.setDataSource(fd, offset, length);
    }

    /**
     * 设置视频 Fd 数据源
     *
     * @param fd the FileDescriptor for the file you want to play
     * @throws IOException Io错误
     */
    public void setDataSource(@NonNull FileDescriptor fd) throws IOException {
        initializeMediaPlayer();
        mMediaPlayer.setDataSource(fd);
    }

    /**
     * 设置用于获取数据的 {@link MediaDataSource}
     *
     * @param dataSource the MediaDataSource for the media you want to play
     */
    @TargetApi(23)
    public void setDataSource(MediaDataSource dataSource) {
        initializeMediaPlayer();
        // MediaDataSource exists only from API 23 on. The annotation only silences the API-level
        // lint check, so callers must guard this call on older releases.
        mMediaPlayer.setDataSource(dataSource);
    }

    //----------------------------------------------------[【API】]----------------------------------------------------

    /**
     * 视图的显示比例类模式
     *
     * @param scalableType 比例
     */
    public void setScalableType(ScalableType scalableType) {
        // The type is stored before rescaling so the new matrix uses it. The rescale reads the
        // video size from the player without a null check, so a data source must be set
        // beforehand. Until the size is known, the width is 0 and scaleVideoSize returns early.
        this.mScalableType = scalableType;
        scaleVideoSize(getVideoWidth(), getVideoHeight());
    }

    /**
     * 准备视频
     *
     * @param listener 准备完成
     */
    public void prepare(@Nullable MediaPlayer.OnPreparedListener listener) throws IOException, IllegalStateException {
        // This blocks until the player is prepared, and it needs a data source already set.
        // Passing null removes a prepared listener set earlier.
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.prepare();
    }

    /**
     * 异步地来准备播放(不会阻塞UI线程)
     *
     * @param listener 准备完成
     */
    public void prepareAsync(@Nullable MediaPlayer.OnPreparedListener listener) throws IllegalStateException {
        mMediaPlayer.setOnPreparedListener(listener);
        // Returns at once, and the listener is installed before the call so it cannot miss the
        // ready event. start() should wait for that event.
        mMediaPlayer.prepareAsync();
    }

    public void prepare() throws IOException, IllegalStateException {
        prepare(null);
    }

    public void prepareAsync() throws IllegalStateException {
        prepareAsync(null);
    }

    /**
     * 注册一个回调，以便在错误发生时被调用。
     *
     * @param listener 要使用的回调
     */
    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener listener) {
        // The callback is attached only to the current player, so it has to be set after a data
        // source has created the player. A player built later by initializeMediaPlayerAgain does
        // not get it; the completion and info setters behave the same way.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(listener);
        }
    }

    /**
     * 注册一个回调，以便在播放完成时被调用。如果要复用播放器，
     * 需要调用{@link android.media.MediaPlayer#reset()}或
     * {@link android.media.MediaPlayer#setDataSource(FileDescriptor)}
     * and {@link android.media.MediaPlayer#prepare()}
     *
     * @param listener 要使用的回调
     */
    public void setOnCompletionListener(@Nullable MediaPlayer.OnCompletionListener listener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
        }
    }

    /**
     * 注册一个回调，以便在有信息或警告时被调用
     */
    public void setOnInfoListener(@Nullable MediaPlayer.OnInfoListener listener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(listener);
        }
    }

    /**
     * @return 当前播放位置(单位ms)
     */
    public int getCurrentPosition() {
        // Like the other getters below, this reads mMediaPlayer directly and so needs a player to
        // exist.
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * @return 视频总时长
     */
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * @return 高
     */
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    /**
     * @return 宽
     */
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * 是否循环播放
     *
     * @return true：循环播放
     */
    public boolean isLooping() {
        return (mMediaPlayer != null && mMediaPlayer.isLooping());
    }

    /**
     * 是否正在播放中
     *
     * @return true：正在播放
     */
    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 指定视频播放位置 milliseconds(毫秒)
     *
     * @param msec 位置
     */
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * 设置循环播放
     *
     * @param looping true：循坏播放 / false:不开启循环播放
     */
    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /**
     * 设置音量大小
     *
     * @param leftVolume  左
     * @param rightVolume 右
     *                    （leftVolume , rightVolume）值的范围 左扬声器的声音输出设定（0.0到1.0）
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 重置媒体播放器的状态，一切都没有初始化
     */
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mMediaPlayer != null) {
            // reset() runs while the field is still set, because the wrapper's reset checks it.
            // The field is nulled last, so a later setDataSource builds a fresh player.
            reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Handler Listener （未处理）
    //----------------------------------------------------------------------------------------------

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}
