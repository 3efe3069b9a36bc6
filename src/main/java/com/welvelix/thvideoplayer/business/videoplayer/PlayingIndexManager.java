/*
 * Tracks which playlist index is playing, stepping in list order or, in RANDOM mode, through a
 * shuffled permutation of 0..size-1. The index starts at -1 and the size at 0, so setPlayListSize
 * must run before navigation gives useful results. The permutation is shuffled once on entering
 * random mode and again each time the size changes. In order mode, stepping stops at the ends; in
 * random mode, it wraps around the permutation.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.content.Context;

import com.welvelix.common.util.ArrayUtils;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayingIndexManager {

    private int mPlayListSize;
    
    protected int mPlayingIndex = -1;

    private final List<Integer> mShuffledList = new ArrayList<>();
    
    private VideoPlayRepeatMode mVideoPlayRepeatMode;
    
    private boolean mHasEverShuffled = false;

    public PlayingIndexManager(Context context, VideoPlayRepeatMode mode) {
        mVideoPlayRepeatMode = mode;
    }

    private void initShuffleList(boolean instantMix) {
        // Missing indices of 0..size-1 are appended, so existing entries and their order are kept.
        for (int i = 0; i < mPlayListSize; i++) {
            // Linear contains per index makes filling quadratic in the list size.
            if (!mShuffledList.contains(i)) {
                mShuffledList.add(i);
            }
        }

        // A mode change passes instantMix false, so switching back to random keeps the earlier
        // permutation.
        if (isRandom() && (!mHasEverShuffled || instantMix)) {
            Collections.shuffle(mShuffledList);
            mHasEverShuffled = true;
        }

    }
    
    public boolean hasPrevious() {
        if (isRandom()) {
            // Random mode wraps, so any list with more than one item always has a previous and
            // next.
            return mPlayListSize > 1;
        } else {
            return mPlayingIndex > 0;
        }
    }

    public int previous() {
        if (isRandom()) {
            // If the index is not in the list (e.g. -1), indexOf gives -1 and this wraps to the
            // last entry. Example: with list [2,0,1] and 0 playing, location 1 becomes 0, so 2
            // plays.
            int location = mShuffledList.indexOf(mPlayingIndex);
            if (location <= 0) {
                location = mShuffledList.size() - 1;
            } else {
                location -= 1;
            }

            mPlayingIndex = mShuffledList.get(location);
        } else {
            // In order mode, index 0 is clamped and returned unchanged rather than wrapping.
            if (mPlayingIndex > 0) {
                mPlayingIndex --;
            }
        }
        
        return mPlayingIndex;
    }

    public boolean hasNext() {
        if (isRandom()) {
            return mPlayListSize > 1;
        } else {
            return mPlayingIndex < mPlayListSize - 1;
        }
    }

    public int next() {
        if (isRandom()) {
            // Example: with list [2,0,1] and 1 playing at location 2, this wraps to location 0 and
            // plays 2. An index not in the list (-1) also starts at location 0.
            int location = mShuffledList.indexOf(mPlayingIndex);
            if (location >= mShuffledList.size() - 1) {
                location = 0;
            } else {
                location += 1;
            }

            mPlayingIndex = mShuffledList.get(location);
        } else {
            if (mPlayingIndex < mPlayListSize - 1) {
                mPlayingIndex ++;
            }
        }

        return mPlayingIndex;
    }

    public void handlePlayListItemClicked(int clickedIndex) {
        if (isRandom()) {
            // The item index is stored; its shuffled position is looked up on next/previous.
            mPlayingIndex = clickedIndex;
        } else {
            mPlayingIndex = clickedIndex;
        }
    }

    private boolean isRandom() {
        return mVideoPlayRepeatMode == VideoPlayRepeatMode.RANDOM;
    }
    
    public void setPlayingIndex(int playingIndex) {
        mPlayingIndex = playingIndex;
    }

    public void setPlayListSize(int size) {
        int oldSize = mPlayListSize;

        boolean isChanged = oldSize != size;
        boolean isDecreased = oldSize > size;

        mPlayListSize = size;

        if (isChanged) {
            // Every value from the new size up to the old size is removed.
            if (isDecreased && !ArrayUtils.isEmpty(mShuffledList)) {
                for (int i = mPlayListSize; i < oldSize; i++) {
                    // Removal is by value, not by position, since the list holds shuffled indices.
                    // Example: shrinking 5 to 3 removes values 3 and 4.
                    mShuffledList.remove(Integer.valueOf(i));
                }
            }
            // Growing appends the new indices.
            initShuffleList(true);
        }
    }
    
    public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode mode) {
        mVideoPlayRepeatMode = mode;
        initShuffleList(false);
    }
}
