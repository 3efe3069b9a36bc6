/*
 * Pairs a growable byte buffer, initially 512 bytes, with a DataOutputStream that writes into it.
 */
package codec.serial;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class StreamBuffers {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);
    public final DataOutputStream output = new DataOutputStream(buffer);
}
