/*
 * A byte grid stored row by row as data[y][x], with x-then-y accessors and a text dump. Cells
 * normally hold 0 or 1, but set stores any int truncated to a byte. Coordinates outside the grid
 * throw ArrayIndexOutOfBoundsException.
 */
package app.matrix;

import java.lang.reflect.Array;

public final class BitMatrix {

    // Indexed as data[y][x]
    public final byte[][] data;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        // Dimensions are passed as (height, width), so there are height rows, each width long, and
        // every cell starts at 0.
        this.data = (byte[][]) Array.newInstance(byte.class, height, width);
        this.width = width;
        this.height = height;
    }

    public final byte get(int x, int y) {
        return this.data[y][x];
    }

    public final void set(int x, int y, int value) {
        this.data[y][x] = (byte) value;
    }

    public final void setBoolean(int x, int y, boolean value) {
        this.data[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public final String toString() {
        int width = this.width;
        // The capacity counts two characters per cell plus 2 but not the newlines, so the builder
        // may grow once.
        StringBuilder sb = new StringBuilder((width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] row = this.data[y];
            for (int x = 0; x < width; x++) {
                byte value = row[x];
                if (value != 0) {
                    // Any value other than 0 or 1 prints as two spaces, which keeps the columns
                    // aligned.
                    if (value != 1) {
                        sb.append("  ");
                    } else {
                        sb.append(" 1");
                    }
                } else {
                    sb.append(" 0");
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
