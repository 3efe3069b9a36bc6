/*
 * IntDef codes for the theme choice: day, night, or follow the system setting.
 */
package com.selsarel.main.model;

import androidx.annotation.IntDef;

@IntDef({
        DarkMode.Day,
        DarkMode.Night,
        DarkMode.FollowSystem
})
public @interface DarkMode {
    int Day = 1;
    int Night = 2;
    int FollowSystem = 3;
}
