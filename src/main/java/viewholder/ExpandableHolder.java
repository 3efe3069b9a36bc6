package viewholder;

import android.widget.ImageView;

import expand.ExpandListener;

/**
 * State of an expandable row: whether it is expanded, the arrow icon that shows it and the
 * listener told about each change. app.ui2.ViewClickListener flips it on a click.
 */
public class ExpandableHolder {
    public boolean expanded;
    public ImageView arrowView;
    public ExpandListener listener;
}
