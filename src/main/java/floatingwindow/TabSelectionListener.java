/*
 * Turns a tab index into an equalizer preset for the owning IptvMenuDialog. Each selection logs
 * the index and highlights the tab. When an equalizer controller exists, it applies the preset for
 * that position and, for any preset other than CUSTOM, calls syncBandsFromController on the
 * dialog. Unselecting or reselecting a tab does nothing.
 */
package floatingwindow;

import com.google.android.material.tabs.TabLayout;

import com.welvelix.thvideoplayer.model.EqualizerPreset;
import app.music.ui.PageLogger;
import audio.EqualizerManager;

/**
 * Applies the equalizer preset matching the selected tab.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final IptvMenuDialog owner;

    public TabSelectionListener(IptvMenuDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        PageLogger.logIndexed("onTabSelected: ", position, IptvMenuDialog.LOG);
        IptvMenuDialog owner = this.owner;
        owner.highlightTab(position);
        EqualizerManager eq = owner.equalizerController;
        // With no equalizer controller, only the logging and highlighting happen.
        if (eq != null) {
            EqualizerPreset preset;
            // Tab order must match this table: index 0 is CUSTOM, 1 to 9 map to fixed presets, and
            // any other index falls back to NORMAL.
            switch (position) {
                case 0: preset = EqualizerPreset.CUSTOM; break;
                case 1: preset = EqualizerPreset.NORMAL; break;
                case 2: preset = EqualizerPreset.CLASSICAL; break;
                case 3: preset = EqualizerPreset.DANCE; break;
                case 4: preset = EqualizerPreset.FLAT; break;
                case 5: preset = EqualizerPreset.FOLK; break;
                case 6: preset = EqualizerPreset.HEAVY_METAL; break;
                case 7: preset = EqualizerPreset.POP; break;
                case 8: preset = EqualizerPreset.JAZZ; break;
                case 9: preset = EqualizerPreset.ROCK; break;
                default: preset = EqualizerPreset.NORMAL; break;
            }
            eq.applyPreset(preset);
            if (preset != EqualizerPreset.CUSTOM) {
                owner.syncBandsFromController();
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab g) { }

    @Override
    public final void onTabReselected(TabLayout.Tab g) { }
}
