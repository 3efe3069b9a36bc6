/*
 * Gson-mapped cursor for continued news paging, holding a position per category and one mixed
 * position.
 */
package news.model;

import androidx.annotation.Nullable;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class NewsCursor {
    @SerializedName("categories")
    @Nullable
    private Map<String, Integer> categories;
    @SerializedName("mixed")
    private int mixed;

    // True when any category still has a positive cursor value.
    public boolean hasCategories() {
        Map<String, Integer> map = this.categories;
        if (map != null && !map.isEmpty()) {
            for (Integer num : this.categories.values()) {
                // Null, zero and negative values are skipped; for example, {a:0, b:3} gives true
                // and {a:0} gives false.
                if (num != null && num.intValue() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
