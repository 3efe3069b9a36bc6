/*
 * Stores and queries the user's favorite files by path through MyFavoritesDao, as a single shared
 * instance. Each method opens a new DAO from the context it is given. The add methods build
 * MyFavoritesInfo rows from the file on disk: name, length, the time added, and a vault flag
 * stored as 1 or 0. Deletes and updates are keyed by path. getAllFavoriteVideos turns a page of
 * stored rows into OutsideFileItem video entries.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;

import com.selsarel.common.util.VDUtils;
import com.selsarel.main.db.MyFavoritesDao;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.MyFavoritesInfo;
import com.selsarel.main.model.OutsideFileItem;
import com.welvelix.common.ThLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFavoritesController {
    private static final ThLog gDebug = ThLog.createCommonLogger("MyFavoritesController");
    private static volatile MyFavoritesController gMyFavoritesController = null;

    /**
     * Double-checked creation on the class lock. The volatile field makes the built instance
     * visible to other threads.
     */
    public static MyFavoritesController getInstance() {
        if (gMyFavoritesController == null) {
            synchronized (MyFavoritesController.class) {
                if (gMyFavoritesController == null) {
                    gMyFavoritesController = new MyFavoritesController();
                }
            }
        }

        return gMyFavoritesController;
    }

    private MyFavoritesController() {
    }

    /**
     * For a vault file the display name comes from the vault record found by path; otherwise it is
     * the file name. File.length gives 0 for a missing file. A failed insert (-1) is only logged,
     * not reported to the caller.
     */
    public void addToFavorites(Context context, long mediaStoreOrVaultId, String path, boolean isInVault) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        MyFavoritesInfo myFavoritesInfo = new MyFavoritesInfo();
        File file = new File(path);
        myFavoritesInfo.setMediaStoreOrVaultId(mediaStoreOrVaultId);
        myFavoritesInfo.setPath(path);
        myFavoritesInfo.setName(isInVault ? VaultFilesController.getInstance().getVaultFileInfoByPath(context, path).getName() : file.getName());
        myFavoritesInfo.setSize(file.length());
        myFavoritesInfo.setAddTime(System.currentTimeMillis());
        myFavoritesInfo.setIsInVault(isInVault ? 1 : 0);
        long result = dao.insertMyFavorites(myFavoritesInfo);
        if (result == -1) {
            gDebug.e("add to favorites failed");
        }
    }

    /**
     * The ids and paths are read in parallel by index, and the loop runs over the ids. pathList
     * must therefore hold at least as many entries. Unlike the single add, the name always comes
     * from the file name, even for vault files.
     */
    public void batchAddToFavorites(Context context, List<Long> mediaStoreOrVaultIds, List<String> pathList, boolean isInVault) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        List<MyFavoritesInfo> infoList = new ArrayList<>();

        for (int i = 0; i < mediaStoreOrVaultIds.size(); i++) {
            MyFavoritesInfo myFavoritesInfo = new MyFavoritesInfo();
            File file = new File(pathList.get(i));
            myFavoritesInfo.setMediaStoreOrVaultId(mediaStoreOrVaultIds.get(i));
            myFavoritesInfo.setPath(pathList.get(i));
            myFavoritesInfo.setName(file.getName());
            myFavoritesInfo.setSize(file.length());
            myFavoritesInfo.setAddTime(System.currentTimeMillis());
            myFavoritesInfo.setIsInVault(isInVault ? 1 : 0);
            infoList.add(myFavoritesInfo);
        }
        dao.batchInsertMyFavorites(infoList);
    }

    /**
     * A result of 0 means no row matched the path, which is logged as a failure.
     */
    public void deleteFromFavorites(Context context, String path) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        int result = dao.deleteMyFavorites(path);
        if (result == 0) {
            gDebug.e("delete from favorites failed");
        }
    }

    public void batchDeleteFromFavorites(Context context, List<String> pathList) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        dao.batchDeleteMyFavorites(pathList);
    }

    public void updateIsInVault(Context context, String path, int isInVault) {
        new MyFavoritesDao(context).updateIsInVault(path, isInVault);
    }

    public void updatePath(Context context, String oldPath, String newPath) {
        new MyFavoritesDao(context).updatePath(oldPath, newPath);
    }

    public void updateName(Context context, String path, String name) {
        new MyFavoritesDao(context).updateName(path, name);
    }

    public boolean isFavorite(Context context, String path) {
        MyFavoritesDao dao = new MyFavoritesDao(context);
        return dao.isFavorite(path);
    }

    /**
     * offset and limit are passed to the DAO for paging. lastModifiedTime is filled with the time
     * the file was added to favorites. The video duration is computed for each returned item from
     * its path, so the work grows with limit.
     */
    public List<OutsideFileItem> getAllFavoriteVideos(Context context, int offset, int limit) {
        List<OutsideFileItem> videoInfos = new ArrayList<>();
        MyFavoritesDao dao = new MyFavoritesDao(context);
        List<MyFavoritesInfo> allFavoriteVideos = dao.getAllFavoriteVideos(offset, limit);
        for (MyFavoritesInfo info : allFavoriteVideos) {
            OutsideFileItem item = new OutsideFileItem();
            item.id = info.getMediaStoreOrVaultId();
            item.localPath = info.getPath();
            item.name = info.getName();
            item.lastModifiedTime = info.getAddTime();
            item.fileType = FileType.Video;
            item.videoDuration = VDUtils.getVideoDuration(info.getPath());
            videoInfos.add(item);
        }
        return videoInfos;
    }
}
