package com.selsarel.main.model;

public class OutsideFolderItem {
    //region Local info

    public long folderId;
    public String folderPath;
    // Metadata represents the folder name.
    public String name;
    public boolean isInSdcard;
    // Used on the Edit state
    public boolean isSelected;
    //endregion

    //region Media

    public long coverFileId;
    public String coverFilePath;
    // The last modified time of the folder cover.
    public long coverLastModifiedTime;
    public int coverOrientation;

    public int fileCount;

    public OutsideFolderType folderType;

    //endregion

    @Override
    public String toString() {
        return folderId + ", " + folderPath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getName() {
        return name;
    }
}
