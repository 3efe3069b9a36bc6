/*
 * Static helpers that hand a list of tracks to the shared AudioPlayer or to the file share flow.
 * The two queue methods differ only in where tracks go when a playlist already exists; without
 * one, both start new playback from the list.
 */
package com.music.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.MainThread;

import com.music.R;
import com.music.common.MUConfigHost;
import com.music.controllers.AudioPlayer;
import com.music.models.MUTrack;
import com.welvelix.common.util.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.stream.Collectors;

public class AudioOperationHelper {

    /**
     * With an existing playlist the tracks are inserted after the current one; otherwise the list
     * becomes the playlist, the saved play mode is applied and the shuffle list set up before
     * play(0) starts the first track, so those calls keep that order.
     */
    public static void batchPlayNext(Context context, ArrayList<MUTrack> trackList) {
        AudioPlayer audioPlayer = AudioPlayer.getInstance(context);
        if (audioPlayer.hasPlaylist()) {
            audioPlayer.addToNext(trackList);
        } else {
            audioPlayer.setPlaylist(trackList);
            audioPlayer.setPlayMode(MUConfigHost.getPlayMode(context));
            audioPlayer.setupShuffleList(0, null, 0);
            audioPlayer.play(0);
        }
    }

    /**
     * Same as batchPlayNext except that an existing playlist receives the tracks at its end.
     */
    public static void batchAddToQueue(Context context, ArrayList<MUTrack> trackList) {
        AudioPlayer audioPlayer = AudioPlayer.getInstance(context);
        if (audioPlayer.hasPlaylist()) {
            audioPlayer.addToTail(trackList);
        } else {
            audioPlayer.setPlaylist(trackList);
            audioPlayer.setPlayMode(MUConfigHost.getPlayMode(context));
            audioPlayer.setupShuffleList(0, null, 0);
            audioPlayer.play(0);
        }
    }

    /**
     * Shares only when fewer than 100 tracks are given: 99 are shared, 100 show a toast instead.
     * Each track path becomes a File without checking that it exists, and the Toast requires the
     * main thread.
     */
    @MainThread
    public static void shareFileWithinBound(Context context, ArrayList<MUTrack> trackList) {
        if (trackList.size() < 100) {
            AndroidUtils.shareFile(
                    context,
                    trackList.stream().map(track -> new File(track.getPath())).collect(Collectors.toList())
            );
        } else {
            Toast.makeText(context, R.string.maximum_share_count, Toast.LENGTH_SHORT).show();
        }
    }
}
