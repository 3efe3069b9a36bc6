package com.selsarel.main.model;

/**
 * One row of the my_favorites table: a video the user marked as favorite, with the id it has in
 * the media store (or in the vault when isInVault is 1), its path, name, size and the time it was
 * added.
 */
public class MyFavoritesInfo {
    public long id;
    public long mediaStoreOrVaultId;
    public String path;
    public String name;
    public long size;
    public long addTime;
    public int isInVault;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMediaStoreOrVaultId() {
        return mediaStoreOrVaultId;
    }

    public void setMediaStoreOrVaultId(long mediaStoreOrVaultId) {
        this.mediaStoreOrVaultId = mediaStoreOrVaultId;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getIsInVault() {
        return isInVault;
    }

    public void setIsInVault(int isInVault) {
        this.isInVault = isInVault;
    }
}
