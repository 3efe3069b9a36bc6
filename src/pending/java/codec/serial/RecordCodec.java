/*
 * Decodes a buffer into a one-record w_2 by reading a StreamRecord field by field.
 */
package codec.serial;

import c6.i0_2;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

import z5.w_2;

public final class RecordCodec extends k7.c_2 {
    public static StreamRecord readRecord(i0_2 in) {
        // Both u() results must be non-null or requireNonNull throws; the trailing bytes are a
        // copied range, not shared with the reader.
        return new StreamRecord(Objects.requireNonNull(in.u()), Objects.requireNonNull(in.u()), in.t(), in.t(), Arrays.copyOfRange(in.a, in.b, in.c));
    }

    @Override
    public final w_2 b(k7.a_2 memBlock, ByteBuffer buffer) {
        // buffer.array() throws unless the buffer has an accessible backing array; the reader
        // receives that array with buffer.limit().
        return new w_2(new w_2.a_2[]{readRecord(new i0_2(buffer.array(), buffer.limit()))});
    }
}
