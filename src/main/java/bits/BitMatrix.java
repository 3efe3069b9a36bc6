/*
 * Fixed-size two-dimensional bit grid stored row by row, each row padded to whole 32-bit words,
 * with read access by coordinates, value equality, cloning and a text rendering.
 */
package bits;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {
    public final int width;
    public final int height;
    /**
     * Words per row: width 33 gives (33 + 31) / 32 = 2.
     */
    public final int rowSize;
    public final int[] bits;
    
    public BitMatrix(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        this.rowSize = (width + 31) / 32;
        this.bits = new int[this.rowSize * height];
    }
    
    /**
     * Takes the given values and array as they are, without checking the dimensions; clone uses it
     * with a copied array.
     */
    public BitMatrix(int width, int height, int rowSize, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }
    
    public final boolean get(int x, int y) {
        // Row y starts at word y * rowSize; bit x & 31 of the row's word x / 32 holds the cell.
        int i = y * this.rowSize + (x / 32);
        return ((this.bits[i] >>> (x & 31)) & 0x1) != 0;
    }
    
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return new BitMatrix(this.width, this.height, this.rowSize, this.bits.clone());
    }
    
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof BitMatrix)) {
            return false;
        }
        BitMatrix other = (BitMatrix) o;
        return this.width == other.width && this.height == other.height &&
               this.rowSize == other.rowSize && Arrays.equals(this.bits, other.bits);
    }
    
    @Override
    public final int hashCode() {
        int hash = this.width;
        hash = 31 * hash + width;
        hash = 31 * hash + height;
        hash = 31 * hash + rowSize;
        hash = 31 * hash + Arrays.hashCode(this.bits);
        return hash;
    }
    
    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder((this.width + 1) * this.height);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Each cell prints as two characters, X and a space when set or two spaces when
                // clear, one line per row.
                result.append(this.get(x, y) ? "X " : "  ");
            }
            result.append('\n');
        }
        return result.toString();
    }
}
