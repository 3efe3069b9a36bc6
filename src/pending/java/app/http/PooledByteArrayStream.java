/*
 * A ByteArrayOutputStream whose backing buffers come from, and go back to, a ByteArrayPool. Each
 * write first calls ensureCapacity, which grows the buffer by taking a larger pooled array and
 * returning the old one.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayStream extends ByteArrayOutputStream {
    public final ByteArrayPool pool;

    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The buffer is never smaller than 256 bytes, even when size is zero or negative.
        buf = pool.obtain(Math.max(size, 256));
    }

    // Swaps in a pooled buffer twice the required size when the next write would not fit.
    public void ensureCapacity(int curCapacityDesired) {
        int requiredSize = curCapacityDesired + count;
        int currentSize = buf.length;
        if (requiredSize > currentSize) {
            // For example, with count 100, a 200-byte write and a 256-byte buffer, required is
            // 300, so a 600-byte array is taken.
            int doubleReqSize = requiredSize * 2;

            ByteArrayPool bufferPool = this.pool;
            byte[] newData = bufferPool.obtain(doubleReqSize);
            // Only the first count bytes are valid, so only those are copied before the old array
            // is recycled.
            System.arraycopy(buf, 0, newData, 0, count);
            bufferPool.recycle(buf);
            buf = newData;
        }
    }

    @Override
    public void close() throws IOException {
        pool.recycle(buf);
        // Nulling buf stops the same array from being handed back to the pool again through this
        // stream.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.recycle(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
