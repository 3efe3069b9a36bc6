/*
 * Opens the cast media picker activity on one audio list (an album, artist, folder or similar
 * group) chosen in a cast pick fragment. The list type, id, folder path and title are captured at
 * construction and sent as intent extras when the runnable runs.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;

import com.music.models.AudioListType;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

import app.logging.Logger2;

public final class CastPickLauncher implements Runnable {
    public final CastPickAudioGroupFragment fragment;
    public final AudioListType audioListType;
    public final long audioListId;
    public final String folderPath;
    public final String detailTitle;

    public CastPickLauncher(CastPickAudioGroupFragment fragment, AudioListType audioListType, long audioListId,
                     String folderPath, String detailTitle) {
        this.fragment = fragment;
        this.audioListType = audioListType;
        this.audioListId = audioListId;
        this.folderPath = folderPath;
        this.detailTitle = detailTitle;
    }

    @Override
    public void run() {
        Logger2 logger = CastPickAudioGroupFragment.logger;
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // this runs.
        Context context = fragment.requireContext();
        // A null title is sent as "", but a null folder path is sent as null.
        String safeTitle = detailTitle != null ? detailTitle : "";
        Intent intent = new Intent(context, CastMediaPickActivity.class);
        // The category value 2 is fixed for every launch from this runnable.
        intent.putExtra("extra_cast_pick_category", 2);
        // The enum is sent by name, so the receiver can rebuild it with AudioListType.valueOf.
        intent.putExtra("extra_cast_pick_audio_list_type", audioListType.name());
        intent.putExtra("extra_cast_pick_audio_list_id", audioListId);
        intent.putExtra("extra_cast_pick_folder_path", folderPath);
        intent.putExtra("extra_cast_pick_detail_title", safeTitle);
        context.startActivity(intent);
    }
}
