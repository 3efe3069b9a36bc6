/*
 * Holds one shared constant array, ATTRS, of two int values.
 */
package app.power;

public final class ResourceIds {

    public static final int[] ATTRS = {2130968955, 2130968959};


}
