/*
 * Immutable holder for a single int size value fixed at construction.
 */
package ads2;

public final class AdSize {

    public final int value;

    public AdSize(int value){
        this.value = value;
    }

}
