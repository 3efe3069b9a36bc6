/*
 * Kotlin one-argument function appending one byte to a shared StringBuilder: bytes in either
 * ChannelQuery allowed set go in as a char, others through ChannelQuery.encodeByte.
 */
package app.codec;

import core.UnitValue;
import kotlin.jvm.functions.Function1;

public final class ByteEncodeAppender implements Function1
{
    public final StringBuilder builder;
    public final boolean spaceAsPlus;
    
    public ByteEncodeAppender(final StringBuilder builder, final boolean spaceAsPlus) {
        this.builder = builder;
        this.spaceAsPlus = spaceAsPlus;
    }
    
    // Appends the byte as a plain char when it is allowed, otherwise in encoded form ('+' for a space if enabled).
    @Override
    public final Object invoke(final Object o) {
        // The argument must be a boxed Byte; any other type throws ClassCastException.
        final byte byteValue = (byte)o;
        if (!ChannelQuery.unencodedBytes.contains(byteValue)) {
            if (!ChannelQuery.extraUnencodedBytes.contains(byteValue)) {
                // 32 is the ASCII space.
                if (this.spaceAsPlus && byteValue == 32) {
                    this.builder.append('+');
                }
                else {
                    this.builder.append(ChannelQuery.encodeByte(byteValue));
                }
                return UnitValue.INSTANCE;
            }
        }
        // The cast keeps the byte's sign, so a negative byte becomes a char in the high range.
        this.builder.append((char)byteValue);
        return UnitValue.INSTANCE;
    }
}
