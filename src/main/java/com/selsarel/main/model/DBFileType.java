/*
 * IntDef codes naming the three SQLite files: shared-memory, write-ahead log and main database.
 */
package com.selsarel.main.model;

import androidx.annotation.IntDef;

@IntDef({
        DBFileType.SHM,
        DBFileType.WAL,
        DBFileType.DB,
})
public @interface DBFileType {
    int SHM = 1;
    int WAL = 2;
    int DB = 3;
}
