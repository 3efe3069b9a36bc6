package news.model;

import xo.c_2;

/**
 * Both bounds are kept as received strings and have no getters.
 */
public class DateRange {
    @c_2("end")
    private String end;
    @c_2("start")
    private String start;
}
