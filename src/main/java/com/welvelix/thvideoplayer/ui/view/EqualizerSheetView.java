/*
 * Builds a sheet of audio effect controls (five equalizer bands, presets, reverb, bass boost and
 * virtualizer) that is laid over the current Activity and reads and writes its state through
 * EqualizerManager. Construction inflates two layouts and wires the tabs, sliders, switch and
 * reverb label. Only after that does it copy the manager's stored state into the controls, so the
 * listeners already react to that load. After construction, user input flows from a control into
 * the manager, while preset changes flow back into the band sliders through updateEqualizerUI.
 * show attaches the view to the Activity's content root, lays it out for the screen orientation
 * and animates it in; dismiss animates it out and uses mDismissAnimation as a token so that only
 * the latest exit animation hides the view.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.equalizer.EqualizerManager;
import com.welvelix.thvideoplayer.model.EqualizerPreset;
import com.welvelix.thvideoplayer.model.ReverbMode;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import player.dialog.ReverbSelectorPopup;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;

/**
 * 均衡器底部视图组件，作为视频播放器中弹出式的均衡器面板，用于调整音频播放效果。
 * <p>
 * 核心功能：
 * - 五段均衡器：支持60Hz、230Hz、910Hz、3.6kHz和14kHz五个频段的独立调节
 * - 预设管理：提供预设音效切换（NORMAL、ROCK、JAZZ等），支持自定义预设
 * - 混响效果：提供多种混响模式选择
 * - 音频效果：集成EQ、Bass Boost和Virtualizer
 * <p>
 * 实现细节：
 * - 竖屏时从底部弹出，横屏时从右侧弹出
 * - 显示和关闭时播放滑入/滑出动画
 */
public class EqualizerSheetView extends FrameLayout implements SubtitleSheetViewManager.SheetView {

    /**
     * 调试日志记录器
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("EqualizerSheetView");

    /**
     * 均衡器管理器实例
     * 负责音频处理、预设管理和效果控制
     */
    private EqualizerManager mEqualizerManager;

    /**
     * 预设配置列表
     * 存储所有可用的均衡器预设名称
     */
    private final ArrayList<String> mEqualizerPresetsList = new ArrayList<>();

    /**
     * 底部弹出视图 - 均衡器内容容器
     * 底部弹出的容器，包含均衡器的所有控制界面
     */
    private View mEqualizerSheetView;
    
    /**
     * 上下文对象
     * 用于加载显示和关闭动画
     */
    private Context mContext;

    /**
     * 均衡器开关按钮
     * 控制均衡器的启用/禁用状态
     */
    private SwitchCompat mSwitchCompat;
    
    /**
     * 预设选项卡布局
     * 用于显示和切换各种均衡器预设，支持横向滚动
     */
    private TabLayout mTlEqualizerPreset;
    
    /**
     * 混响模式文本视图
     * 显示当前混响模式名称，点击弹出选择框
     */
    private AppCompatTextView mTvReverbMode;
    
    /**
     * 60Hz频段滑块
     */
    private EqualizerSeekBar mSbEqualizer60Hz;
    
    /**
     * 230Hz频段滑块
     */
    private EqualizerSeekBar mSbEqualizer230Hz;
    
    /**
     * 910Hz频段滑块
     */
    private EqualizerSeekBar mSbEqualizer910Hz;
    
    /**
     * 3.6kHz频段滑块
     */
    private EqualizerSeekBar mSbEqualizer3600Hz;
    
    /**
     * 14kHz频段滑块
     */
    private EqualizerSeekBar mSbEqualizer14kHz;
    
    /**
     * Bass Boost百分比数值文本
     * 显示当前低音强化百分比
     */
    private AppCompatTextView mTvBassBoostValue;
    
    /**
     * Bass Boost滑块
     * 控制低音强化强度
     */
    private AppCompatSeekBar mSbBassBoost;
    
    /**
     * Virtualizer百分比数值文本
     * 显示当前虚拟环绕音效强度值
     */
    private AppCompatTextView mTvVirtualizerValue;
    
    /**
     * Virtualizer滑块
     * 控制虚拟环绕音效的强度
     */
    private AppCompatSeekBar mSbVirtualizer;

    /**
     * 内容视图的实际内容容器
     * 根据屏幕方向调整其布局和背景
     */
    private View mEqualizerContentView;

    /**
     * 均衡器遮罩层
     * 均衡器关闭时显示，开启时隐藏
     */
    private View mVMask;

    /**
     * 拖拽手柄视图
     * 竖屏时显示，横屏时隐藏
     */
    private View mDragHandle;
    
    /**
     * 当前预设状态
     * 维护当前均衡器预设的选择状态
     */
    private EqualizerPreset mCurrentPreset = EqualizerPreset.NORMAL;
    
    /**
     * 当前混响模式
     * 用于状态管理和UI更新
     */
    private ReverbMode mCurrentReverbMode = ReverbMode.NONE;
    
    /**
     * 消失事件监听器
     * 用于监听Sheet关闭事件
     */
    private SubtitleSheetViewManager.OnDismissListener mOnDismissListener;
    
    /**
     * 均衡器消失回调
     * 视图关闭时执行的回调任务
     */
    private Runnable mEqualizerDismissCallback;

    /**
     * 正在从均衡器管理器加载设置
     */
    private boolean mIsLoadingSettings;

    /**
     * 当前正在播放的退出动画
     */
    private Animation mDismissAnimation;

    /**
     * Constructs a new EqualizerSheetView with the given context.
     * @param context the context.
     */
    public EqualizerSheetView(Context context) {
        // Every constructor ends in initView, so all controls, listeners and loaded settings are
        // ready once construction returns, before show is ever called.
        super(context);
        initView(context);
    }

    /**
     * Constructs a new EqualizerSheetView with the given context and attributes.
     * @param context the context.
     * @param attrs the attributes.
     */
    public EqualizerSheetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Constructs a new EqualizerSheetView with the given context, attributes, and default style.
     * @param context the context.
     * @param attrs the attributes.
     * @param defStyleAttr the default style.
     */
    public EqualizerSheetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters here: views are looked up first, then slider, tab and switch listeners are
     * installed, then loadCurrentSettings pushes the manager's state into the controls. Because
     * the listeners already exist at that point, the switch listener reacts to the loaded state.
     * mContext is assigned last and is only read later by show and dismiss.
     */
    private void initView(Context context) {
        // Clipping is turned off here and on the inflated containers below, so children drawn
        // outside a parent's bounds stay visible.
        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        //底部弹出组件的主内容布局
        mEqualizerSheetView = inflater.inflate(R.layout.th_view_equalizer_sheet, this);
        if (mEqualizerSheetView instanceof ViewGroup) {
            ((ViewGroup) mEqualizerSheetView).setClipChildren(false);
            ((ViewGroup) mEqualizerSheetView).setClipToPadding(false);
        }
        mEqualizerContentView = mEqualizerSheetView.findViewById(R.id.ll_equalizer_content);
        // 设置底部弹出遮蔽层点击关闭事件
        mEqualizerSheetView.findViewById(R.id.equalizer_mask).setOnClickListener(v -> dismiss());

        if (mEqualizerContentView instanceof ViewGroup) {
            ((ViewGroup) mEqualizerContentView).setClipChildren(false);
            ((ViewGroup) mEqualizerContentView).setClipToPadding(false);
        }
        // With attachToRoot true, inflate returns the parent, so equalizerView is
        // mEqualizerContentView itself and the lookups below search the whole content container.
        // The cast needs the content view to be a ViewGroup.
        View equalizerView = inflater.inflate(R.layout.fragment_sheet_equalizer, (ViewGroup) mEqualizerContentView, true);
        ensureNoClip(equalizerView);
        // The scroll container may be absent from the layout, so clipping is only changed when it
        // is found.
        View scrollAnchor = equalizerView.findViewById(R.id.scroll_equalizer_content);
        if (scrollAnchor != null) {
            ensureNoClip(scrollAnchor);
        }

        // 拖拽手柄视图
        mDragHandle = equalizerView.findViewById(R.id.v_drag_bar);
        // 均衡器开关，控制均衡器的启用/禁用状态
        mSwitchCompat = equalizerView.findViewById(R.id.sw_switch_button);
        // 预设选项卡布局，用于显示和切换各种均衡器预设，支持横向滚动
        mTlEqualizerPreset = equalizerView.findViewById(R.id.tl_equalizer_preset);
        // 5段均衡器滑块（60Hz、230Hz、910Hz、3.6kHz、14kHz）
        mSbEqualizer60Hz = equalizerView.findViewById(R.id.sb_60_hz);
        mSbEqualizer230Hz = equalizerView.findViewById(R.id.sb_230_hz);
        mSbEqualizer910Hz = equalizerView.findViewById(R.id.sb_910_hz);
        mSbEqualizer3600Hz = equalizerView.findViewById(R.id.sb_3600_hz);
        mSbEqualizer14kHz = equalizerView.findViewById(R.id.sb_14k_hz);
        // 混响模式控制
        mTvReverbMode = equalizerView.findViewById(R.id.tv_reverb_mode);
        // Bass Boost和Virtualizer控制
        mTvBassBoostValue = equalizerView.findViewById(R.id.tv_bass_boost_value);
        mSbBassBoost = equalizerView.findViewById(R.id.sb_reverb_bass_boost);
        mTvVirtualizerValue = equalizerView.findViewById(R.id.tv_virtualizer_value);
        mSbVirtualizer = equalizerView.findViewById(R.id.sb_reverb_virtualizer);
        // 均衡器关闭时的遮罩层
        mVMask = equalizerView.findViewById(R.id.v_mask);

        // 初始化均衡器管理器
        mEqualizerManager = EqualizerManager.getInstance(context);
        // restoreSettings runs before loadCurrentSettings, so the values read back into the
        // controls are the ones present after the restore.
        mEqualizerManager.restoreSettings();

        // 在所有控件初始化完成后调用的方法
        initEqualizer();
        // The tabs must exist before loadCurrentSettings, because updatePresetSelection selects a
        // tab by index and does nothing when the index is not below the tab count.
        initTabLayout();
        initListener();
        
        loadCurrentSettings();
        // Assigned only after loading, but nothing before this point reads it; show and dismiss
        // use it to load animations.
        mContext = context;
    }


    /**
     * 初始化均衡器
     * 设置五段滑块的频率，并设置均衡器、Bass Boost和Virtualizer滑块的监听器
     */
    private void initEqualizer() {
        // 初始化5段滑块（60Hz、230Hz、910Hz、3.6kHz、14kHz）
        mSbEqualizer60Hz.setCurrentHz(60);
        mSbEqualizer230Hz.setCurrentHz(230);
        mSbEqualizer910Hz.setCurrentHz(910);
        mSbEqualizer3600Hz.setCurrentHz(3600);
        mSbEqualizer14kHz.setCurrentHz(14000);

        // 设置均衡器滑块
        setupEqualizerSeekBars();
        setupBassBoostSeekBar();
        setupVirtualizerSeekBar();
    }

    /**
     * 初始化预设选项卡布局
     * 为每个预设添加自定义选项卡，并设置预设选择事件处理器
     */
    private void initTabLayout() {
        // List order defines tab positions: 0 custom, 1 normal, 2 classical, 3 dance, 4 flat, 5
        // folk, 6 heavy metal, 7 pop, 8 jazz, 9 rock. applyPreset and getPresetIndex hard-code the
        // same order, so adding or moving an entry needs both switches changed to match.
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_custom));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_normal));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_classical));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_dance));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_flat));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_folk));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_heavy_metal));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_pop));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_jazz));
        mEqualizerPresetsList.add(getContext().getString(R.string.th_video_player_equalizer_preset_rock));

        // Clears any tabs already present in the TabLayout, so only the tabs built from the list
        // remain.
        mTlEqualizerPreset.removeAllTabs();
        for (String presetName : mEqualizerPresetsList) {
            Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            // Inflated with no parent, so the TextView's layout params are set explicitly below.
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.th_video_player_view_tab_custom, null);
            
            TextView tvTab = customView.findViewById(R.id.tab_tv);
            tvTab.setTypeface(typeface);
            tvTab.setText(presetName);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            tvTab.setLayoutParams(layoutParams);
            
            // The first tab added to an empty TabLayout becomes selected. The listener is attached
            // only after this loop, so building the tabs applies no preset.
            mTlEqualizerPreset.addTab(mTlEqualizerPreset.newTab().setCustomView(customView));
        }

        mTlEqualizerPreset.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // position indexes mEqualizerPresetsList, so 0 is custom. This fires on user taps
                // and also on the selectTab calls in changeToCustomTab and updatePresetSelection,
                // so those paths run applyPreset too.
                int position = tab.getPosition();
                gDebug.d("onTabSelected: " + position);
                
                updateTabAppearance(position);
                applyPreset(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the active tab does nothing, so tapping the current preset neither
            // reapplies it nor redraws the sliders.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * 应用预设
     * 根据选定的预设索引应用相应的均衡器预设，记录当前预设，
     * 非自定义预设时刷新滑块显示
     *
     * @param position 所选预设的索引
     */
    private void applyPreset(int position) {
        if (mEqualizerManager != null) {
            EqualizerPreset equalizerPreset;

            // Tab positions map to presets in list order; any position outside 0 to 9 falls back
            // to NORMAL.
            switch (position) {
                case 0:
                    equalizerPreset = EqualizerPreset.CUSTOM;
                    break;
                case 1:
                    equalizerPreset = EqualizerPreset.NORMAL;
                    break;
                case 2:
                    equalizerPreset = EqualizerPreset.CLASSICAL;
                    break;
                case 3:
                    equalizerPreset = EqualizerPreset.DANCE;
                    break;
                case 4:
                    equalizerPreset = EqualizerPreset.FLAT;
                    break;
                case 5:
                    equalizerPreset = EqualizerPreset.FOLK;
                    break;
                case 6:
                    equalizerPreset = EqualizerPreset.HEAVY_METAL;
                    break;
                case 7:
                    equalizerPreset = EqualizerPreset.POP;
                    break;
                case 8:
                    equalizerPreset = EqualizerPreset.JAZZ;
                    break;
                case 9:
                    equalizerPreset = EqualizerPreset.ROCK;
                    break;
                default:
                    equalizerPreset = EqualizerPreset.NORMAL;
                    break;
            }
            mEqualizerManager.applyPreset(equalizerPreset);
            mCurrentPreset = equalizerPreset;
            // CUSTOM skips the redraw, so a slider whose drag caused the switch to custom is not
            // moved to stored levels. Every other preset redraws all band sliders from the
            // manager's levels after applying.
            if (equalizerPreset != EqualizerPreset.CUSTOM) {
                updateEqualizerUI();
            }
        }
    }

    /**
     * Restyles every tab, not only the old and new selection, so the result does not depend on
     * which tab was selected before. Tabs without a custom view are skipped.
     */
    private void updateTabAppearance(int position) {
        for (int i = 0; i < mTlEqualizerPreset.getTabCount(); i++) {
            TabLayout.Tab tab = mTlEqualizerPreset.getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    Typeface boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    Typeface normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    
                    final int bgSelected = R.drawable.th_video_player_ripple_bg_label_select_radius_28dp;
                    final int bgUnselected = R.drawable.th_video_player_ripple_bg_label_radius_28dp;
                    final int textSelectedColor = ContextCompat.getColor(getContext(), R.color.th_video_player_text_common_color_first);
                    final int textUnselectedColor = ContextCompat.getColor(getContext(), R.color.th_video_player_text_common_color_second);
                    
                    TextView tvTab = customView.findViewById(R.id.tab_tv);
                    // The tab at position gets the first text color, the selected background and
                    // the medium font; all other tabs get the second color, the plain background
                    // and the regular font.
                    tvTab.setTextColor(position == i ? textSelectedColor : textUnselectedColor);
                    tvTab.setBackgroundResource(position == i ? bgSelected : bgUnselected);
                    tvTab.setTypeface(position == i ? boldTypeface : normalTypeface);
                }
            }
        }
    }

    /**
     * 设置监听器
     * 包括均衡器开关逻辑、混响模式选择事件
     */
    private void initListener() {

        // 均衡器开关按钮
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 设置均衡器启用/禁用
            if (isChecked) {
                // Enabling is immediate. The tracking event is sent only for user changes, not for
                // the setChecked call made while loading.
                handleEqualizerStates();
                if (!mIsLoadingSettings) {
                    EasyTracker.getInstance().sendEvent("open_equalizer", null);
                }
                // The mask stays hidden while the effect is on and covers the controls while it is
                // off.
                mVMask.setVisibility(View.GONE);
            } else {
                // Turning off goes through resetEqualizer, which may disable the effect up to
                // about 50 ms later while playback is paused, while the mask is shown at once.
                resetEqualizer();
                mVMask.setVisibility(View.VISIBLE);
            }
        });

        // 混响模式选择事件监听器，显示混响模式选择弹窗
        mTvReverbMode.setOnClickListener(v -> {
            showReverbModeSelectionDialog();
        });
    }

    /**
     * 设置均衡器滑块事件监听器
     * 为五个均衡器滑块分别绑定对应的频段索引
     */
    private void setupEqualizerSeekBars() {
        // Band indices 0 to 4 run from the lowest to the highest frequency slider and must match
        // the manager's band order and the switch in updateEqualizerUI.
        setEqualizerSeekBarListener(mSbEqualizer60Hz, (short) 0);
        setEqualizerSeekBarListener(mSbEqualizer230Hz, (short) 1);
        setEqualizerSeekBarListener(mSbEqualizer910Hz, (short) 2);
        setEqualizerSeekBarListener(mSbEqualizer3600Hz, (short) 3);
        setEqualizerSeekBarListener(mSbEqualizer14kHz, (short) 4);
    }

    /**
     * 设置均衡器滑块事件监听器
     * 用户拖动时切换到自定义预设，并将进度换算为dB后设置频段电平
     *
     * @param sbEqualizer     均衡器滑块对象
     * @param frequencyIndex  均衡器滑块索引
     */
    private void setEqualizerSeekBarListener(EqualizerSeekBar sbEqualizer, short frequencyIndex) {
        sbEqualizer.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write to the manager. Programmatic setProgress calls from
                // updateEqualizerUI arrive with fromUser false, so redrawing the sliders does not
                // feed levels back or switch tabs.
                if (fromUser && mEqualizerManager != null) {
                    // Switching to custom first means that any preset change triggered by
                    // selecting tab 0 happens before this band level is written.
                    changeToCustomTab();

                    // Progress is centered at 1500. For example, progress 2100 gives (2100 - 1500)
                    // / 100 = 6.0 dB, progress 900 gives -6.0 dB, and 1500 gives 0 dB.
                    float db = (progress - 1500) / 100.0f;
                    sbEqualizer.setCurrentDb(db);
                    // The level passed on is dB times 100 as a short, so 6.0 dB becomes 600;
                    // updateEqualizerUI divides by 100 to turn it back into dB.
                    mEqualizerManager.setBandLevel(frequencyIndex, (short) (db * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * 切换到自定义预设
     * 滑块变化时自动选中自定义预设选项卡
     */
    private void changeToCustomTab() {
        // selectTab fires onTabSelected only when tab 0 is not already selected, so while custom
        // is active, later drags only write band levels.
        if (mTlEqualizerPreset != null && mTlEqualizerPreset.getTabCount() > 0) {
            // 滑块变动后自动切换为自定义模式
            mTlEqualizerPreset.selectTab(mTlEqualizerPreset.getTabAt(0));
        }
    }

    /**
     * 滚动选中选项卡到可视区
     *
     * @param position 目标选项卡索引
     */
    private void scrollSelectedTabIntoView(int position) {
        // A missing TabLayout or an out-of-range position is ignored.
        if (mTlEqualizerPreset == null || position < 0 || position >= mTlEqualizerPreset.getTabCount()) {
            return;
        }
        // The scroll is tried on the next pass of the message queue and again 250 ms later, so it
        // still lands if the tab strip has not finished laying out at the first try. Each attempt
        // rechecks the bounds, since the tabs could change in between.
        mTlEqualizerPreset.post(() -> applyScrollToPosition(position));
        mTlEqualizerPreset.postDelayed(() -> applyScrollToPosition(position), 250);
    }

    private void applyScrollToPosition(int position) {
        if (mTlEqualizerPreset == null || position < 0 || position >= mTlEqualizerPreset.getTabCount()) {
            return;
        }
        // 设置选项卡位置
        mTlEqualizerPreset.setScrollPosition(position, 0f, true);
    }


    /**
     * 设置低音增强滑块
     * 用户拖动时更新百分比文本，并通过EqualizerManager设置低音增强强度
     */
    private void setupBassBoostSeekBar() {
        mSbBassBoost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is sent to the manager unchanged, cast to short, and shown as a
                // percent. For example, progress 35 gives "35%" and strength 35. The setProgress
                // call in loadCurrentSettings is not from the user and is not written back.
                if (fromUser && mEqualizerManager != null) {
                    mTvBassBoostValue.setText(progress + "%");
                    mEqualizerManager.setBassBoostStrength((short) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 设置虚拟环绕滑块
     * 用户拖动时更新百分比文本，并通过EqualizerManager设置虚拟环绕强度
     */
    private void setupVirtualizerSeekBar() {
        mSbVirtualizer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same flow as bass boost: progress 70 shows "70%" and sets virtualizer strength
                // 70.
                if (fromUser && mEqualizerManager != null) {
                    mTvVirtualizerValue.setText(progress + "%");
                    mEqualizerManager.setVirtualizerStrength((short) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 更新均衡器
     * 根据均衡器管理器中的频段电平，更新五段均衡器滑块的位置和dB显示
     */
    private void updateEqualizerUI() {
        if (mEqualizerManager != null) {
            // 更新EQ滑块
            for (short i = 0; i < mEqualizerManager.getNumberOfBands(); i++) {
                // Reverses the slider mapping. For example, level -450 gives -4.5 dB and progress
                // -4.5 * 100 + 1500 = 1050.
                float db = mEqualizerManager.getBandLevel(i) / 100.0f;
                
                EqualizerSeekBar seekBar = null;
                // Bands past index 4 have no slider and are skipped. If the manager reports fewer
                // than five bands, the remaining sliders keep their previous position.
                switch (i) {
                    case 0:
                        seekBar = mSbEqualizer60Hz;
                        break;
                    case 1:
                        seekBar = mSbEqualizer230Hz;
                        break;
                    case 2:
                        seekBar = mSbEqualizer910Hz;
                        break;
                    case 3:
                        seekBar = mSbEqualizer3600Hz;
                        break;
                    case 4:
                        seekBar = mSbEqualizer14kHz;
                        break;
                }
                
                if (seekBar != null) {
                    seekBar.setCurrentDb(db);
                    // This setProgress is not from the user, so the slider listener neither writes
                    // the level back nor switches to the custom tab.
                    seekBar.getSbEqualizer().setProgress((int) (db * 100 + 1500));
                }
            }
        }
    }

    /**
     * 加载当前设置
     * 从均衡器管理器中获取当前设置并恢复到UI显示，包括开关状态、预设、
     * 均衡器滑块、Bass Boost、Virtualizer和混响模式
     */
    @SuppressLint("SetTextI18n")
    private void loadCurrentSettings() {
        // Without a manager, the controls keep the values set by their layouts.
        if (mEqualizerManager == null) {
            return;
        }

        boolean isEnabled = mEqualizerManager.isEnabled();
        // This runs after initListener, so setChecked fires the switch listener when the value
        // changes. Checking it re-enables the manager; no "open_equalizer" event is sent while
        // loading. Unchecking it goes through resetEqualizer.
        mIsLoadingSettings = true;
        mSwitchCompat.setChecked(isEnabled);
        mIsLoadingSettings = false;
        mVMask.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        // mCurrentPreset must be set before updatePresetSelection reads it. Selecting a non-custom
        // tab there also re-applies that preset through the tab listener.
        mCurrentPreset = mEqualizerManager.getCurrentPreset();
        updatePresetSelection();
        
        // For a non-custom preset, the tab listener has already redrawn the sliders. For the
        // custom preset, whose tab is already selected after building, this call is the only
        // slider refresh.
        AppContext.runOnMainUiThread(this::updateEqualizerUI);

        short bassBoost = mEqualizerManager.getBassBoostStrength();
        // The short is widened to int. The call is not from the user, so the bass boost listener
        // does not write the value back.
        mSbBassBoost.setProgress(bassBoost);
        mTvBassBoostValue.setText(bassBoost + "%");

        short virtualizer = mEqualizerManager.getVirtualizerStrength();
        mSbVirtualizer.setProgress(virtualizer);
        mTvVirtualizerValue.setText(virtualizer + "%");

        // The reverb mode is only displayed here; nothing is sent back to the manager.
        mCurrentReverbMode = mEqualizerManager.getCurrentReverbMode();
        updateReverbModeDisplay();
    }

    /**
     * 更新预设标签页
     * 根据当前预设，选中相应的标签页，更新选项卡显示效果并滚动到可视区
     */
    private void updatePresetSelection() {
        int position = getPresetIndex(mCurrentPreset);
        if (position >= 0 && position < mTlEqualizerPreset.getTabCount()) {
            // When the tab is already selected, the reselect branch does nothing and no preset is
            // applied. Appearance and scrolling are therefore set explicitly here in both cases.
            mTlEqualizerPreset.selectTab(mTlEqualizerPreset.getTabAt(position));
            updateTabAppearance(position);
            scrollSelectedTabIntoView(position);
        }
    }

    /**
     * 获取预设索引
     * 根据均衡器预设枚举值，获取均衡器预设索引，用于更新UI显示
     *
     * @param preset 均衡器预设枚举值
     * @return 均衡器预设索引
     */
    private int getPresetIndex(EqualizerPreset preset) {
        // Mirrors applyPreset's switch. CUSTOM, and any preset not listed, map to tab 0.
        switch (preset) {
            case NORMAL:
                return 1;
            case CLASSICAL:
                return 2;
            case DANCE:
                return 3;
            case FLAT:
                return 4;
            case FOLK:
                return 5;
            case HEAVY_METAL:
                return 6;
            case POP:
                return 7;
            case JAZZ:
                return 8;
            case ROCK:
                return 9;
            default:
                return 0;
        }
    }

    /**
     * 更新混响模式显示
     * 根据当前混响模式，更新混响模式文本显示
     */
    private void updateReverbModeDisplay() {
        String modeText = getReverbModeText(mCurrentReverbMode);
        mTvReverbMode.setText(modeText);
    }

    /**
     * 获取混响模式文本
     *
     * @param mode 混响模式
     * @return 混响模式文本
     */
    private String getReverbModeText(ReverbMode mode) {
        // Any mode not listed shows the same text as NONE.
        switch (mode) {
            case NONE:
                return getContext().getString(R.string.th_video_player_none);
            case SMALL_ROOM:
                return getContext().getString(R.string.th_video_player_reverb_small_room);
            case MEDIUM_ROOM:
                return getContext().getString(R.string.th_video_player_reverb_medium_room);
            case LARGE_ROOM:
                return getContext().getString(R.string.th_video_player_reverb_large_room);
            case MEDIUM_HALL:
                return getContext().getString(R.string.th_video_player_reverb_medium_hall);
            case LARGE_HALL:
                return getContext().getString(R.string.th_video_player_reverb_large_hall);
            case PLATE:
                return getContext().getString(R.string.th_video_player_reverb_plate);
            default:
                return getContext().getString(R.string.th_video_player_none);
        }
    }

    /**
     * 关闭均衡器
     * 若正在播放，先暂停播放，延时关闭均衡器后再恢复播放；否则直接关闭均衡器
     */
    private void resetEqualizer() {
        if (mEqualizerManager == null) {
            return;
        }

        VideoPlayerControllerHolder holder = VideoPlayerControllerHolder.getInstance();
        VideoPlayerController videoPlayerController = holder.get();

        // While a controller is playing, playback is paused, the effect is disabled 50 ms later,
        // and playback resumes 50 ms after that, about 100 ms after the switch turned off. With no
        // controller, or one that is not playing, the effect is disabled at once.
        if (videoPlayerController != null && videoPlayerController.isPlaying()) {
            videoPlayerController.pause(false, false);
            AppContext.runOnMainUiThread(() -> {
                mEqualizerManager.setEnabled(false);
                // Resumes the controller captured when the switch changed, even if the holder has
                // been given another controller in the meantime.
                AppContext.runOnMainUiThread(() -> videoPlayerController.resume(false, false), 50);
            }, 50);
        } else {
            mEqualizerManager.setEnabled(false);
        }

    }

    /**
     * 处理均衡器状态
     * 启用均衡器
     */
    private void handleEqualizerStates() {
        // Unlike disabling, enabling happens immediately and does not pause playback.
        if (mEqualizerManager != null) {
            mEqualizerManager.setEnabled(true);
        }
    }

    /**
     * 显示混响模式选择弹窗
     * 在混响模式文本上方显示弹窗，用户选择后更新EqualizerManager混响模式并刷新显示
     */
    private void showReverbModeSelectionDialog() {
        // A new popup is built on each click and starts with the current mode marked.
        ReverbSelectorPopup reverbModeSelector = new ReverbSelectorPopup(getContext());
        reverbModeSelector.setCurrentMode(mCurrentReverbMode);
        reverbModeSelector.setOnReverbSelectedListener(mode -> {
            // The chosen mode updates the manager, the field and the label together, and only when
            // a manager exists.
            if (mEqualizerManager != null) {
                mEqualizerManager.setReverbMode(mode);
                
                mCurrentReverbMode = mode;
                updateReverbModeDisplay();
            }
        });
        View contentView = reverbModeSelector.getContentView();
        // The content is measured before showing because the popup has no height yet.
        // showAsDropDown places the popup below the anchor, so a y offset of -(anchor height +
        // popup height) lifts it until its bottom meets the anchor's top. For example, a 48 px
        // anchor and a 300 px popup give y = -348.
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int y = -(mTvReverbMode.getHeight() + popupHeight);
        reverbModeSelector.showAsDropDown(mTvReverbMode, 0, y);
    }

    /**
     * 显示均衡器弹出
     * 将视图添加到Activity的内容区域，按屏幕方向调整布局并播放进入动画
     */
    @Override
    public void show() {
        // Nothing happens unless the context is an Activity. The view is added to the window's
        // content view only when it has no parent, so repeated shows do not add it twice.
        if (getContext() instanceof Activity) {
            ViewGroup root = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);

            if (root != null) {
                if (getParent() == null) {
                    root.addView(this);
                }

                // Layout is redone on every show, so an orientation change while the sheet was
                // hidden is picked up.
                adjustLayoutForOrientation();
                // Clearing the token makes a still-running exit animation's end callback do
                // nothing, so it cannot hide the sheet that is being shown. clearAnimation below
                // then stops that exit animation.
                mDismissAnimation = null;
                this.setVisibility(VISIBLE);

                // When the global flag is set, the sheet appears with no transition. Otherwise it
                // slides up in portrait and in from the right in landscape.
                if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
                    Animation currentAnimation;
                    if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                        currentAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
                    } else {
                        currentAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
                    }
                    
                    mEqualizerSheetView.clearAnimation();
                    if (currentAnimation != null) {
                        mEqualizerSheetView.startAnimation(currentAnimation);
                    }
                }
            }
        }
    }


    /**
     * 隐藏均衡器弹出
     * 播放退出动画，隐藏视图，并通知消失监听器和消失回调
     */
    @Override
    public void dismiss() {
        if (getContext() != null) {
            // mDismissAnimation marks the current exit animation. onAnimationEnd hides the view
            // only while its own animation is still that mark, so a show or a second dismiss in
            // between disarms an older animation.
            mDismissAnimation = null;
            if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
                Animation currentAnimation;
                if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    currentAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
                } else {
                    currentAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
                }

                mEqualizerSheetView.clearAnimation();
                if (currentAnimation != null) {
                    mDismissAnimation = currentAnimation;
                    currentAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The identity check also covers clearAnimation ending an earlier exit
                            // animation, which leaves the visibility to whichever call replaced
                            // it.
                            if (mDismissAnimation == animation) {
                                mDismissAnimation = null;
                                setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mEqualizerSheetView.startAnimation(currentAnimation);
                }
            }
            // The view is hidden when the exit animation on the child mEqualizerSheetView ends, or
            // at once when no animation runs. Listeners are notified at once, not when the
            // animation ends.
            if (mDismissAnimation == null) {
                setVisibility(GONE);
            }
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
            if (mEqualizerDismissCallback != null) {
                mEqualizerDismissCallback.run();
            }
        }
    }

    /**
     * 设置均衡器弹出消失回调
     * 当均衡器弹出关闭时调用
     *
     * @param callback 均衡器弹出消失回调
     */
    public void setEqualizerDismissCallback(Runnable callback) {
        // Only one callback is kept; setting another replaces it. It runs on every dismiss, after
        // the dismiss listener.
        this.mEqualizerDismissCallback = callback;
    }

    /**
     * 屏幕方向改变时调整布局和样式
     */
    public void onOrientationChanged() {
        // Only the content panel's size, position, background and drag handle change; an animation
        // already playing is not restarted.
        adjustLayoutForOrientation();
    }


    /**
     * 在横屏/竖屏模式修改UI布局
     * 竖屏时在底部显示，横屏时在右侧显示
     */
    private void adjustLayoutForOrientation() {
        if (mEqualizerContentView == null || getContext() == null) {
            return;
        }

        int orientation = AndroidUtils.getScreenOrientation(getContext());
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式修改
            int sheetHeight = DensityUtils.dpToPx(500);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    sheetHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
            mEqualizerContentView.setLayoutParams(layoutParams);
            
            mEqualizerContentView.setBackgroundResource(R.drawable.th_video_player_shape_bg_bottom_sheet);
            
            if (mDragHandle != null) {
                mDragHandle.setVisibility(View.VISIBLE);
            }
        } else {
            // 横屏模式修改
            int sheetWidth = DensityUtils.dpToPx(400);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    sheetWidth,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mEqualizerContentView.setLayoutParams(layoutParams);
            mEqualizerContentView.setBackgroundColor(Color.parseColor("#CC000000"));
            
            if (mDragHandle != null) {
                mDragHandle.setVisibility(View.GONE);
            }
        }
        
        mEqualizerContentView.setPadding(
                mEqualizerContentView.getPaddingLeft(),
                mEqualizerContentView.getPaddingTop(),
                mEqualizerContentView.getPaddingRight(),
                mEqualizerContentView.getPaddingBottom());
        
        ensureNoClip(mEqualizerContentView);
    }

    /**
     * 关闭视图组对子视图和内边距的裁剪
     *
     * @param view 需要处理的视图
     */
    private void ensureNoClip(View view) {
        // Views that are not ViewGroups are left unchanged, since only ViewGroups clip children.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }

    /**
     * 设置消失事件监听器
     */
    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * 隐藏均衡器弹出视图
     */
    @Override
    public void hide() {
        // Only visibility changes: unlike dismiss, no animation runs, no listener or callback is
        // notified, and the view stays attached.
        setVisibility(GONE);
    }

    /**
     * 解除隐藏均衡器弹出视图
     */
    @Override
    public void unhide() {
        // Makes the view visible again at its current layout without an entry animation.
        setVisibility(VISIBLE);
    }

    /**
     * 设置键盘事件处理
     *
     * @param listener 键盘事件处理
     */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    /**
     * 触摸事件处理
     * 消费所有触摸事件，防止传递到下层视图
     *
     * @param event 触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view and that no child handled, so such touches
        // are not passed to views beneath it in the content root.
        return true;
    }
}
