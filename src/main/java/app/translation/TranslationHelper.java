/*
 * Offers a static init method whose body is empty, so calling it does nothing.
 */
package app.translation;

public final class TranslationHelper {
	public static void init(){}
}
