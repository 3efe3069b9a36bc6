/*
 * Stores a translation request value on a view translation request builder under the
 * "android:text" key.
 */
package app.translation;

import android.view.translation.TranslationRequestValue;
import android.view.translation.ViewTranslationRequest;

public final class TranslationRequestHelper {
	public static void setTextValue(ViewTranslationRequest.Builder builder, TranslationRequestValue value) {
		builder.setValue("android:text", value);
	}
}
