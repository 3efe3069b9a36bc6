package app.ui.listeners;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;

/**
 * Holds the main activity for the IPTV player bar; no callback methods are overridden here.
 */
public final class MainPlayerBarListener implements IptvPlayerBarView.ActionListener {

    public final MainActivity activity;

    public MainPlayerBarListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
