/*
 * Kotlin function that turns a Byte into two lowercase hex digits, for example to map over a byte
 * array.
 */
package app.iptv.player;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class ByteHexFormatter
        implements Function1 {
    // Formats one byte as two lowercase hex digits.
    @Override
    public Object invoke(Object value) {
        byte byteValue = (Byte) value;
        Locale locale = Locale.US;
        // Masking with 255 turns the signed byte into 0..255, so -1 prints as "ff" rather than a
        // negative value.
        String string = String.format(locale, "%02x", Arrays.copyOf(new Object[]{255 & byteValue}, 1));
        return string;
    }
}
