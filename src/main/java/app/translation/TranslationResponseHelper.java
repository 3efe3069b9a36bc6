/*
 * Reads a view translation response's value under the "android:text" key, and turns on text
 * classification in a text selection request builder.
 */
package app.translation;

import android.view.textclassifier.TextSelection;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

public final class TranslationResponseHelper {
	public static TranslationResponseValue getTextValue(ViewTranslationResponse response) {
		return response.getValue("android:text");
	}
	public static void enableClassification(TextSelection.Request.Builder builder) {
		builder.setIncludeTextClassification(true);
	}
}
