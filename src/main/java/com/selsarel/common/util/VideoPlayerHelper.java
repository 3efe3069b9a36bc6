/*
 * Builds an Intent for one of two player activities selected by a flag, returning null after
 * logging for any other flag. The list overload does not put the list in the intent; it stores the
 * list in the DataRepository singleton under "url_data_list", where the receiving side has to
 * fetch it. The single-item overload puts the UriData directly into the "url_data" extra.
 */
package com.selsarel.common.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.DataRepository;
import com.welvelix.thvideoplayer.model.UriData;

import java.util.List;

public class VideoPlayerHelper {

    /**
     * The two flags are compared for equality, so combining them with a bitwise OR is rejected as
     * incorrect.
     */
    public static final int FLAG_LOCAL_VIDEO_PLAYER = 0x01;
    public static final int FLAG_VAULT_VIDEO_PLAYER = 0x02;
    private static final ThLog gDebug = ThLog.createCommonLogger("VideoPlayerHelper");


    public static Intent getIntent(Context context,@NonNull List<UriData> uriDataList,int flag){
        if (flag != FLAG_LOCAL_VIDEO_PLAYER && flag != FLAG_VAULT_VIDEO_PLAYER){
            gDebug.e("flag is incorrect");
            return null;
        }
        Class targetClass = (flag == FLAG_LOCAL_VIDEO_PLAYER)?LocalVideoPlayerActivity.class:VaultVideoPlayerActivity.class;
        Intent intent = new Intent(context,targetClass);
        // The list is stored before the intent is returned, so the repository holds it even if the
        // intent is never started.
        DataRepository.getInstance().produceData("url_data_list",uriDataList);
        return intent;
    }

    public static Intent getIntent(Context context,@NonNull UriData uriData,int flag){
        if (flag != FLAG_LOCAL_VIDEO_PLAYER && flag != FLAG_VAULT_VIDEO_PLAYER){
            gDebug.e("flag is incorrect");
            return null;
        }
        Class targetClass = (flag == FLAG_LOCAL_VIDEO_PLAYER)?LocalVideoPlayerActivity.class:VaultVideoPlayerActivity.class;
        Intent intent = new Intent(context,targetClass);
        intent.putExtra("url_data",uriData);
        return intent;
    }
}
