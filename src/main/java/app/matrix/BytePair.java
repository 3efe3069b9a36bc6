/*
 * Pairs two byte arrays; the constructor keeps the given references without copying them.
 */
package app.matrix;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
