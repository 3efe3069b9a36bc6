package com.selsarel.main.model;

import androidx.annotation.IntDef;

/**
 * Which check the exit-app prompt performs; Default (0) performs none of the listed checks.
 */
@IntDef({
        ExitAppTipMode.Default,
        ExitAppTipMode.CheckNewDownloadedTasks,
        ExitAppTipMode.CheckErrorTasks,
        ExitAppTipMode.LinkJump
})
public @interface ExitAppTipMode {

    int Default = 0;

    /**
     * if there is newly downloaded task.
     */
    int CheckNewDownloadedTasks = 1;
    /**
     * if there is error stat download task.
     */
    int CheckErrorTasks = 2;

    /**
     * if entry by link jump.
     */
    int LinkJump = 3;
}
