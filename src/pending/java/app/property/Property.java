/*
 * A named property whose default setValue rejects every write with UnsupportedOperationException
 * as read-only. Writable subclasses override setValue, and each subclass supplies a getValue that
 * reads from a MaterialEditText.
 */
package app.property;

import com.mbridge.msdk.video.bt.component.e_2;
import com.rengwuxian.materialedittext.MaterialEditText;

public abstract class Property<T, V> {
    public final String name;

    public Property(String name) {
        this.name = name;
    }

    public void setValue(T object, V value) {
        throw new UnsupportedOperationException(e_2.b(new StringBuilder("Property "), this.name, " is read-only"));
    }

    public abstract Object getValue(MaterialEditText object);
}
