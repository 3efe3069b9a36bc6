/*
 * Builds a sheet of audio controls over the shared EqualizerManager: an on/off switch, ten preset
 * tabs, five band seek bars, bass boost, virtualizer and a reverb label. The constructor inflates
 * two layouts, restores the saved settings and attaches listeners. It then copies the controller's
 * state into the widgets, with the switch listener detached while it does so. show() attaches the
 * sheet to the activity's content root, sizes it for the current orientation and slides it in.
 * dismiss() slides it out, hides it when the animation ends and notifies its listeners straight
 * away. Band bars use a progress offset of 1500 for 0 dB, with 100 steps per dB.
 */
package floatingwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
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

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.welvelix.thvideoplayer.ui.view.EqualizerSeekBar;

import java.util.ArrayList;
import java.util.List;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.ui2.ClickActionListener;
import app.ui2.ModeOrMenuClickListener;
import audio.EqualizerManager;
import com.welvelix.thvideoplayer.model.EqualizerPreset;
import com.welvelix.thvideoplayer.model.ReverbMode;
import subtitle.SubtitleSheetViewManager;
import subtitle.SubtitleSheetViewManager.DismissListener;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Implements SubtitleSheet, so code that knows only that interface can show, dismiss, suspend and
 * resume it.
 */
public final class IptvMenuDialog extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet {

    public static final Logger2 LOG = new Logger2("EqualizerSheetView");
    /**
     * The ll_equalizer_content container, which updateLayout resizes, anchors and pads for each
     * orientation.
     */
    public final View contentView;
    public final SwitchCompat equalizerSwitch;
    public final TabLayout presetTabs;

    /**
     * These bars are bound to equalizer band indices 0..4 in the constructor, and
     * syncBandsFromController reads them back in the same order.
     */
    public final EqualizerSeekBar band60Hz;
    public final EqualizerSeekBar band230Hz;
    public final EqualizerSeekBar band910Hz;
    public final EqualizerSeekBar band3600Hz;
    public final EqualizerSeekBar band14kHz;

    public final AppCompatTextView reverbModeText;
    public final AppCompatTextView bassBoostValueText;
    public final AppCompatSeekBar bassBoostSeekBar;
    public final AppCompatTextView virtualizerValueText;
    public final AppCompatSeekBar virtualizerSeekBar;
    /**
     * Made visible when the equalizer is disabled and hidden when it is enabled, as the
     * constructor sets it.
     */
    public final View maskView;
    /**
     * Shown only in portrait, as set by updateLayout.
     */
    public final View dragBar;
    /**
     * Set from inflate with this as the parent, which returns this view itself, so the show and
     * dismiss animations move the whole sheet.
     */
    public final View rootView;

    public final EqualizerManager equalizerController;

    /**
     * Copied from the controller's reverbPreset in the constructor; updateReverbLabel turns it
     * into text.
     */
    public ReverbMode reverbMode = ReverbMode.NONE;
    public DismissListener dismissListener;
    public final Context context;
    /** Exit animation now running; the sheet goes GONE when it ends. */
    private Animation dismissAnimation;

    public IptvMenuDialog(Context context) {
        super(context);
        this.context = context;
        // Clipping is turned off at each nested container because clipping is decided per parent;
        // children can then draw past their bounds.
        setClipChildren(false); // Cho phép con vẽ vượt ra ngoài khung
        setClipToPadding(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        this.rootView = inflater.inflate(R.layout.th_view_equalizer_sheet, this);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).setClipChildren(false);
            ((ViewGroup) rootView).setClipToPadding(false);
        }

        // Tìm vùng chứa nội dung
        this.contentView = rootView.findViewById(R.id.ll_equalizer_content);
        View equalizerMask = rootView.findViewById(R.id.equalizer_mask);
        equalizerMask.setOnClickListener(new ClickActionListener(this, 2));
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).setClipChildren(false);
            ((ViewGroup) contentView).setClipToPadding(false);
        }

        // Inflating with attach set to true returns contentView itself, so the lookups below
        // search the whole sheet content.
        View contentView1 = LayoutInflater.from(context).inflate(R.layout.fragment_sheet_equalizer, (ViewGroup) contentView, true);
        if (contentView1 instanceof ViewGroup) {
            ((ViewGroup) contentView1).setClipChildren(false);
            ((ViewGroup) contentView1).setClipToPadding(false);
        }
        //add clip children and clip to padding to scroll_equalizer_content
        View scrollEqualizerContent = contentView1.findViewById(R.id.scroll_equalizer_content);
        if (scrollEqualizerContent != null && scrollEqualizerContent instanceof ViewGroup) {
            ((ViewGroup) scrollEqualizerContent).setClipChildren(false);
            ((ViewGroup) scrollEqualizerContent).setClipToPadding(false);
        }
        this.dragBar = contentView1.findViewById(R.id.v_drag_bar);

        this.equalizerSwitch = contentView1.findViewById(R.id.sw_switch_button);
        this.presetTabs = contentView1.findViewById(R.id.tl_equalizer_preset);

        this.band60Hz = contentView1.findViewById(R.id.sb_60_hz);
        this.band230Hz = contentView1.findViewById(R.id.sb_230_hz);
        this.band910Hz = contentView1.findViewById(R.id.sb_910_hz);
        this.band3600Hz = contentView1.findViewById(R.id.sb_3600_hz);
        this.band14kHz = contentView1.findViewById(R.id.sb_14k_hz);

        this.reverbModeText = contentView1.findViewById(R.id.tv_reverb_mode);
        this.bassBoostValueText = contentView1.findViewById(R.id.tv_bass_boost_value);
        this.bassBoostSeekBar = contentView1.findViewById(R.id.sb_reverb_bass_boost);
        this.virtualizerValueText = contentView1.findViewById(R.id.tv_virtualizer_value);
        this.virtualizerSeekBar = contentView1.findViewById(R.id.sb_reverb_virtualizer);

        this.maskView = contentView1.findViewById(R.id.v_mask);

        // Restored before anything below reads the controller, so the widgets start from the
        // persisted values.
        this.equalizerController = EqualizerManager.getInstance(context);
        // Khôi phục cài đặt đã lưu
        equalizerController.restoreSettings();

        // Tần số hiển thị trên UI
        band60Hz.setCurrentHz(60);
        band230Hz.setCurrentHz(230);
        band910Hz.setCurrentHz(910);
        band3600Hz.setCurrentHz(3600);
        band14kHz.setCurrentHz(14000);

        // Gán listener cho từng SeekBar
        bindBand(band60Hz, (short) 0);
        bindBand(band230Hz, (short) 1);
        bindBand(band910Hz, (short) 2);
        bindBand(band3600Hz, (short) 3);
        bindBand(band14kHz, (short) 4);

        // Listener cho Bass Boost
        bassBoostSeekBar.setOnSeekBarChangeListener(new BassBoostSeekListener(this));

        // Listener cho Virtualizer
        virtualizerSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));

        // Danh sách preset
        List<String> stringList = new ArrayList<>();
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_custom));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_normal));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_classical));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_dance));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_flat));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_folk));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_heavy_metal));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_pop));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_jazz));
        stringList.add(getContext().getString(R.string.th_video_player_equalizer_preset_rock));

        // Tạo các tab cho preset
        presetTabs.removeAllTabs();
        for (String rawName : stringList) {
            Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.th_video_player_view_tab_custom, null);
            TextView textView = view.findViewById(R.id.tab_tv);
            textView.setTypeface(typeface);
            textView.setText(rawName);

            // Both -1 values are MATCH_PARENT, so the label fills the custom tab view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);

            TabLayout.Tab tab = presetTabs.newTab();
            tab.setCustomView(view);
            // Only the first tab added is selected, because getTabCount is 0 only then.
            presetTabs.addTab(tab, presetTabs.getTabCount() == 0);
        }

        presetTabs.addOnTabSelectedListener(new TabSelectionListener(this));

        // Bật/tắt equalizer
        equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));

        reverbModeText.setOnClickListener(new ModeOrMenuClickListener(this, 1));

        if (equalizerController != null) {
            boolean enabled = equalizerController.enabled;
            // Set without the listener, so opening the sheet does not track "open_equalizer".
            equalizerSwitch.setOnCheckedChangeListener(null);
            equalizerSwitch.setChecked(enabled);
            // Attached again so that toggles the user makes later do reach the listener.
            equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));

            // Update visual state immediately without animation
            maskView.setVisibility(enabled ? View.GONE : View.VISIBLE);

            // Chọn tab preset hiện tại
            int selectedIndex;
            // For example, ordinal 3 selects tab 3, while ordinal 0 or any ordinal above 9 falls
            // back to tab 0.
            switch (equalizerController.currentPreset.ordinal()) {
                case 1: selectedIndex = 1; break;
                case 2: selectedIndex = 2; break;
                case 3: selectedIndex = 3; break;
                case 4: selectedIndex = 4; break;
                case 5: selectedIndex = 5; break;
                case 6: selectedIndex = 6; break;
                case 7: selectedIndex = 7; break;
                case 8: selectedIndex = 8; break;
                case 9: selectedIndex = 9; break;
                default: selectedIndex = 0; break;
            }

            // Kiểm tra index hợp lệ trước khi select tab
            if (selectedIndex < presetTabs.getTabCount()) {
                // Selecting the tab also notifies the TabSelectionListener added above;
                // highlightTab then restyles the tabs by hand.
                presetTabs.selectTab(presetTabs.getTabAt(selectedIndex), true);
                highlightTab(selectedIndex);

                // Đồng bộ lại các tab khi UI load muộn
                if (presetTabs != null && selectedIndex < presetTabs.getTabCount()) {
                    // The selection is repeated once after the current frame and again after 250
                    // ms, so a tab strip that lays out late still shows the stored preset.
                    presetTabs.post(new TabSelectRunnable(this, selectedIndex));
                    presetTabs.postDelayed(new TabSelectDelayedRunnable(this, selectedIndex), 250);
                }
            }

            // The band seek bars show the controller's current levels (a CUSTOM preset is never
            // resynced by the tab listener).
            syncBandsFromController();

            // Cập nhật UI với giá trị hiện tại
            short bassValue = 0;
            BassBoost bassBoost = equalizerController.bassBoost;
            if (bassBoost != null) {
                try {
                    // Sử dụng getRoundedStrength() để lấy giá trị hợp lệ
                    bassValue = bassBoost.getRoundedStrength();
                } catch (Exception e) {
                    equalizerController.logger.error("Failed to get BassBoost strength", e);
                }
            }
            // The strength is shown unscaled, both as the bar progress and as the label followed
            // by "%", which matches how BassBoostSeekListener writes the progress back.
            bassBoostSeekBar.setProgress(bassValue);
            bassBoostValueText.setText(bassValue + "%");

            short virtualizerValue = equalizerController.getVirtualizerStrength();
            virtualizerSeekBar.setProgress(virtualizerValue);
            virtualizerValueText.setText(virtualizerValue + "%");

            reverbMode = equalizerController.reverbPreset;
            // Done after reverbMode is copied, because the label is derived from that field.
            updateReverbLabel();
        }
    }

    /**
     * Only changes visibility: no animation runs and no dismiss callbacks fire.
     */
    @Override
    public final void suspend() {
        setVisibility(View.GONE);
    }

    @Override
    public final void resume() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Portrait gives a full-width sheet 560 dp tall, anchored to the bottom, with the bottom-sheet
     * background and the drag bar shown. Landscape gives a panel 400 dp wide and full height,
     * anchored to the end, in translucent black, with the drag bar hidden.
     */
    public final void updateLayout() {
        if (contentView == null || getContext() == null) return;
        int orientation = app.util2.AppUtils.getDisplayOrientation(getContext());
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int heightPx = app.util2.DensityUtils.dpToPx(560);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
            contentView.setLayoutParams(params);
            contentView.setBackgroundResource(R.drawable.th_video_player_shape_bg_bottom_sheet);
            if (dragBar != null) dragBar.setVisibility(View.VISIBLE);
        } else {
            int widthPx = app.util2.DensityUtils.dpToPx(400);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END); // Dời sang phải
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            contentView.setLayoutParams(params);
            contentView.setBackgroundColor(Color.parseColor("#CC000000")); // 0.8f Alpha Black
            if (dragBar != null) dragBar.setVisibility(View.GONE);
        }

        // Tính toán insets của cửa sổ để đệm nội dung
        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(this);
        // Before the view is attached there are no root insets, so Insets.NONE is used and only
        // the fixed dp values apply.
        Insets paddingInsets = (rootWindowInsets != null) ? rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars()) : Insets.NONE;

        int padding16 = app.util2.DensityUtils.dpToPx(16);
        // The bottom padding is the larger of the current padding and the system-bar inset.
        // Because it starts from the current value, repeated calls never shrink it; with an inset
        // of 48 px and padding 0, it becomes 48 and stays at least 48.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: Chỉ cần padding start/end và đáy an toàn
            contentView.setPadding(padding16, contentView.getPaddingTop(), padding16, Math.max(contentView.getPaddingBottom(), paddingInsets.bottom));
        } else {
            // Landscape: padding theo insets ở cạnh trên, phải và dưới
            contentView.setPadding(
                padding16, 
                Math.max(app.util2.DensityUtils.dpToPx(12), paddingInsets.top), // top
                Math.max(padding16, paddingInsets.right), // end
                Math.max(app.util2.DensityUtils.dpToPx(12), paddingInsets.bottom) // bottom
            );
        }
        
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).setClipChildren(false);
            ((ViewGroup) contentView).setClipToPadding(false);
        }
    }

    // ==== SEEK BAR LISTENERS ====
    public final void bindBand(EqualizerSeekBar band, short bandIndex) {
        band.getSbEqualizer().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && equalizerController != null) {
                    if (presetTabs != null && presetTabs.getTabCount() > 0) {
                        presetTabs.selectTab(presetTabs.getTabAt(0), true);
                    }
                    // The progress maps to dB around an offset of 1500; for example, 2700 gives
                    // 12.0 dB and 300 gives -12.0 dB.
                    float currentDb = (progress - 1500) / 100.0f;
                    band.setCurrentDb(currentDb);
                    // The dB value becomes millibels for the Equalizer API, so 12.0 dB becomes
                    // 1200.
                    short equalizerDb = (short) (currentDb * 100.0f);
                    Equalizer equalizer = equalizerController.equalizer;
                    if (equalizer != null && bandIndex >= 0 && bandIndex < equalizerController.bandCount) {
                        try {
                            short[] bandLevelRange = equalizer.getBandLevelRange();
                            // The value is clamped to the device's range; with a range of [-1500,
                            // 1500], a request of 2000 is set as 1500.
                            short clampedLevel = (short) Math.max(bandLevelRange[0], Math.min(bandLevelRange[1], equalizerDb));
                            equalizerController.equalizer.setBandLevel(bandIndex, clampedLevel);
                            // CUSTOM is recorded and saved only after setBandLevel succeeds; a
                            // failure skips both and is only logged.
                            equalizerController.currentPreset = EqualizerPreset.CUSTOM;
                            equalizerController.saveSettings();
                        } catch (Exception e) {
                            equalizerController.logger.error("Failed to set band level for band: " + ((int) bandIndex), e);
                        }
                    }
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Picks slide_down in portrait and slide_right otherwise, and stores the animation as the
     * current exit token. The sheet is hidden only when that same animation ends. Both callbacks
     * run straight away, while the slide-out is still playing.
     */
    @Override
    public final void dismiss() {
        if (getContext() != null) {
            Animation animation = app.util2.AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT
                ? AnimationUtils.loadAnimation(context, R.anim.slide_down)
                : AnimationUtils.loadAnimation(context, R.anim.slide_right);
            View view = rootView;
            // Cleared before clearAnimation, so the end callback of an earlier exit animation no
            // longer matches the token and cannot hide the sheet.
            dismissAnimation = null;
            view.clearAnimation();
            if (animation != null) {
                // The sheet goes GONE when the exit animation ends, so the slide-out is visible.
                dismissAnimation = animation;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        // A later show() or dismiss() replaces or clears the token, so a stale end
                        // event leaves the sheet visible.
                        if (dismissAnimation == a) {
                            dismissAnimation = null;
                            setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                });
                view.startAnimation(animation);
            } else {
                setVisibility(View.GONE);
            }

            // The dismiss listener runs before equalizerDismissCallback; each one runs only if it
            // has been set.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            if (equalizerDismissCallback != null) {
                equalizerDismissCallback.run();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
    /**
     * An optional hook that dismiss() runs after dismissListener; it is replaced by each call to
     * the setter.
     */
    public Runnable equalizerDismissCallback;

    public void setEqualizerDismissCallback(Runnable callback) {
        this.equalizerDismissCallback = callback;
    }

    /**
     * Reads each band level in millibels, converts it to dB and sets the matching bar's label and
     * progress. With no equalizer every bar is reset to 0 dB (progress 1500), a band count of 0
     * touches nothing, and bands above 4 are read but have no bar.
     */
    public final void syncBandsFromController() {
        short bandLevel;
        if (equalizerController == null) return;
        short bandId = 0;
        while (bandId < equalizerController.bandCount) {
            Equalizer equalizer = equalizerController.equalizer;
            if (equalizer != null && bandId >= 0 && bandId < equalizerController.bandCount) {
                try {
                    bandLevel = equalizer.getBandLevel(bandId);
                } catch (Exception e) {
                    equalizerController.logger.error("Failed to get band level for band: " + ((int) bandId), e);
                    bandLevel = 0;
                }
            } else {
                bandLevel = 0;
            }
            // For example, -300 mB gives -3.0 dB.
            float currentDb = bandLevel / 100.0f;

            EqualizerSeekBar targetBand = null;
            switch (bandId) {
                case 0: targetBand = band60Hz; break;
                case 1: targetBand = band230Hz; break;
                case 2: targetBand = band910Hz; break;
                case 3: targetBand = band3600Hz; break;
                case 4: targetBand = band14kHz; break;
            }

            if (targetBand != null) {
                targetBand.setCurrentDb(currentDb);
                // The inverse of bindBand's mapping: -3.0 dB gives a progress of 1200.
                int progress = (int) (currentDb * 100 + 1500);
                targetBand.getSbEqualizer().setProgress(progress);
            }
            bandId = (short) (bandId + 1);
        }
    }

    /**
     * Keeps a single listener; each call replaces the previous one.
     */
    @Override
    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
    }

    /**
     * Does nothing unless the context is an Activity. The sheet is added to the content root only
     * once, and later calls reuse the same parent. updateLayout runs after attaching, so window
     * insets can be read.
     */
    @Override
    public final void show() {
        if (getContext() instanceof Activity) {
            ViewGroup rootView1 = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
            if (rootView1 != null) {
                if (getParent() == null) {
                    rootView1.addView(this);
                }
                // Cập nhật lại layout trước khi hiện
                updateLayout();
                // Dropping the exit token means a slide-out still playing cannot hide the sheet
                // once it is shown again.
                dismissAnimation = null;
                setVisibility(View.VISIBLE);
                Animation animation = app.util2.AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT
                    ? AnimationUtils.loadAnimation(context, com.ironsource.adqualitysdk.sdk.R.anim.slide_up)
                    : AnimationUtils.loadAnimation(context, R.anim.slide_left);
                View view = rootView;
                view.clearAnimation();
                if (animation != null) {
                    view.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Ordinals 1..6 map to the room, hall and plate labels, and any other ordinal shows the "none"
     * label; for example, ordinal 4 shows medium hall.
     */
    public final void updateReverbLabel() {
        String displayName;
        switch (reverbMode.ordinal()) {
            case 1: displayName = getContext().getString(R.string.th_video_player_reverb_small_room); break;
            case 2: displayName = getContext().getString(R.string.th_video_player_reverb_medium_room); break;
            case 3: displayName = getContext().getString(R.string.th_video_player_reverb_large_room); break;
            case 4: displayName = getContext().getString(R.string.th_video_player_reverb_medium_hall); break;
            case 5: displayName = getContext().getString(R.string.th_video_player_reverb_large_hall); break;
            case 6: displayName = getContext().getString(R.string.th_video_player_reverb_plate); break;
            default: displayName = getContext().getString(R.string.th_video_player_none); break;
        }
        reverbModeText.setText(displayName);
    }

    /**
     * Gives the tab at selectedIndex the medium typeface, the first text color and the selected
     * background, and gives every other tab the normal style. An index outside the tab range
     * leaves all tabs unselected.
     */
    public final void highlightTab(int selectedIndex) {
        for (int i = 0; i < presetTabs.getTabCount(); i++) {
            TabLayout.Tab tab = presetTabs.getTabAt(i);
            if (tab != null) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    Typeface selectedTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    Typeface normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    int selectedTextColor = getContext().getColor(R.color.th_video_player_text_common_color_first);
                    int unselectedTextColor = getContext().getColor(R.color.th_video_player_text_common_color_second);
                    TextView textView = tabView.findViewById(R.id.tab_tv);
                    int textColor = selectedIndex == i ? selectedTextColor : unselectedTextColor;
                    textView.setTextColor(textColor);
                    textView.setBackgroundResource(selectedIndex == i ? R.drawable.th_video_player_ripple_bg_label_select_radius_28dp : R.drawable.th_video_player_ripple_bg_label_radius_28dp);
                    Typeface tf = (selectedIndex == i) ? selectedTypeface : normalTypeface;
                    textView.setTypeface(tf);
                }
            }
        }
    }
}
