package app.audio.view;

import androidx.annotation.Nullable;

import com.music.models.AudioListType;

import java.util.ArrayList;

import app.mvp.base.Presenter;

public interface AudioPlayerView extends Presenter {
    void onAddToList(ArrayList tracks, AudioListType type);

    /**
     * The track list and the list type are nullable, so implementers must handle absent values.
     */
    void onPlayListAt(@Nullable ArrayList tracks, @Nullable AudioListType type, int startTrackId);

    void onClear();

    void onListCreated(String title, ArrayList tracks);

    void onMerge(ArrayList from, ArrayList to, boolean isTop);
}
