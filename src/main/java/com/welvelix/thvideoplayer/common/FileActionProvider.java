/*
 * Supplies the file actions, such as share, rename and delete, offered for a media item, which may
 * be null. Favorite support and the selected state of each tool both default to false unless
 * overridden.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.FileActionItem;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;

import java.util.List;

public interface FileActionProvider {
    /**
     * 添加文件具体操作，分享、重命名、删除等
     */
    List<FileActionItem> getFileActionList(Context context, @Nullable MediaItemData mediaItemData);

    default boolean isSupportFavorite() {
        return false;
    }

    default boolean isSelected(ToolActionType toolActionType) {
        return false;
    }
}
