/*
 * Holds the state of one popup menu: the context and anchor view, its item list, an optional host
 * activity and the open PopupWindow. ActionClickListener reads host and popup when an item is
 * clicked and sets popup to null after dismissing it.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.iptv.ui.CastWebActivityHolder;

public final class PopupHolder {

    public final Context context;
    public final View anchor;
    public ArrayList<BaseItem> list;
    public CastWebActivityHolder host;
    /**
     * Null means no popup is showing; the item click handler resets it to null after dismiss.
     */
    public PopupWindow popup;

    public PopupHolder(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public static class BaseItem {
    }

    public static final class Item extends BaseItem {
        /**
         * A kind of 1 is the value the click handler forwards to the host activity.
         */
        public int kind;
        public String label;
    }
}
