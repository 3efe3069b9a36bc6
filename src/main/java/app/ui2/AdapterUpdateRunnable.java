package app.ui2;

import java.io.Serializable;
import java.util.ArrayList;

import app.download.list.CastPickAdapter;


/**
 * Type 0 expects a CastPickAdapter and an ArrayList; any other type expects a LoadTask and an
 * Exception, so owner and data must match id.
 */
public final class AdapterUpdateRunnable implements Runnable {
    public final Serializable data;
    public final int id;
    public final Object owner;

    public AdapterUpdateRunnable(Object owner, Serializable data, int id) {
        this.id = id;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        // Type 0 replaces the adapter's items.
        switch (id) {
            case 0:
                CastPickAdapter adapter = (CastPickAdapter) owner;
                ArrayList items = (ArrayList) data;
                // Clearing before adding keeps the old items from doubling up.
                adapter.items.clear();
                adapter.items.addAll(items);
                adapter.notifyDataSetChanged();
                break;
            default:
                // Only type 0 is created. (A loader's error-callback half merged in as other
                // types is created nowhere: dropped.)
                break;
        }
    }
}
