package settings;

import android.widget.CompoundButton;
import android.widget.ImageView;

/**
 * A settings row with an expand arrow and a switch. ExpandToggleClickListener flips expanded and
 * the arrow icon; ActionDialogClickListener reports the switch's checked state. Both tell
 * listener.
 */
public class ExpandableSettingItem {
    public boolean expanded;
    public ImageView expandIcon;
    public CompoundButton toggle;
    public Listener listener;

    public interface Listener {
        void onExpandChanged(boolean expanded);

        void onCheckedChanged(boolean checked);
    }
}
