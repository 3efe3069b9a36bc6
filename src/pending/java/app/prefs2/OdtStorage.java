/*
 * Holds a private SharedPreferences file named "odt_storage" together with a Converter; it defines
 * no methods.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import app.converter.Converter;

public final class OdtStorage {
    public final SharedPreferences preferences;
    public final Converter converter;

    public OdtStorage(Context context) {
        this.preferences = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        this.converter = new Converter();
    }

}
