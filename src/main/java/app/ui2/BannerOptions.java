/*
 * Declares an empty final type with no fields or methods.
 */
package app.ui2;

public final class BannerOptions {
}
