/*
 * Int constants 0 to 7 for sorting by end time, name, size or begin time, each ascending or
 * descending; IntDef lets lint flag other ints.
 */
package com.selsarel.main.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        SortType.END_TIME_DESC,
        SortType.END_TIME_ASC,
        SortType.NAME_ASC,
        SortType.NAME_DESC,
        SortType.SIZE_DESC,
        SortType.SIZE_ASC,
        SortType.BEGIN_TIME_ASC,
        SortType.BEGIN_TIME_DESC,
})
@Retention(RetentionPolicy.SOURCE)
public @interface SortType {
    int END_TIME_DESC = 0;
    int END_TIME_ASC = 1;
    int NAME_ASC = 2;
    int NAME_DESC = 3;
    int SIZE_DESC = 4;
    int SIZE_ASC = 5;
    int BEGIN_TIME_ASC = 6;
    int BEGIN_TIME_DESC = 7;

}
