/*
 * Immutable pair of country and language codes for a category request. toString prints both codes
 * for logging, under a label that differs from the class name.
 */
package news.model;

import androidx.annotation.NonNull;

public final class CategoryRequest {
    @NonNull
    public final String countryCode;
    @NonNull
    public final String languageCode;

    public CategoryRequest(@NonNull String countryCode, @NonNull String languageCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "NewsCategoryRequest{" +
                "countryCode='" + this.countryCode + "', " +
                "languageCode='" + this.languageCode + "'}";
    }
}
