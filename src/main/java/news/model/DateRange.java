/*
 * Gson-mapped start and end strings of a date range, with no accessors.
 */
package news.model;

import com.google.gson.annotations.SerializedName;

public class DateRange {
    @SerializedName("end")
    private String end;
    @SerializedName("start")
    private String start;
}
