/*
 * Two public mutable flags record whether an ad loaded and whether it was shown.
 */
package app.ads2;

public final class AdFlags {
    public boolean loaded;
    public boolean shown;
}
