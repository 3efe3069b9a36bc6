/*
 * Callback contract with one no-argument method and no return value.
 */
package app.ads4;

public interface AdLoadListener {
    void onAdLoaded();
}
