package com.welvelix.thvideoplayer.business.videoplayer;

import android.content.Context;

import com.welvelix.common.util.ArrayUtils;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tracks the playing index over a playlist of mPlayListSize items; in RANDOM mode it walks a
 * shuffled list of those indices, wrapping at both ends.
 */
public class PlayingIndexManager {

    private int mPlayListSize;
    
    /**
     * -1 means nothing is playing yet.
     */
    protected int mPlayingIndex = -1;

    private final List<Integer> mShuffledList = new ArrayList<>();
    
    private VideoPlayRepeatMode mVideoPlayRepeatMode;
    
    private boolean mHasEverShuffled = false;

    public PlayingIndexManager(Context context, VideoPlayRepeatMode mode) {
        mVideoPlayRepeatMode = mode;
    }

    private void initShuffleList(boolean instantMix) {
        // Filled with 0..size-1 only when empty, so existing entries and their order are kept.
        if (ArrayUtils.isEmpty(mShuffledList)) {
            for (int i = 0; i < mPlayListSize; i++) {
                mShuffledList.add(i);
            }
        }

        // Shuffles once after entering RANDOM; later calls reshuffle only when instantMix is true,
        // which happens on a size change.
        if (isRandom() && (!mHasEverShuffled || instantMix)) {
            Collections.shuffle(mShuffledList);
            mHasEverShuffled = true;
        }

    }
    
    public boolean hasPrevious() {
        if (isRandom()) {
            // In random mode, previous and next wrap around, so any list of two or more has both.
            return mPlayListSize > 1;
        } else {
            return mPlayingIndex > 0;
        }
    }

    public int previous() {
        if (isRandom()) {
            int location = mShuffledList.indexOf(mPlayingIndex);
            // If the current index is first or not found (-1), playback moves to the last shuffled
            // entry.
            if (location <= 0) {
                location = mShuffledList.size() - 1;
            } else {
                location -= 1;
            }

            mPlayingIndex = mShuffledList.get(location);
        } else {
            // Linear mode stops at 0 and returns the unchanged index.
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
            int location = mShuffledList.indexOf(mPlayingIndex);
            // A not-found index gives -1, which moves to entry 0; the last entry wraps to the
            // first.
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
            // This stores the clicked item's position in the shuffled list, not the item index
            // itself.
            mPlayingIndex = mShuffledList.indexOf(clickedIndex);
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
            // Only the single value equal to the new size is removed: shrinking 5 to 4 removes 4,
            // while shrinking 5 to 3 leaves 4 in the list.
            if (isDecreased && !ArrayUtils.isEmpty(mShuffledList)) {
                mShuffledList.remove(Integer.valueOf(mPlayListSize));
            }
            // Growing leaves the list non-empty, so new indices are not added.
            initShuffleList(true);
        }
    }
    
    public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode mode) {
        mVideoPlayRepeatMode = mode;
        // false keeps an existing shuffle when the mode is toggled back to RANDOM.
        initShuffleList(false);
    }
}
