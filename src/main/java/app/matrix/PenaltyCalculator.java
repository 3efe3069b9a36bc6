/*
 * Scores a BitMatrix by scanning each row or each column for runs of equal cells and summing a
 * penalty for every long run.
 */
package app.matrix;

public final class PenaltyCalculator {
    // Adds (run length - 2) for every run of five or more equal cells along rows or columns
    public static int computeRunPenalty(BitMatrix bitMatrix, boolean horizontal) {
        // The names are swapped: when horizontal, the outer loop walks rows (height) and the inner
        // loop walks x (width).
        int width = horizontal ? bitMatrix.height : bitMatrix.width;
        int height = horizontal ? bitMatrix.width : bitMatrix.height;
        byte[][] data = bitMatrix.data;
        int penalty = 0;
        for (int line = 0; line < width; line++) {
            // With a start of -1, the first cell of each line opens a run of length 1.
            byte previous = -1;
            int runLength = 0;
            for (int pos = 0; pos < height; pos++) {
                byte value = horizontal ? data[line][pos] : data[pos][line];
                if (value == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        penalty += runLength - 2;
                    }
                    runLength = 1;
                    previous = value;
                }
            }
            // A run that reaches the end of the line is counted here. For example, the row
            // 0,1,1,1,1,1,1 ends with a run of 6 and adds 4.
            if (runLength >= 5) {
                penalty += runLength - 2;
            }
        }
        return penalty;
    }
}
