package com.selsarel.main.model;

/**
 * One row of the manually added file table: a local file the user added by hand, with its path,
 * display name, the time it was added and the id of the folder that holds it.
 */
public class ManuallyAddedFileInfo {
    public long id;
    public String path;
    public String name;
    public long addTime;
    public long folderId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
