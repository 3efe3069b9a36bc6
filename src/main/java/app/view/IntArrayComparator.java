/*
 * Orders int arrays ascending by their first element only.
 */
package app.view;

import java.util.Comparator;

public final class IntArrayComparator implements Comparator<int[]> {

    @Override
    public final int compare(int[] obj, int[] obj2) {
        return obj[0] - obj2[0];
    }
}
