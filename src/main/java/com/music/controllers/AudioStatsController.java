/*
 * Process-wide singleton that passes play statistics work to AudioStatsDao: play counts, artist
 * renames, insert of newly seen tracks, sorted track queries and record deletion. Methods marked
 * WorkerThread reach the database and are meant to run off the main thread.
 */
package com.music.controllers;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.music.db.AudioStatsDao;
import com.music.models.MUTrack;
import com.music.models.db.AudioStatsInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioStatsController {

    /**
     * Sort keys passed straight through to the DAO's getTracks.
     */
    public static final int SORT_BY_PLAY_TIMES = 1;
    public static final int SORT_BY_ADD_TIME = 2;

    private static volatile AudioStatsController gInstance;
    private Context mAppContext;

    private final AudioStatsDao mDao;

    /**
     * Double-checked locking on a volatile field builds one instance from the application context.
     */
    public static AudioStatsController getInstance(Context context) {
        if (gInstance == null) {
            synchronized (AudioStatsController.class) {
                if (gInstance == null) {
                    gInstance = new AudioStatsController(context.getApplicationContext());
                }
            }
        }
        return gInstance;
    }

    private AudioStatsController(Context appContext) {
        mAppContext = appContext;
        mDao = new AudioStatsDao(appContext);
    }

    @WorkerThread
    public void incrementPlayTimes(String path) {
        mDao.incrementPlayTimes(path);
    }

    public int rename(String artist, String newName) {
        return mDao.rename(artist, newName);
    }
    @WorkerThread
    public void batchInsertAudiosIfNeeded(List<MUTrack> audioList) {
        List<MUTrack> dbList = mDao.getTracks(SORT_BY_ADD_TIME);
        Set<String> dbPathSet = new HashSet<>();
        for (MUTrack file : dbList) {
            dbPathSet.add(file.getPath());
        }

        List<AudioStatsInfo> audioStatsList = new ArrayList<>();
        for (MUTrack track : audioList) {
            if (!dbPathSet.contains(track.getPath())) {
                AudioStatsInfo stats = new AudioStatsInfo();
                stats.setPath(track.getPath());
                stats.setArtist(track.getArtist());
                stats.setDuration(track.getDuration());
                stats.setAddTime(System.currentTimeMillis());
                stats.setPlayTimes(0);
                audioStatsList.add(stats);
            }
        }
        // Called even when the list is empty, leaving that case to the DAO.
        mDao.batchInsertAudiosIfNeeded(audioStatsList);
    }

    @WorkerThread
    public List<MUTrack> getTracks(int sortBy) {
        return mDao.getTracks(sortBy);
    }

    @WorkerThread
    public int deleteFileNotExistAudioRecord() {
        return mDao.deleteFileNotExistRecords();
    }

    @WorkerThread
    public int getNewlyAddedCount() {
        return mDao.getNewlyAddedCount();
    }

    @WorkerThread
    public int getMostPlayedCount() {
        return mDao.getMostPlayedCount();
    }

    @WorkerThread
    public void deleteRecord(String audioPath) {
        mDao.deleteRecord(audioPath);
    }
}
