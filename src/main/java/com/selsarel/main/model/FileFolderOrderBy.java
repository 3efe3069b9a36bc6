/*
 * Int codes for sort orders of files and folders. The two valueOf overloads do the same linear
 * lookup and differ only in the fallback for an unknown code.
 */
package com.selsarel.main.model;

public enum FileFolderOrderBy {
    AddedTimeAsc(0),
    AddedTimeDesc(1),
    NameAsc(2),
    NameDesc(3),
    FileSizeAsc(4),
    FileSizeDesc(5),
    CreatedTimeAsc(6),
    CreatedTimeDesc(7),
    DownloadedTimeAsc(8),
    DownloadedTimeDesc(9),
    ImageSizeAsc(10),
    ImageSizeDesc(11),
    FolderIdAsc(12),
    FileCountAsc(13),
    FileCountDesc(14),
    ;

    private final int value;

    FileFolderOrderBy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FileFolderOrderBy valueOf(int value) {
        for (FileFolderOrderBy orderBy : FileFolderOrderBy.values()) {
            if (orderBy.getValue() == value) {
                return orderBy;
            }
        }

        // Unknown codes, such as 15 or -1, fall back to AddedTimeDesc.
        return AddedTimeDesc;
    }

    /**
     * Here an unknown code falls back to CreatedTimeAsc instead, so 20 yields CreatedTimeAsc
     * rather than AddedTimeDesc. The caller picks the default by choosing the overload.
     */
    public static FileFolderOrderBy valueOf(int value, boolean isVideo) {
        for (FileFolderOrderBy orderBy : FileFolderOrderBy.values()) {
            if (orderBy.getValue() == value) {
                return orderBy;
            }
        }

        return CreatedTimeAsc;
    }
}
