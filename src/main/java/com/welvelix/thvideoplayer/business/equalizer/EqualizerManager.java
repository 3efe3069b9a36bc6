/*
 * Wraps the Android Equalizer, PresetReverb, BassBoost and Virtualizer audio effects behind one
 * process-wide singleton and persists their state through ThVideoPlayerConfigHost. initialize
 * creates the effects for an audio session, caches the band count and center frequencies, then
 * calls restoreSettings to push saved values onto the new effects. release tears them down so
 * initialize can run again for another session. Every public setter returns early when its effect
 * is missing, and most end in saveSettings, which writes config and sends analytics events. Band
 * levels are millibels throughout and are converted to decibels by dividing by 100.
 */
package com.welvelix.thvideoplayer.business.equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.model.EqualizerPreset;
import com.welvelix.thvideoplayer.model.ReverbMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 均衡器管理器 - 负责音效控制和音频增强功能管理
 * 支持均衡器预设、低音增强和虚拟环绕音效
 *
 */
public class EqualizerManager {
    
    private final ThLog gDebug = ThLog.createCommonLogger("EqualizerManager");
    
    // 单例模式实现
    private static volatile EqualizerManager sInstance = null;
    
    /**
     * Application context, so the singleton holds no Activity; it is used only to read and write
     * saved settings.
     */
    private final Context mContext;

    
    // 均衡器实例
    private Equalizer mEqualizer;
    
    // 预设混响实例
    private PresetReverb mPresetReverb;
    
    // 低音增强实例
    private BassBoost mBassBoost;
    
    // 虚拟环绕实例
    private Virtualizer mVirtualizer;
    
    // 均衡器频带数量
    private short mNumberOfBands = 5;
    
    // 当前预设
    private EqualizerPreset mCurrentPreset = EqualizerPreset.NORMAL;
    
    // 当前混响模式
    private ReverbMode mCurrentReverbMode = ReverbMode.NONE;
    
    // 中心频率列表
    private final List<Integer> mCenterFrequencyList;
    
    // 预设配置映射表
    private final Map<EqualizerPreset, short[]> mPresetConfigs;
    
    /**
     * 私有构造函数（单例模式）
     */
    private EqualizerManager(Context context) {
        mContext = context.getApplicationContext();
        // Cleared and refilled by initialize and cleared by release; getCenterFreq and
        // getAllCenterFrequencies read from it.
        mCenterFrequencyList = new ArrayList<>();
        // Filled once by the constructor and never changed afterwards; applyPreset only reads it.
        mPresetConfigs = new HashMap<>();
        
        // 初始化预设配置
        initPresetConfigurations();
    }
    
    /**
     * 获取单例实例（双重检查锁定）
     */
    public static EqualizerManager getInstance(Context context) {
        // The context of the first call creates the instance, and contexts passed on later calls
        // are ignored.
        if (sInstance == null) {
            synchronized (EqualizerManager.class) {
                // The second check under the lock stops two threads that both saw null from
                // building two managers; volatile on sInstance makes the finished object visible
                // to them.
                if (sInstance == null) {
                    sInstance = new EqualizerManager(context);
                }
            }
        }
        return sInstance;
    }
    
    /**
     * 初始化均衡器
     * @param audioSessionId 音频会话ID (0表示全局输出混音)
     */
    public void initialize(int audioSessionId) {
        // The whole body shares one try block, so a failure part way through keeps whatever
        // effects already exist and skips restoreSettings and the final enable.
        try {
            // 释放现有实例
            if (mEqualizer != null) {
                // Equalizer, BassBoost and Virtualizer are released and recreated on every call so
                // they attach to the new session; the PresetReverb is not released here.
                mEqualizer.release();
                mEqualizer = null;
            }
            if (mBassBoost != null) {
                mBassBoost.release();
                mBassBoost = null;
            }
            if (mVirtualizer != null) {
                mVirtualizer.release();
                mVirtualizer = null;
            }

            // 创建均衡器实例（带兼容性检查和回退机制）
            if (AudioEffectChecker.isEqualizerSupported()) {
                // With tryGlobal true the given session is tried first and session 0 second; for
                // session 0 or a negative id both attempts use session 0.
                mEqualizer = tryCreateEqualizer(audioSessionId, true);
            } else {
                gDebug.w("Equalizer effect not supported on this device");
                mEqualizer = null;
            }

            // 创建预设混响实例（带兼容性检查和回退机制）
            if (AudioEffectChecker.isPresetReverbSupported()) {
                // An existing PresetReverb is reused, so a later initialize with another session
                // keeps the reverb created earlier, which tryCreatePresetReverb attaches to
                // session 0 first.
                if (mPresetReverb == null) { // 避免重复创建
                    mPresetReverb = tryCreatePresetReverb(audioSessionId);
                }
            } else {
                gDebug.w("PresetReverb effect not supported on this device");
                mPresetReverb = null;
            }

            // 创建低音增强实例（带兼容性检查和回退机制）
            if (AudioEffectChecker.isBassBoostSupported()) {
                mBassBoost = tryCreateBassBoost(audioSessionId, true);
            } else {
                gDebug.w("BassBoost effect not supported on this device");
                mBassBoost = null;
            }

            // 创建虚拟环绕实例（带兼容性检查和回退机制）
            if (AudioEffectChecker.isVirtualizerSupported()) {
                mVirtualizer = tryCreateVirtualizer(audioSessionId, true);
            } else {
                gDebug.w("Virtualizer effect not supported on this device");
                mVirtualizer = null;
            }

            // 获取均衡器参数
            if (mEqualizer != null) {
                try {
                    // Band count and center frequencies are cached because applyPreset,
                    // getBandLevel, setBandLevel and saveSettings all bound their loops and checks
                    // by mNumberOfBands.
                    mNumberOfBands = mEqualizer.getNumberOfBands();
                    mCenterFrequencyList.clear();

                    for (short i = 0; i < mNumberOfBands; i++) {
                        // The platform reports milliHertz, so dividing by 1000 gives Hz, e.g.
                        // 60000 becomes 60; integer division drops any fraction.
                        int centerFreq = mEqualizer.getCenterFreq(i) / 1000; // 转换为Hz
                        mCenterFrequencyList.add(centerFreq);
                    }
                } catch (Exception e) {
                    // After a failed query the equalizer object stays, but zero bands make every
                    // band method return early or answer 0.
                    gDebug.e("Failed to query equalizer bands", e);
                    // 查询失败时清空频段信息
                    mNumberOfBands = 0;
                    mCenterFrequencyList.clear();
                }
            } else {
                // 均衡器创建失败，清空频段信息
                mNumberOfBands = 0;
                // Zero bands keeps the band getters and setters inside their guards when no
                // equalizer exists.
                mCenterFrequencyList.clear();
            }

            // 恢复保存的设置
            restoreSettings();

            // 启用效果器
            if (mEqualizer != null) {
                // Repeats the state restoreSettings already applied, and still applies the cached
                // flag if restoreSettings failed before reaching the equalizer.
                mEqualizer.setEnabled(mEqualizerEnabled);
            }

            gDebug.d("Equalizer initialized with " + mNumberOfBands + " bands");

        } catch (Exception e) {
            gDebug.e("Failed to initialize equalizer", e);
        }
    }

    /**
     * 安全地创建Equalizer实例，带回退机制
     * @param audioSessionId 音频会话ID
     * @param tryGlobal 是否优先尝试当前会话并以全局会话作为回退
     * @return Equalizer实例或null
     */
    private Equalizer tryCreateEqualizer(int audioSessionId, boolean tryGlobal) {
        // 启用回退时：当前会话 -> 全局会话(0)；否则：全局会话(0) -> 当前会话
        int firstSession = tryGlobal && audioSessionId > 0 ? audioSessionId : 0;
        // Worked cases: session 42 with tryGlobal gives {42, 0}; session 42 without it gives {0,
        // 42}; session 0 or -1 gives {0, 0}, so session 0 is simply tried twice.
        int[] sessionsToTry = new int[]{firstSession,
                firstSession != 0 || audioSessionId <= 0 ? 0 : audioSessionId};

        for (int sessionId : sessionsToTry) {
            if (sessionId < 0) continue;
            
            try {
                // Priority 0 is passed to the constructor; the first session that constructs
                // without throwing wins and later entries are not tried.
                Equalizer equalizer = new Equalizer(0, sessionId);
                return equalizer;
            } catch (Exception e) {
                gDebug.e("Equalizer create failed with session " + sessionId, e);
            }
        }
        
        // Null means every attempt threw; initialize stores it as is, and the matching public
        // methods then take their early returns.
        return null;
    }

    /**
     * 安全地创建BassBoost实例，带回退机制
     */
    private BassBoost tryCreateBassBoost(int audioSessionId, boolean tryGlobal) {
        // Same order as tryCreateEqualizer; initialize always passes tryGlobal true, so a positive
        // session is tried before session 0.
        int firstSession = tryGlobal && audioSessionId > 0 ? audioSessionId : 0;
        int[] sessionsToTry = new int[]{firstSession,
                firstSession != 0 || audioSessionId <= 0 ? 0 : audioSessionId};

        for (int sessionId : sessionsToTry) {
            if (sessionId < 0) continue;
            
            try {
                BassBoost bassBoost = new BassBoost(0, sessionId);
                return bassBoost;
            } catch (Exception e) {
                gDebug.e("BassBoost create failed with session " + sessionId, e);
            }
        }
        
        return null;
    }

    /**
     * 安全地创建Virtualizer实例，带回退机制
     */
    private Virtualizer tryCreateVirtualizer(int audioSessionId, boolean tryGlobal) {
        // Identical session order to tryCreateBassBoost.
        int firstSession = tryGlobal && audioSessionId > 0 ? audioSessionId : 0;
        int[] sessionsToTry = new int[]{firstSession,
                firstSession != 0 || audioSessionId <= 0 ? 0 : audioSessionId};

        for (int sessionId : sessionsToTry) {
            if (sessionId < 0) continue;
            
            try {
                Virtualizer virtualizer = new Virtualizer(0, sessionId);
                return virtualizer;
            } catch (Exception e) {
                gDebug.e("Virtualizer create failed with session " + sessionId, e);
            }
        }
        
        return null;
    }

    /**
     * 安全地创建PresetReverb实例，带回退机制
     */
    private PresetReverb tryCreatePresetReverb(int audioSessionId) {
        // 首先尝试全局混音（session 0），再尝试当前会话
        int[] sessionsToTry = new int[]{0, audioSessionId > 0 ? audioSessionId : -1};
        
        // Unlike the other effects session 0 comes first: id 42 gives {0, 42}, while id 0 or below
        // gives {0, -1}, and the -1 entry is skipped by the check below.
        for (int sessionId : sessionsToTry) {
            if (sessionId < 0) continue;
            
            try {
                PresetReverb presetReverb = new PresetReverb(0, sessionId);
                return presetReverb;
            } catch (Exception e) {
                gDebug.e("PresetReverb create failed with session " + sessionId, e);
            }
        }
        
        return null;
    }
    
    /**
     * 初始化预设配置
     */
    private void initPresetConfigurations() {
        // 标准模式 - 所有频段设为0
        short[] normalConfig = {0, 0, 0, 0, 0};
        // Each array holds five levels in millibels from lowest to highest band, e.g. 500 means +5
        // dB; applyPreset uses only as many entries as the device has bands and clamps each to its
        // range.
        mPresetConfigs.put(EqualizerPreset.NORMAL, normalConfig);
        
        // 古典音乐 - 突出低频和高频
        short[] classicalConfig = {500, -200, -200, 400, 700};
        mPresetConfigs.put(EqualizerPreset.CLASSICAL, classicalConfig);
        
        // 舞曲 - 突出低频和高频
        short[] danceConfig = {800, 600, 200, 400, 600};
        mPresetConfigs.put(EqualizerPreset.DANCE, danceConfig);
        
        // 平直模式 - 所有频段平衡
        short[] flatConfig = {-100, -100, -100, -100, -100};
        // FLAT lowers every band by 100 millibels, i.e. -1 dB, while NORMAL leaves all of them at
        // 0.
        mPresetConfigs.put(EqualizerPreset.FLAT, flatConfig);
        
        // 民谣 - 突出中频
        short[] folkConfig = {200, 300, 500, 400, 300};
        mPresetConfigs.put(EqualizerPreset.FOLK, folkConfig);
        
        // 重金属 - 突出低频和高频
        short[] heavyMetalConfig = {700, 500, 100, 600, 800};
        mPresetConfigs.put(EqualizerPreset.HEAVY_METAL, heavyMetalConfig);
        
        // 通俗音乐 - 平衡的中高频
        short[] popConfig = {300, 400, 300, 200, 400};
        mPresetConfigs.put(EqualizerPreset.POP, popConfig);
        
        // 爵士乐 - 突出低频
        short[] jazzConfig = {600, 300, 200, 400, 500};
        mPresetConfigs.put(EqualizerPreset.JAZZ, jazzConfig);
        
        // 摇滚 - 突出低频和高频
        short[] rockConfig = {600, 400, 200, 500, 700};
        // No entry is added for CUSTOM, so applyPreset(CUSTOM) finds no config, logs a warning and
        // changes nothing.
        mPresetConfigs.put(EqualizerPreset.ROCK, rockConfig);
    }
    
    /**
     * 应用预设
     */
    public void applyPreset(@NonNull EqualizerPreset preset) {
        // Needs an equalizer from initialize; otherwise nothing is applied or saved and
        // mCurrentPreset keeps its old value.
        if (mEqualizer == null) {
            gDebug.w("Equalizer not initialized");
            return;
        }
        
        try {
            short[] config = mPresetConfigs.get(preset);
            if (config == null) {
                gDebug.w("No configuration found for preset: " + preset);
                return;
            }
            
            // 获取均衡器支持的频段数量，确保不超过
            short availableBands = (short) Math.min(config.length, mNumberOfBands);
            
            // With five config entries on a ten-band device only bands 0 to 4 are set and bands 5
            // to 9 keep their levels; on three bands the last two entries are dropped.
            for (short i = 0; i < availableBands; i++) {
                short bandLevel = config[i];
                
                // 获取该频段支持的范围并限制音量值
                short[] levelRange = mEqualizer.getBandLevelRange();
                // Clamping example: with a device range of {-1500, 1500} the ROCK value 700 passes
                // unchanged, while a range of {-500, 500} would turn it into 500.
                short clampedLevel = (short) Math.max(levelRange[0], 
                                  Math.min(levelRange[1], bandLevel));
                
                mEqualizer.setBandLevel(i, clampedLevel);
            }
            
            // The preset is recorded only after every band write succeeds, so an exception keeps
            // the old preset name even though some bands may already have changed.
            mCurrentPreset = preset;
            // saveSettings reads levels back from the effect, so the clamped values, not the raw
            // config, are persisted.
            saveSettings(); // 保存当前预设设置
            
            gDebug.d("Applied preset: " + preset.getDisplayName());
            
        } catch (Exception e) {
            gDebug.e("Failed to apply preset: " + preset, e);
        }
    }
    
    /**
     * 获取当前预设
     */
    public EqualizerPreset getCurrentPreset() {
        return mCurrentPreset;
    }
    
    /**
     * 设置均衡器启用状态
     */
    public void setEnabled(boolean enabled) {
        if (mEqualizer == null) {
            gDebug.w("Equalizer not initialized");
            return;
        }
        
        try {
            // 当禁用均衡器时，自动切换到标准模式
            if (!enabled) {
                // Resetting to NORMAL before disabling means flat zero levels are saved, so
                // re-enabling later starts from NORMAL rather than the previous curve; applyPreset
                // also saves once with the old enabled flag before the save below overwrites it.
                applyPreset(EqualizerPreset.NORMAL);
            }
            
            mEqualizer.setEnabled(enabled);
            // The cached flag changes only after the effect call succeeds, so an exception keeps
            // isEnabled at the last successful state.
            mEqualizerEnabled = enabled;
            saveSettings();
            
            gDebug.d("Equalizer " + (enabled ? "enabled" : "disabled"));

        } catch (Exception e) {
            gDebug.e("Failed to set equalizer enabled state", e);
        }
    }
    
    /**
     * 均衡器启用状态缓存
     */
    private boolean mEqualizerEnabled = false;
    

    
    /**
     * 检查均衡器是否启用
     */
    public boolean isEnabled() {
        // Returns the cached flag, not the effect's live state; it is false until restoreSettings
        // or setEnabled sets it, and release does not reset it.
        return mEqualizerEnabled;
    }
    
    /**
     * 获取频段级别
     */
    public short getBandLevel(short band) {
        // A band outside 0 to mNumberOfBands - 1 and a missing equalizer both read as 0, the same
        // as a flat band.
        if (mEqualizer == null || band < 0 || band >= mNumberOfBands) {
            return 0;
        }
        
        try {
            return mEqualizer.getBandLevel(band);
        } catch (Exception e) {
            gDebug.e("Failed to get band level for band: " + band, e);
            return 0;
        }
    }
    
    /**
     * 设置频段级别
     */
    public void setBandLevel(short band, short level) {
        // Out-of-range bands are ignored without a log line, and the preset stays unchanged.
        if (mEqualizer == null || band < 0 || band >= mNumberOfBands) {
            return;
        }
        
        try {
            // 限制音量值在支持范围内
            short[] levelRange = mEqualizer.getBandLevelRange();
            // Clamped as in applyPreset: -2000 with a range of {-1500, 1500} is stored as -1500.
            short clampedLevel = (short) Math.max(levelRange[0], 
                              Math.min(levelRange[1], level));
            
            mEqualizer.setBandLevel(band, clampedLevel);
            // Any manual band change marks the preset CUSTOM, even when the new value equals the
            // preset's own value.
            mCurrentPreset = EqualizerPreset.CUSTOM;
            saveSettings(); // 保存自定义调整的均衡器参数
            
        } catch (Exception e) {
            gDebug.e("Failed to set band level for band: " + band, e);
        }
    }
    
    /**
     * 获取频段数量
     */
    public short getNumberOfBands() {
        return mNumberOfBands;
    }
    
    /**
     * 获取频段中心频率
     */
    public int getCenterFreq(short band) {
        // Reads the list cached by initialize, so after release or a failed band query every band
        // answers 0.
        if (band >= 0 && band < mCenterFrequencyList.size()) {
            return mCenterFrequencyList.get(band);
        }
        return 0;
    }
    
    /**
     * 获取频段级别范围
     */
    @Nullable
    public short[] getBandLevelRange() {
        // The effect's array is {minimum, maximum} in millibels; null comes back when there is no
        // equalizer or the query throws, so callers must check for it.
        if (mEqualizer == null) {
            return null;
        }
        
        try {
            return mEqualizer.getBandLevelRange();
        } catch (Exception e) {
            gDebug.e("Failed to get band level range", e);
            return null;
        }
    }
    
    /**
     * 获取所有可用预设
     */
    public EqualizerPreset[] getAvailablePresets() {
        // Includes CUSTOM, for which applyPreset has no configuration.
        return EqualizerPreset.values();
    }
    
    /**
     * 保存当前设置到配置
     */
    private void saveSettings() {
        // Equalizer state is persisted only when the equalizer exists. Bass boost, virtualizer
        // and reverb settings are still saved without it.
        if (mEqualizer == null && mBassBoost == null && mVirtualizer == null
                && mPresetReverb == null) {
            // Nothing is written when no effect exists, so earlier saved values stay in config.
            return;
        }

        try {
            if (mEqualizer != null) {
                // 保存均衡器状态
                ThVideoPlayerConfigHost.setEqualizerEnabled(mContext, mEqualizerEnabled);
                ThVideoPlayerConfigHost.setEqualizerPreset(mContext, mCurrentPreset.name());

                // 保存每个频段的音量值
                for (short i = 0; i < mNumberOfBands; i++) {
                    // Levels come from the effect rather than the preset table, which keeps
                    // clamped and manually set values.
                    short level = mEqualizer.getBandLevel(i);
                    ThVideoPlayerConfigHost.setEqualizerBandLevel(mContext, i, level);
                }
            }

            // 保存低音增强设置
            if (mBassBoost != null) {
                // The enabled state is read from the effect itself and the strength through
                // getBassBoostStrength, which gives the effect's rounded value.
                ThVideoPlayerConfigHost.setBassBoostEnabled(mContext, mBassBoost.getEnabled());
                ThVideoPlayerConfigHost.setBassBoostStrength(mContext, getBassBoostStrength());

                // 发送低音增强启用事件
                if (mBassBoost.getEnabled()) {
                    // Sent on every save while bass boost is on, not only when it changes, e.g. on
                    // each setBandLevel or setBassBoostStrength call.
                    EasyTracker.getInstance().sendEvent("enable_bass_boost", null);
                }
            }

            // 保存虚拟环绕设置
            if (mVirtualizer != null) {
                ThVideoPlayerConfigHost.setVirtualizerEnabled(mContext, mVirtualizer.getEnabled());

                // 发送虚拟环绕启用事件
                if (mVirtualizer.getEnabled()) {
                    EasyTracker.getInstance().sendEvent("enable_virtualizer", null);
                }

                // getVirtualizerStrength answers 0 when strength is unsupported, so 0 is saved
                // then.
                ThVideoPlayerConfigHost.setVirtualizerStrength(mContext, getVirtualizerStrength());
            }

            // 保存混响设置
            ThVideoPlayerConfigHost.setReverbMode(mContext, mCurrentReverbMode.name());

            // 发送混响启用事件
            if (mCurrentReverbMode != ReverbMode.NONE) {
                // Fires on each save while reverb is anything but NONE; the mode is written even
                // without a PresetReverb as long as another effect exists.
                EasyTracker.getInstance().sendEvent("enable_reverb", null);
            }

        } catch (Exception e) {
            gDebug.e("Failed to save equalizer settings", e);
        }
    }
    
    /**
     * 从配置恢复设置
     */
    public void restoreSettings() {
        // Public, but initialize already calls it after creating the effects; with no effect it
        // does nothing.
        if (mEqualizer == null && mBassBoost == null && mVirtualizer == null
                && mPresetReverb == null) {
            return;
        }

        try {
            // 恢复低音增强设置
            if (mBassBoost != null) {
                // Bass boost and virtualizer are restored before the equalizer, so their values
                // are already on the effects if the equalizer branch calls applyPreset and
                // saveSettings writes them back.
                boolean bassBoostEnabled = ThVideoPlayerConfigHost.getBassBoostEnabled(mContext);
                short bassBoostStrength = ThVideoPlayerConfigHost.getBassBoostStrength(mContext);

                mBassBoost.setEnabled(bassBoostEnabled);
                mBassBoost.setStrength(bassBoostStrength);
            }

            // 恢复虚拟环绕设置
            if (mVirtualizer != null) {
                boolean virtualizerEnabled = ThVideoPlayerConfigHost.getVirtualizerEnabled(mContext);
                short virtualizerStrength = ThVideoPlayerConfigHost.getVirtualizerStrength(mContext);

                mVirtualizer.setEnabled(virtualizerEnabled);
                // Strength is pushed only where the virtualizer reports support for it; the enable
                // flag is applied either way.
                if (mVirtualizer.getStrengthSupported()) {
                    mVirtualizer.setStrength(virtualizerStrength);
                }
            }

            if (mEqualizer != null) {
                // 尝试恢复主均衡器设置
                boolean enabled = ThVideoPlayerConfigHost.getEqualizerEnabled(mContext);
                mEqualizerEnabled = enabled;
                mEqualizer.setEnabled(enabled);

                // 恢复预设
                String presetName = ThVideoPlayerConfigHost.getEqualizerPreset(mContext);

                try {
                    // 先设置当前预设（不会影响频段值）
                    mCurrentPreset = EqualizerPreset.valueOf(presetName);
                } catch (IllegalArgumentException e) {
                    mCurrentPreset = EqualizerPreset.NORMAL;
                }

                // 恢复每个频段的音量值
                boolean hasSavedSettings = false;
                // Stored levels are written back as saved, without clamping; any nonzero level
                // counts as a saved curve.
                for (short i = 0; i < mNumberOfBands; i++) {
                    short level = ThVideoPlayerConfigHost.getEqualizerBandLevel(mContext, i);
                    if (level != 0) {
                        hasSavedSettings = true; // 发现有保存的频段值
                    }
                    mEqualizer.setBandLevel(i, level);
                }

                // 如果没有保存任何频段值，应用当前预设
                if (!hasSavedSettings) {
                    // applyPreset calls saveSettings, so restoring can write config and send analytics
                    // events; the saved reverb mode is read first so that save keeps it.
                    if (mPresetReverb != null) {
                        try {
                            mCurrentReverbMode = ReverbMode.valueOf(ThVideoPlayerConfigHost.getReverbMode(mContext));
                        } catch (IllegalArgumentException e) {
                            mCurrentReverbMode = ReverbMode.NONE;
                        }
                    }
                    // When every stored level is 0, e.g. on first run or after NORMAL, the saved
                    // preset name is applied from the table instead; for NORMAL this writes zeros
                    // again.
                    applyPreset(mCurrentPreset);
                }
            }

            // 恢复混响设置
            if (mPresetReverb != null) {
                // Reverb is restored last through setReverbMode, which also writes the mode back
                // to config; an unknown name turns reverb off as NONE.
                String reverbModeName = ThVideoPlayerConfigHost.getReverbMode(mContext);

                try {
                    mCurrentReverbMode = ReverbMode.valueOf(reverbModeName);
                    setReverbMode(mCurrentReverbMode);
                } catch (IllegalArgumentException e) {
                    mCurrentReverbMode = ReverbMode.NONE;
                    setReverbMode(mCurrentReverbMode);
                }
            }

        } catch (Exception e) {
            gDebug.e("Failed to restore equalizer settings", e);
        }
    }
    
    /**
     * 设置低音增强强度
     * @param strength 强度值(0-1000)
     */
    public void setBassBoostStrength(short strength) {
        if (mBassBoost == null) {
            gDebug.w("BassBoost not initialized");
            return;
        }
        
        try {
            // 限制强度值在有效范围内
            short clampedStrength = (short) Math.max(0, 
                         Math.min(1000, strength));
            
            // Clamp example: 1500 becomes 1000 and -20 becomes 0 before reaching the effect.
            mBassBoost.setStrength(clampedStrength);
            
            // 持久化低音增强设置
            saveSettings();
            
            gDebug.d("BassBoost strength set to: " + clampedStrength);
            
        } catch (Exception e) {
            gDebug.e("Failed to set BassBoost strength", e);
        }
    }
    

    
    /**
     * 获取当前低音增强强度
     */
    public short getBassBoostStrength() {
        if (mBassBoost == null) {
            return 0;
        }
        
        try {
            // The effect's rounded strength is what saveSettings persists.
            return mBassBoost.getRoundedStrength();
        } catch (Exception e) {
            gDebug.e("Failed to get BassBoost strength", e);
            return 0;
        }
    }
    

    
    /**
     * 设置虚拟环绕强度
     * @param strength 强度值(0-1000)
     */
    public void setVirtualizerStrength(short strength) {
        if (mVirtualizer == null) {
            gDebug.w("Virtualizer not initialized");
            return;
        }
        
        try {
            // 限制强度值在有效范围内
            short clampedStrength = (short) Math.max(0, 
                         Math.min(1000, strength));
            
            // When strength is unsupported the clamped value is dropped, but saveSettings still
            // runs and stores 0 as the strength.
            if (mVirtualizer.getStrengthSupported()) {
                mVirtualizer.setStrength(clampedStrength);
            }
            
            // 持久化虚拟环绕设置
            saveSettings();
            
            gDebug.d("Virtualizer strength set to: " + clampedStrength);
            
        } catch (Exception e) {
            gDebug.e("Failed to set Virtualizer strength", e);
        }
    }
    

    
    /**
     * 获取当前虚拟环绕强度
     */
    public short getVirtualizerStrength() {
        if (mVirtualizer == null) {
            return 0;
        }
        
        try {
            // Unsupported strength reads as 0 instead of querying the effect.
            if (mVirtualizer.getStrengthSupported()) {
                return mVirtualizer.getRoundedStrength();
            }
            return 0;
        } catch (Exception e) {
            gDebug.e("Failed to get Virtualizer strength", e);
            return 0;
        }
    }
    
    /**
     * 释放均衡器资源
     */
    public void release() {
        // All four effects are released here, including the PresetReverb that initialize reuses,
        // so the next initialize creates a fresh reverb.
        try {
            if (mEqualizer != null) {
                mEqualizer.release();
                mEqualizer = null;
            }

            if (mPresetReverb != null) {
                mPresetReverb.release();
                mPresetReverb = null;
            }

            if (mBassBoost != null) {
                mBassBoost.release();
                mBassBoost = null;
            }

            if (mVirtualizer != null) {
                mVirtualizer.release();
                mVirtualizer = null;
            }
            
            // Zero bands make the band methods return early until initialize runs again; the
            // enabled flag, preset and reverb mode stay in memory.
            mNumberOfBands = 0;
            mCenterFrequencyList.clear();
            
            gDebug.d("Equalizer released");
            
        } catch (Exception e) {
            gDebug.e("Failed to release equalizer", e);
        }
    }

    /**
     * 获取所有频段的分贝值数组
     */
    public float[] getAllBandLevelsInDecibels() {
        // Without an equalizer the array is empty; otherwise it has one decibel value per cached
        // band, e.g. -150 millibels gives -1.5.
        if (mEqualizer == null) {
            return new float[0];
        }

        float[] decibelLevels = new float[mNumberOfBands];
        for (short i = 0; i < mNumberOfBands; i++) {
            // Going through getBandLevel means a band whose query throws reads as 0 dB instead of
            // aborting the array.
            short level = getBandLevel(i);
            decibelLevels[i] = convertToDecibels(level);
        }
        return decibelLevels;
    }

    /**
     * 获取所有中心频率数组
     */
    public int[] getAllCenterFrequencies() {
        // Unboxes a copy of the cached list, so the result is empty when initialize found no bands
        // or release has run.
        Integer[] frequencies = mCenterFrequencyList.toArray(new Integer[0]);
        int[] result = new int[frequencies.length];
        for (int i = 0; i < frequencies.length; i++) {
            result[i] = frequencies[i];
        }
        return result;
    }

    /**
     * 获取频段的频率范围信息
     */
    public String getFrequencyRangeInfo(short bandIndex) {
        if (mEqualizer == null || bandIndex < 0 || bandIndex >= mNumberOfBands) {
            return "Unknown";
        }

        try {
            // Queried live from the effect rather than the cached list; a range of {30000, 120000}
            // with center 60000 milliHertz gives "30Hz - 120Hz (中心: 60Hz)".
            int centerFreq = mEqualizer.getCenterFreq(bandIndex) / 1000; // 转换为Hz
            int[] freqRange = mEqualizer.getBandFreqRange(bandIndex);
            int lowerFreq = freqRange[0] / 1000;
            int upperFreq = freqRange[1] / 1000;

            return lowerFreq + "Hz - " + upperFreq + "Hz (中心: " + centerFreq + "Hz)";
        } catch (Exception e) {
            gDebug.e("Failed to get frequency range for band: " + bandIndex, e);
            return "Unknown";
        }
    }

    /**
     * 设置低音增强启用状态
     */
    public void setBassBoostEnabled(boolean enabled) {
        if (mBassBoost == null) {
            gDebug.w("BassBoost not initialized");
            return;
        }

        try {
            // Writes only the enabled flag straight to config instead of calling saveSettings, so
            // no analytics event is sent and the strength is not rewritten.
            mBassBoost.setEnabled(enabled);

            // 保存设置
            ThVideoPlayerConfigHost.setBassBoostEnabled(mContext, enabled);
            gDebug.d("BassBoost " + (enabled ? "enabled" : "disabled"));

        } catch (Exception e) {
            gDebug.e("Failed to set bass boost enabled state", e);
        }
    }

    /**
     * 检查低音增强是否启用
     */
    public boolean isBassBoostEnabled() {
        if (mBassBoost == null) {
            return false;
        }

        try {
            return mBassBoost.getEnabled();
        } catch (Exception e) {
            gDebug.e("Failed to get bass boost enabled state", e);
            return false;
        }
    }

    /**
     * 设置虚拟环绕启用状态
     */
    public void setVirtualizerEnabled(boolean enabled) {
        if (mVirtualizer == null) {
            gDebug.w("Virtualizer not initialized");
            return;
        }

        try {
            // Same direct write as setBassBoostEnabled: no saveSettings call and no event.
            mVirtualizer.setEnabled(enabled);

            // 保存设置
            ThVideoPlayerConfigHost.setVirtualizerEnabled(mContext, enabled);
            gDebug.d("Virtualizer " + (enabled ? "enabled" : "disabled"));

        } catch (Exception e) {
            gDebug.e("Failed to set virtualizer enabled state", e);
        }
    }

    /**
     * 检查虚拟环绕是否启用
     */
    public boolean isVirtualizerEnabled() {
        if (mVirtualizer == null) {
            return false;
        }

        try {
            return mVirtualizer.getEnabled();
        } catch (Exception e) {
            gDebug.e("Failed to get virtualizer enabled state", e);
            return false;
        }
    }

    /**
     * 检查虚拟环绕是否支持强度调节
     */
    public boolean isVirtualizerStrengthSupported() {
        if (mVirtualizer == null) {
            return false;
        }

        try {
            return mVirtualizer.getStrengthSupported();
        } catch (Exception e) {
            gDebug.e("Failed to check virtualizer strength support", e);
            return false;
        }
    }

    /**
     * 分贝值转换为程序值（统一转换逻辑）
     */
    public short convertFromDecibels(float decibelValue) {
        // Multiplies by 100 and truncates toward zero: 3.5 dB gives 350 and -2.759 gives -275;
        // values past about 327 dB overflow the short and wrap.
        return (short) (decibelValue * 100);
    }

    /**
     * 程序值转换为分贝值（统一转换逻辑）
     */
    public float convertToDecibels(short programmaticValue) {
        // Inverse of convertFromDecibels: 350 gives 3.5.
        return programmaticValue / 100.0f;
    }

    // ==================== Reverb Methods ====================

    /**
     * 设置混响模式
     * @param mode 混响模式
     */
    public void setReverbMode(@NonNull ReverbMode mode) {
        // Without a PresetReverb nothing is applied and the mode is neither cached nor saved.
        if (mPresetReverb == null) {
            gDebug.w("PresetReverb not initialized");
            return;
        }

        try {
            // NONE only disables the effect and leaves its last preset in place; any other mode
            // sets the enum's platform preset value and then enables the effect.
            if (mode == ReverbMode.NONE) {
                // 禁用混响效果
                mPresetReverb.setEnabled(false);
                gDebug.d("Reverb disabled");
            } else {
                // 设置混响预设并启用
                mPresetReverb.setPreset(mode.getPresetValue());
                mPresetReverb.setEnabled(true);
                gDebug.d("Reverb set to: " + mode.getDisplayName());
            }

            // The mode is cached and saved only after the effect calls succeed; unlike
            // saveSettings, no analytics event is sent here.
            mCurrentReverbMode = mode;

            // 保存设置
            ThVideoPlayerConfigHost.setReverbMode(mContext, mode.name());

        } catch (Exception e) {
            gDebug.e("Failed to set reverb mode: " + mode, e);
        }
    }

    /**
     * 获取当前混响模式
     *
     * @return 当前混响模式
     */
    public ReverbMode getCurrentReverbMode() {
        return mCurrentReverbMode;
    }

    /**
     * 检查混响是否启用
     *
     * @return true 如果混响已启用，false 否则
     */
    public boolean isReverbEnabled() {
        if (mPresetReverb == null) {
            return false;
        }

        try {
            // Both must hold, so an enabled effect while the cached mode is NONE still reads as
            // off.
            return mPresetReverb.getEnabled() && mCurrentReverbMode != ReverbMode.NONE;
        } catch (Exception e) {
            gDebug.e("Failed to get reverb enabled state", e);
            return false;
        }
    }

    /**
     * 获取所有可用的混响模式
     *
     * @return 混响模式数组
     */
    public ReverbMode[] getAvailableReverbModes() {
        return ReverbMode.values();
    }
}
