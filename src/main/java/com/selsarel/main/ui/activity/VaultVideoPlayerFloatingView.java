/*
 * Plays URI-backed vault videos in a floating window, reading the list from the shared
 * DataRepository under the key url_data_list when data is loaded. Call loadData before
 * openActivityPlayer, because openActivityPlayer writes the stored list back under that same key
 * before the base class opens the full activity player.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.util.DataRepository;
import com.welvelix.thvideoplayer.model.LoadDataParam;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.view.FloatingWindowView;

import java.util.List;

public class VaultVideoPlayerFloatingView extends FloatingWindowView {

    /**
     * Set by loadData and read by openActivityPlayer; stays null until loadData has run.
     */
    private List<UriData> mDataList;

    public VaultVideoPlayerFloatingView(Context context) {
        super(context);
    }

    public VaultVideoPlayerFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VaultVideoPlayerFloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean loadData(@NonNull LoadDataParam param) {
        mDataList = (List<UriData>) DataRepository.getInstance().consumeData("url_data_list");
        // A missing or empty list closes the window and returns false, so no adapter is built.
        if (mDataList == null || mDataList.isEmpty()) {
            dismiss();
            return false;
        }

        UriVideoPlayAdapter adapter = new UriVideoPlayAdapter(mDataList);
        return setVideoAdapter(adapter, param.getExtraBundle(), param.getTargetIndex(), param.isDismissIfNoVideoFound());
    }

    @Override
    public void openActivityPlayer() {
        DataRepository.getInstance().produceData("url_data_list", mDataList);
        super.openActivityPlayer();
    }
}
