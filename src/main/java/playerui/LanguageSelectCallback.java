package playerui;

import app.player.fullscreen.PlaylistCallback;
import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;

/**
 * Language sheet callback opened from the online subtitle search sheet; the confirm click hands
 * the chosen language back to the search sheet held by owner.
 */
public final class LanguageSelectCallback implements DelayedVisibilityView.LanguageSelectSheetCallback
{
    public final PlaylistCallback owner;

    public LanguageSelectCallback(PlaylistCallback owner)
    {
        this.owner = owner;
    }
}
