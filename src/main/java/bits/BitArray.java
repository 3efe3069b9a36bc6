/*
 * Growable sequence of bits packed into 32-bit words, least significant bit first within each
 * word, where size counts the bits appended so far. Appending grows the word array as needed;
 * equals, hashCode and clone work on size plus the full word array.
 */
package bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    public int[] words;
    public int size;
    
    public BitArray() {
        this.size = 0;
        this.words = new int[1];
    }
    
    /**
     * Rounds up to whole bytes: 9 bits give (9 + 7) / 8 = 2.
     */
    public final int getSizeInBytes() {
        return (this.size + 7) / 8;
    }
    
    /**
     * Grows to exactly the words needed, e.g. 33 bits need (33 + 31) / 32 = 2 words; existing
     * words are copied and the new ones start at zero.
     */
    public final void ensureCapacity(int size) {
        if (size > this.words.length * 32) {
            int[] newBits = new int[(size + 31) / 32];
            System.arraycopy(this.words, 0, newBits, 0, this.words.length);
            this.words = newBits;
        }
    }
    
    public final boolean getBit(int i) {
        // Bit i lives in word i / 32 at position i & 31; it is not checked against size.
        return (this.words[i / 32] & 1 << (i & 31)) != 0;
    }
    
    public final void appendBit(boolean bit) {
        this.ensureCapacity(this.size + 1);
        if (bit) {
            this.words[this.size / 32] |= 1 << (this.size & 31);
        }
        ++this.size;
    }
    
    /**
     * Writes the low numBits of value from most significant to least, so value 5 with numBits 3
     * appends 1, 0, 1. Capacity is reserved once up front, so the per-bit appends do not
     * reallocate.
     */
    public final void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; --numBitsLeft) {
            appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }
    
    @Override
    public final boolean equals(Object o) {
        
        if (!(o instanceof BitArray)) {
            return false;
        }
        
        BitArray other = (BitArray)o;
        return this.size == other.size && Arrays.equals(this.words, other.words);
    }
    
    @Override
    public final int hashCode() {
        return 31 * this.size + Arrays.hashCode(this.words);
    }
    
    @Override
    public final Object clone() throws CloneNotSupportedException {
        int[] newBits = this.words.clone();
        int size = this.size;
        // Uses the constructor that allocates nothing, since words and size are set straight
        // after.
        BitArray bits = new BitArray(0);
        bits.words = newBits;
        bits.size = size;
        return bits;
    }
    
    @Override
    public final String toString() {
        // Prints X for a set bit and . for a clear one, with a space before every group of eight,
        // including the first.
        StringBuilder result = new StringBuilder(this.size + this.size / 8 + 1);
        for (int i = 0; i < this.size; i++) {
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(this.getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }

    // Leaves the fields unset; the caller fills them in.
    public BitArray(int unused) {
    }
}
