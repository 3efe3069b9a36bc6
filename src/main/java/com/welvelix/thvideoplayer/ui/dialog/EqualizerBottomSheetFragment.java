/*
 * Shows the audio effect settings held by the shared EqualizerManager in a bottom sheet and lets
 * the user edit them: an on/off switch, a row of preset tabs, five band sliders, bass boost,
 * virtualizer and a reverb mode picker. onViewCreated binds the views, restores the manager's
 * saved settings, attaches listeners and then loads the stored values into the controls, so
 * programmatic updates during loading pass through the same listeners. Tab index, preset enum and
 * band index are tied together by fixed position tables that must stay in step. Slider progress
 * maps to decibels by subtracting 1500 and dividing by 100, and the manager receives band levels
 * in hundredths of a decibel.
 */
package com.welvelix.thvideoplayer.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.dialog.ThinkBottomSheetDialogFragment;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.equalizer.EqualizerManager;
import com.welvelix.thvideoplayer.model.EqualizerPreset;
import com.welvelix.thvideoplayer.model.ReverbMode;
import com.welvelix.thvideoplayer.ui.view.EqualizerSeekBar;
import player.dialog.ReverbSelectorPopup;

import java.util.ArrayList;

public class EqualizerBottomSheetFragment extends ThinkBottomSheetDialogFragment {
    public static final String TAG = "EqualizerBottomSheetFragment";
    private static final ThLog gDebug = ThLog.createCommonLogger(TAG);

    /**
     * Display names in tab order. Index 0 is the custom entry, and each index here must match the
     * switch in applyPreset and the values returned by getPresetIndex.
     */
    private final ArrayList<String> mEqualizerPresetsList = new ArrayList<>();
    /**
     * Shared singleton obtained in onViewCreated. Each listener checks it for null, so events that
     * arrive before it is set do nothing.
     */
    private EqualizerManager mEqualizerManager;
    private SwitchCompat mSwitchCompat;
    private TabLayout mTlEqualizerPreset;
    private View mVMask;

    // Equalizer bands
    private EqualizerSeekBar mSbEqualizer60Hz;
    private EqualizerSeekBar mSbEqualizer230Hz;
    private EqualizerSeekBar mSbEqualizer910Hz;
    private EqualizerSeekBar mSbEqualizer3600Hz;
    private EqualizerSeekBar mSbEqualizer14kHz;

    // Advanced controls
    private AppCompatTextView mTvReverbMode;
    private AppCompatTextView mTvBassBoostValue;
    private AppCompatSeekBar mSbBassBoost;
    private AppCompatTextView mTvVirtualizerValue;
    private AppCompatSeekBar mSbVirtualizer;

    /**
     * Preset the sheet believes is active. It is set from the manager when loading and updated on
     * every tab selection.
     */
    private EqualizerPreset mCurrentPreset = EqualizerPreset.NORMAL;
    private ReverbMode mCurrentReverbMode = ReverbMode.NONE;
    /**
     * Set to true only around the switch update in loadCurrentSettings, so the switch listener can
     * tell a restore from a user toggle.
     */
    private boolean mLoadingSettings;

    public static EqualizerBottomSheetFragment newInstance() {
        return new EqualizerBottomSheetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sheet_equalizer, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitchCompat = view.findViewById(R.id.sw_switch_button);
        mTlEqualizerPreset = view.findViewById(R.id.tl_equalizer_preset);

        mSbEqualizer60Hz = view.findViewById(R.id.sb_60_hz);
        mSbEqualizer230Hz = view.findViewById(R.id.sb_230_hz);
        mSbEqualizer910Hz = view.findViewById(R.id.sb_910_hz);
        mSbEqualizer3600Hz = view.findViewById(R.id.sb_3600_hz);
        mSbEqualizer14kHz = view.findViewById(R.id.sb_14k_hz);

        mTvReverbMode = view.findViewById(R.id.tv_reverb_mode);
        mTvBassBoostValue = view.findViewById(R.id.tv_bass_boost_value);
        mSbBassBoost = view.findViewById(R.id.sb_reverb_bass_boost);
        mTvVirtualizerValue = view.findViewById(R.id.tv_virtualizer_value);
        mSbVirtualizer = view.findViewById(R.id.sb_reverb_virtualizer);
        mVMask = view.findViewById(R.id.v_mask);

        // restoreSettings runs before any getter is read in loadCurrentSettings, so the controls
        // show the stored values and not the manager's in-memory defaults.
        mEqualizerManager = EqualizerManager.getInstance(requireContext());
        mEqualizerManager.restoreSettings();

        // Order matters. The tabs and listeners must exist before loadCurrentSettings selects a
        // tab and sets the switch, because those calls rely on the listeners to push state to the
        // manager.
        initEqualizer();
        initTabLayout();
        initListener();
        loadCurrentSettings();
    }

    private void initEqualizer() {
        // These labels are display values only. Slider order 60 Hz to 14 kHz must match band
        // indices 0 to 4 used in setBandLevel and in updateEqualizerUI.
        mSbEqualizer60Hz.setCurrentHz(60.0f);
        mSbEqualizer230Hz.setCurrentHz(230.0f);
        mSbEqualizer910Hz.setCurrentHz(910.0f);
        mSbEqualizer3600Hz.setCurrentHz(3600.0f);
        mSbEqualizer14kHz.setCurrentHz(14000.0f);
        setupEqualizerSeekBars();
        setupBassBoostSeekBar();
        setupVirtualizerSeekBar();
    }

    private void initTabLayout() {
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_custom));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_normal));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_classical));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_dance));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_flat));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_folk));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_heavy_metal));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_pop));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_jazz));
        mEqualizerPresetsList.add(getString(R.string.th_video_player_equalizer_preset_rock));

        // Clear existing tabs
        mTlEqualizerPreset.removeAllTabs();

        // Add all preset names as tabs
        for (String presetName : mEqualizerPresetsList) {
            // A typeface and a tab view are created for each preset name. The plain face set here
            // is replaced with the medium face on the selected tab by updateTabAppearance.
            Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            // The view is inflated with no parent, so the root layout params are ignored. The text
            // view's params are set by hand below so it fills the tab and stays centred.
            View tabView = LayoutInflater.from(requireContext()).inflate(R.layout.th_video_player_view_tab_custom, null);
            TextView tvTab = tabView.findViewById(R.id.tab_tv);
            tvTab.setTypeface(typeface);

            tvTab.setText(presetName);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            tvTab.setLayoutParams(layoutParams);
            // TabLayout marks the first tab added to an empty layout as selected. No listener is
            // attached yet, so tab 0 starts selected without applyPreset being called.
            mTlEqualizerPreset.addTab(mTlEqualizerPreset.newTab().setCustomView(tabView));
        }

        // Set up tab selection listener
        mTlEqualizerPreset.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Restyles every tab first and then pushes the preset. A selection made by
            // updatePresetSelection or changeToCustomTab comes through here as well as a user tap.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                gDebug.d("onTabSelected: " + position);
                updateTabAppearance(position);
                applyPreset(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Nothing to do here
            }

            // Reselecting a tab only logs. Choosing the tab that is already selected never calls
            // applyPreset again, including when changeToCustomTab targets tab 0 while it is
            // already selected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                gDebug.d("onTabReselected: " + position);
            }
        });
    }

    /**
     * Apply selected preset
     */
    private void applyPreset(int position) {
        // Positions map one to one onto the tab order in mEqualizerPresetsList. Any index outside
        // 0 to 9 falls back to NORMAL. For example, position 6 gives HEAVY_METAL, and an index of
        // 12 would give NORMAL.
        if (mEqualizerManager != null) {
            EqualizerPreset preset;
            switch (position) {
                case 0:
                    preset = EqualizerPreset.CUSTOM;
                    break;
                case 1:
                    preset = EqualizerPreset.NORMAL;
                    break;
                case 2:
                    preset = EqualizerPreset.CLASSICAL;
                    break;
                case 3:
                    preset = EqualizerPreset.DANCE;
                    break;
                case 4:
                    preset = EqualizerPreset.FLAT;
                    break;
                case 5:
                    preset = EqualizerPreset.FOLK;
                    break;
                case 6:
                    preset = EqualizerPreset.HEAVY_METAL;
                    break;
                case 7:
                    preset = EqualizerPreset.POP;
                    break;
                case 8:
                    preset = EqualizerPreset.JAZZ;
                    break;
                case 9:
                    preset = EqualizerPreset.ROCK;
                    break;
                default:
                    preset = EqualizerPreset.NORMAL;
                    break;
            }

            // The manager is told about CUSTOM too, so it records that the user is in custom mode
            // before any band change that follows.
            mEqualizerManager.applyPreset(preset);
            mCurrentPreset = preset;

            // Update UI to reflect preset changes
            if (preset != EqualizerPreset.CUSTOM) {
                // CUSTOM is skipped because the sliders already show the user's own levels. For a
                // real preset, the sliders are refreshed from the band levels the manager now
                // reports.
                updateEqualizerUI();
            }
        }
    }

    /**
     * Restyles every tab, not just the old and new ones, so exactly one tab looks selected after
     * any change. The selected tab gets the medium face, the select background and the first text
     * colour, and the rest get the plain set. Resources are looked up again on each loop pass.
     */
    private void updateTabAppearance(int selectedPosition) {
        for (int i = 0; i < mTlEqualizerPreset.getTabCount(); i++) {
            TabLayout.Tab tab = mTlEqualizerPreset.getTabAt(i);
            if (tab != null) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    Typeface typefaceFirst = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    Typeface typefaceSecond = Typeface.create("sans-serif", Typeface.NORMAL);
                    @DrawableRes
                    int bgFirst = R.drawable.th_video_player_ripple_bg_label_select_radius_28dp;
                    @DrawableRes
                    int bgSecond = R.drawable.th_video_player_ripple_bg_label_radius_28dp;
                    @ColorInt
                    int colorFirst = ContextCompat.getColor(requireContext(), R.color.th_video_player_text_common_color_first);
                    @ColorInt
                    int colorSecond = ContextCompat.getColor(requireContext(), R.color.th_video_player_text_common_color_second);
                    TextView textView = tabView.findViewById(R.id.tab_tv);

                    textView.setTextColor(selectedPosition == i ? colorFirst : colorSecond);
                    textView.setBackgroundResource(selectedPosition == i ? bgFirst : bgSecond);
                    textView.setTypeface(i == selectedPosition ? typefaceFirst : typefaceSecond);

                }
            }
        }
    }

    private void initListener() {
        // The mask is hidden while enabled and shown while disabled. The switch listener is the
        // only place, outside loading, that turns the manager on or off.
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                handleEqualizerStates();
                // Suppressed while loadCurrentSettings is restoring the switch, so only a real
                // user toggle to on is tracked.
                if (!mLoadingSettings) {
                    EasyTracker.getInstance().sendEvent("open_equalizer", null);
                }
                mVMask.setVisibility(View.GONE);
            } else {
                // resetEqualizer only disables the manager. The band, preset and strength values
                // are kept, so turning the switch back on restores them.
                resetEqualizer();
                mVMask.setVisibility(View.VISIBLE);
            }
        });


        mTvReverbMode.setOnClickListener(v -> showReverbModeSelectionDialog());

    }

    /**
     * The five listeners are identical except for the slider and band index. Each one acts only on
     * user drags, so setProgress calls from updateEqualizerUI never loop back into the manager or
     * switch the tab.
     */
    private void setupEqualizerSeekBars() {
        mSbEqualizer60Hz.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mEqualizerManager != null) {
                    // Switching to the custom tab runs before the level is sent. If a preset was
                    // selected, applyPreset(CUSTOM) reaches the manager first and this band change
                    // then applies on top of it.
                    changeToCustomTab();
                    // Progress 1500 is 0 dB. For example, progress 2100 gives 6.0 dB and a band
                    // level of 600, while progress 300 gives -12.0 dB and -1200. The short cast
                    // truncates toward zero.
                    float dbLevel = (progress - 1500f) / 100.0f;
                    mSbEqualizer60Hz.setCurrentDb(dbLevel);
                    mEqualizerManager.setBandLevel((short) 0, (short) (dbLevel * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSbEqualizer230Hz.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mEqualizerManager != null) {
                    changeToCustomTab();
                    float dbLevel = (progress - 1500f) / 100.0f;
                    mSbEqualizer230Hz.setCurrentDb(dbLevel);
                    mEqualizerManager.setBandLevel((short) 1, (short) (dbLevel * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSbEqualizer910Hz.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mEqualizerManager != null) {
                    changeToCustomTab();
                    float dbLevel = (progress - 1500f) / 100.0f;
                    mSbEqualizer910Hz.setCurrentDb(dbLevel);
                    mEqualizerManager.setBandLevel((short) 2, (short) (dbLevel * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSbEqualizer3600Hz.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mEqualizerManager != null) {
                    changeToCustomTab();
                    float dbLevel = (progress - 1500f) / 100.0f;
                    mSbEqualizer3600Hz.setCurrentDb(dbLevel);
                    mEqualizerManager.setBandLevel((short) 3, (short) (dbLevel * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSbEqualizer14kHz.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mEqualizerManager != null) {
                    changeToCustomTab();
                    float dbLevel = (progress - 1500f) / 100.0f;
                    mSbEqualizer14kHz.setCurrentDb(dbLevel);
                    mEqualizerManager.setBandLevel((short) 4, (short) (dbLevel * 100));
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
     * Selects tab 0, the custom entry. This goes through the tab listener, so the tab styling and
     * the CUSTOM preset follow automatically unless tab 0 is already selected, which counts as a
     * reselect.
     */
    private void changeToCustomTab() {
        if (mTlEqualizerPreset != null && mTlEqualizerPreset.getTabCount() > 0) {
            mTlEqualizerPreset.selectTab(mTlEqualizerPreset.getTabAt(0));
        }
    }

    /**
     * Out-of-range positions are ignored. The scroll is posted once to run after the pending
     * layout and again after 250 ms, so it takes effect even if the tab widths were not yet
     * measured on the first run.
     */
    private void scrollSelectedTabIntoView(int position) {
        if (mTlEqualizerPreset == null
            || position < 0
            || position >= mTlEqualizerPreset.getTabCount()) {
            return;
        }

        mTlEqualizerPreset.post(() -> applyScrollToPosition(position));
        mTlEqualizerPreset.postDelayed(() -> applyScrollToPosition(position), 250);
    }

    /**
     * The bounds are checked again because the tabs may change between posting and running.
     * Passing true also moves the selection indicator along with the scroll.
     */
    private void applyScrollToPosition(int position) {
        if (mTlEqualizerPreset == null) {
            return;
        }
        if (position < 0 || position >= mTlEqualizerPreset.getTabCount()) {
            return;
        }
        mTlEqualizerPreset.setScrollPosition(position, 0f, true);
    }


    /**
     * Progress is sent to the manager unchanged as the strength and shown as a percent. The
     * programmatic setProgress in loadCurrentSettings has fromUser false, so it does not write
     * back.
     */
    private void setupBassBoostSeekBar() {
        mSbBassBoost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
     * Works the same way as the bass boost slider. The raw progress becomes both the percent label
     * and the virtualizer strength.
     */
    private void setupVirtualizerSeekBar() {
        mSbVirtualizer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
     * This is the inverse of the slider listeners. For example, a band level of -600 gives -6.0 dB
     * and progress 900. The band count comes from the manager, but only indices 0 to 4 have
     * sliders, and any extra bands are skipped by the switch.
     */
    private void updateEqualizerUI() {
        if (mEqualizerManager != null) {
            short numberOfBands = mEqualizerManager.getNumberOfBands();

            for (short i = 0; i < numberOfBands; i++) {
                short bandLevel = mEqualizerManager.getBandLevel(i);
                float dbLevel = bandLevel / 100.0f;

                switch (i) {
                    case 0:
                        mSbEqualizer60Hz.setCurrentDb(dbLevel);
                        // setProgress here has fromUser false, so the band listeners do not resend
                        // the level or jump to the custom tab.
                        int progress1 = (int) (dbLevel * 100 + 1500);
                        mSbEqualizer60Hz.getSbEqualizer().setProgress(progress1);
                        gDebug.d("progress " + progress1);
                        break;
                    case 1:
                        mSbEqualizer230Hz.setCurrentDb(dbLevel);
                        int progress2 = (int) (dbLevel * 100 + 1500);
                        mSbEqualizer230Hz.getSbEqualizer().setProgress(progress2);
                        gDebug.d("progress " + progress2);
                        break;
                    case 2:
                        mSbEqualizer910Hz.setCurrentDb(dbLevel);
                        int progress3 = (int) (dbLevel * 100 + 1500);
                        mSbEqualizer910Hz.getSbEqualizer().setProgress(progress3);
                        gDebug.d("progress " + progress3);
                        break;
                    case 3:
                        mSbEqualizer3600Hz.setCurrentDb(dbLevel);
                        int progress4 = (int) (dbLevel * 100 + 1500);
                        mSbEqualizer3600Hz.getSbEqualizer().setProgress(progress4);
                        gDebug.d("progress " + progress4);
                        break;
                    case 4:
                        mSbEqualizer14kHz.setCurrentDb(dbLevel);
                        int progress5 = (int) (dbLevel * 100 + 1500);
                        mSbEqualizer14kHz.getSbEqualizer().setProgress(progress5);
                        gDebug.d("progress " + progress5);
                        break;
                }
            }
        }
    }

    /**
     * Pushes the manager's stored state into every control. Some of these writes reach the manager
     * again through listeners: the switch listener runs if the state changes, and selecting a new
     * tab runs applyPreset.
     */
    @SuppressLint("SetTextI18n")
    private void loadCurrentSettings() {
        if (mEqualizerManager == null) return;

        // Load equalizer settings
        boolean isEnabled = mEqualizerManager.isEnabled();
        // If this changes the switch state, the listener set in initListener runs: it enables or
        // disables the manager. The tracking event is sent only for changes made outside loading.
        mLoadingSettings = true;
        mSwitchCompat.setChecked(isEnabled);
        mLoadingSettings = false;
        // Set here directly because setChecked does not call the listener when the switch already
        // has the target state, and in that case the mask would otherwise keep its layout default.
        mVMask.setVisibility(isEnabled ? View.GONE : View.VISIBLE);

        // Load preset
        mCurrentPreset = mEqualizerManager.getCurrentPreset();
        // For any preset other than CUSTOM, selecting its tab runs applyPreset and
        // updateEqualizerUI through the tab listener. The band refresh that follows also covers
        // CUSTOM, where selecting tab 0 is only a reselect.
        updatePresetSelection();

        // Load band levels
        AppContext.runOnMainUiThread(this::updateEqualizerUI);

        // Load bass boost
        short bassBoost = mEqualizerManager.getBassBoostStrength();
        // Programmatic progress, so the slider listener ignores it. The label is set alongside
        // because the listener only updates text on user drags.
        mSbBassBoost.setProgress(bassBoost);
        mTvBassBoostValue.setText(bassBoost + "%");

        // Load virtualizer
        short virtualizer = mEqualizerManager.getVirtualizerStrength();
        mSbVirtualizer.setProgress(virtualizer);
        mTvVirtualizerValue.setText(virtualizer + "%");

        // Load reverb mode
        mCurrentReverbMode = mEqualizerManager.getCurrentReverbMode();
        updateReverbModeDisplay();
    }

    private void updatePresetSelection() {
        int position = getPresetIndex(mCurrentPreset);
        // Returns without changes if the index falls outside the created tabs. Styling and
        // scrolling are applied here as well, because a reselect of tab 0 does not reach
        // onTabSelected.
        if (position >= 0 && position < mTlEqualizerPreset.getTabCount()) {
            mTlEqualizerPreset.selectTab(mTlEqualizerPreset.getTabAt(position));
            updateTabAppearance(position);
            scrollSelectedTabIntoView(position);
        }
    }

    /**
     * This is the inverse of the applyPreset switch. CUSTOM, and any value not listed, maps to tab
     * 0.
     */
    private int getPresetIndex(EqualizerPreset preset) {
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
     * Only the label changes here. The manager is updated by the popup callback before this is
     * called.
     */
    private void updateReverbModeDisplay() {
        String modeName = getReverbModeText(mCurrentReverbMode);
        mTvReverbMode.setText(modeName);
    }

    private String getReverbModeText(ReverbMode reverbMode) {
        switch (reverbMode) {
            case SMALL_ROOM:
                return getString(R.string.th_video_player_reverb_small_room);
            case MEDIUM_ROOM:
                return getString(R.string.th_video_player_reverb_medium_room);
            case LARGE_ROOM:
                return getString(R.string.th_video_player_reverb_large_room);
            case MEDIUM_HALL:
                return getString(R.string.th_video_player_reverb_medium_hall);
            case LARGE_HALL:
                return getString(R.string.th_video_player_reverb_large_hall);
            case PLATE:
                return getString(R.string.th_video_player_reverb_plate);
            // NONE, and any mode not listed, is shown with the generic none string.
            default:
                return getString(R.string.th_video_player_none);
        }
    }

    /**
     * When a controller is playing, it is paused, the manager is disabled after a value of 50 is
     * passed to runOnMainUiThread, and the same captured controller is resumed after another 50.
     * With no controller, or when paused, the manager is disabled at once.
     */
    private void resetEqualizer() {
        if (mEqualizerManager == null) return;

        final VideoPlayerController controller = VideoPlayerControllerHolder.getInstance().get();
        if (controller != null && controller.isPlaying()) {
            controller.pause(false, false);
            AppContext.runOnMainUiThread(() -> {
                mEqualizerManager.setEnabled(false);
                AppContext.runOnMainUiThread(() -> controller.resume(false, false), 50);
            }, 50);
        } else {
            mEqualizerManager.setEnabled(false);
        }
    }


    /**
     * Only enables the manager. The stored bands, preset and strengths are left as they are.
     */
    private void handleEqualizerStates() {
        if (mEqualizerManager != null) {
            mEqualizerManager.setEnabled(true);
        }
    }


    /**
     * The popup starts on the current mode, and its callback updates the manager, the field and
     * the label together, but only when the manager exists.
     */
    private void showReverbModeSelectionDialog() {
        ReverbSelectorPopup popup = new ReverbSelectorPopup(requireContext());
        popup.setCurrentMode(mCurrentReverbMode);
        popup.setOnReverbSelectedListener(reverbMode -> {
            if (mEqualizerManager != null) {
                mEqualizerManager.setReverbMode(reverbMode);
                mCurrentReverbMode = reverbMode;
                updateReverbModeDisplay();
            }
        });
        View popupView = popup.getContentView();
        // The content is measured with no size limits so its height is known before it is shown,
        // since it has not been laid out yet.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = popupView.getMeasuredHeight();
        int height = mTvReverbMode.getHeight();
        // showAsDropDown puts the popup's top at the anchor's bottom. Shifting it up by the anchor
        // height plus the popup height puts it just above the label. For example, a 48 px label
        // and a 300 px popup give an offset of -348.
        popup.showAsDropDown(mTvReverbMode, 0, -(height + measuredHeight));
    }
}
