/*
 * A horizontal scale picker that shows playback speed values in a RecyclerView and reports the
 * value at the centre when the user scrolls or the adapter reports a chosen position. A
 * LinearSnapHelper settles an item at the centre, and the scroll listener maps that snapped view
 * to a position and a value. The scroll path, the adapter listener and setInitialIndex all share
 * mPrevPosition, so each change of position is reported once. A callback must be set with
 * setCallback to receive these moves.
 */
package com.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.music.R;
import com.music.adapters.DiscreteSeekBarAdapter;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscreteSeekBar extends RelativeLayout {

    private static final ThLog gDebug = ThLog.createCommonLogger("DiscreteSeekBar");

    private LinearLayoutManager mLayoutManager;
    private DiscreteSeekBarAdapter mAdapter;
    private SnapHelper mSnapHelper;

    private RecyclerView mRvScale;
    /**
     * Last position reported to the callback. It starts at 0 and setInitialIndex resets it, so the
     * programmatic scroll does not report that position again.
     */
    private int mPrevPosition = 0;
    /**
     * Time from elapsedRealtime of the last setInitialIndex call; scroll events within 500 ms
     * after it are dropped.
     */
    private long mLastSetInitIndexTime;
    /**
     * Index 5 of the speed list holds 1.0. It is used when setInitialIndex gets an out-of-range
     * index.
     */
    public static final int DEFAULT_INITIAL_INDEX = 5;

    private DiscreteSeekBarCallback mCallback;
    public DiscreteSeekBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DiscreteSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscreteSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.discrete_seek_bar, this, true);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mAdapter = new DiscreteSeekBarAdapter(context);
        // A position reported by the adapter updates the same state as a scroll, but it jumps to
        // the item directly and does not vibrate.
        mAdapter.setListener(position -> {
            if (position != mPrevPosition) {
                mPrevPosition = position;
                if (mCallback != null) {
                    mCallback.onBarMoved(mAdapter.getValueAt(position));
                }
                mRvScale.scrollToPosition(position);
                mAdapter.setHighlightIndex(position);
            }
        });
        mSnapHelper = new LinearSnapHelper();
        mRvScale = view.findViewById(R.id.rv_discrete_seek_bar);
        Point screen = AndroidUtils.getScreenSize(context);
        mRvScale.setLayoutManager(mLayoutManager);
        mRvScale.setAdapter(mAdapter);
        // Side padding of half the screen width less 6 dp lets the first and last items reach the
        // centre, where the snap helper settles. For example, a 1080 px screen at density 3 gives
        // each side 540 - 18 = 522 px.
        mRvScale.setPadding(screen.x / 2 - DensityUtils.dpToPx(6), 0, screen.x / 2 - DensityUtils.dpToPx(6), 0);
        mRvScale.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Ignore scroll events caused by setting the initial index
                long currentTime = SystemClock.elapsedRealtime();
                if ((currentTime - mLastSetInitIndexTime) < 500) {
                    return;
                }
                // No snap view exists before layout or while no child is attached, so nothing is
                // reported.
                View mSelectView = mSnapHelper.findSnapView(mLayoutManager);
                if (mSelectView == null) {
                    return;
                }
                int position = mLayoutManager.getPosition(mSelectView);
                gDebug.d("==============> DiscreteSeekBar > onScrolled > position is : " + position);
                if (position != mPrevPosition) {
                    mPrevPosition = position;
                    if (mCallback != null) {
                        mCallback.onBarMoved(mAdapter.getValueAt(position));
                    }
                    // Vibrates only for user scrolls, once per change of the snapped position.
                    MusicUtils.vibratePhone(context);
                    mAdapter.setHighlightIndex(position);
                }

            }
        });
        mSnapHelper.attachToRecyclerView(mRvScale);
        mAdapter.setData(getPlaySpeedData());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setInitialIndex(int playSpeed) {
        int initialIndex = DEFAULT_INITIAL_INDEX;
        if (playSpeed >= 0 && playSpeed < mAdapter.getItemCount()) {
            initialIndex = playSpeed;
        }
        mAdapter.setInitialIndex(initialIndex);
        mPrevPosition = initialIndex;
        mRvScale.smoothScrollToPosition(initialIndex);
        // The timestamp is taken after the smooth scroll starts, so scroll callbacks for the next
        // 500 ms are ignored.
        mLastSetInitIndexTime = SystemClock.elapsedRealtime();
    }

    /**
     * Builds 36 values from 0.5 to 4.0 in steps of 0.1. Each is computed as value/10f, giving the
     * nearest float to that tenth.
     */
    private List<Float> getPlaySpeedData() {
        List<Float> data = new ArrayList<>();
        for (int value = 5; value <= 40; value++) {
            data.add(value / 10f);
        }
        return data;
    }

    public float getSelectedValue() {
        // Reads the item now at the snap point rather than mPrevPosition, and returns 0f when no
        // item is laid out.
        View mSelectView = mSnapHelper.findSnapView(mLayoutManager);
        if (mSelectView == null) {
            return 0f;
        }
        int position = mLayoutManager.getPosition(mSelectView);
        return mAdapter.getValueAt(position);
    }

    public void setCallback(DiscreteSeekBarCallback callback) {
        mCallback = callback;
    }

    public interface DiscreteSeekBarCallback {
        void onBarMoved(float value);
    }

}
