/*
 * Function0 returning To.a() for id 0, and for any other id a new IntValueHolder holding 0 on
 * every call.
 */
package app.callbacks2;

import com.inmobi.media.To;

import values.IntValueHolder;

import kotlin.jvm.functions.Function0;

public final class IndexedDefaultSupplier implements Function0 {
    public final int id;

    public IndexedDefaultSupplier(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return To.a();
            default:
                return new IntValueHolder(0);
        }
    }
}
