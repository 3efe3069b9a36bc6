/*
 * Shows file thumbnails from a CastImageAdapter in a RecyclerView, marks at most one item as
 * highlighted by path, and keeps a per-position image rotation. Every change goes through
 * DiffUtil: setAdapter and setHighlighted diff the file lists and the highlight state with
 * DiffCallback, and addRotation diffs the rotation maps before and after with RotationCallback.
 * Both callbacks return int bit flags as change payloads. The payload overload of onBindViewHolder
 * uses those flags to update only the highlight overlay or the rotation, without reloading the
 * image through Glide. Rotations are keyed by adapter position, not by item, so they stay with the
 * slot when the list changes.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ExamineThumbViewHolder> {
    private static final ThLog gDebug = ThLog.fromClass(ThumbAdapter.class);
    /**
     * Payload bit flags; they use distinct bits so that merged payloads can carry both changes at
     * once.
     */
    private static final int FLAG_CHANGED_HIGHLIGHT = 1;
    private static final int FLAG_CHANGED_ROTATE = 2;
    private CastImageAdapter mCastImageAdapter;
    @NonNull
    private final Context mContext;
    /**
     * Rotation in degrees per adapter position, always a multiple of 90 from 0 to 270; a missing
     * key means 0.
     */
    private final Map<Integer, Integer> mRotation = new HashMap<>();
    @NonNull
    private String mHighlight = "";

    @Nullable
    private Listener mListener;

    public ThumbAdapter(@NonNull Context context) {
        mContext = context;
        // Stable ids let RecyclerView match views to items across updates; the ids come from
        // getItemId.
        setHasStableIds(true);
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    /**
     * Scans every position linearly for a matching video key. It returns 0 both when nothing
     * matches and when no open adapter is set, so a miss looks the same as the first item.
     */
    public int getItemPosition(@Nullable String id) {
        if (mCastImageAdapter != null && !mCastImageAdapter.isClosed()) {
            int count = mCastImageAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (Objects.equals(id, mCastImageAdapter.getVideoKey(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    public int getRotation(int position) {
        // getOrDefault already yields 0 for a missing key; the null check also covers a key
        // explicitly mapped to null.
        Integer rotation =  mRotation.getOrDefault(position, 0);
        return rotation == null ? 0 : rotation;
    }

    public void addRotation(int position) {
        if (mCastImageAdapter != null && !mCastImageAdapter.isClosed()) {
            // Snapshot taken before the merge so the diff can compare the before and after states.
            Map<Integer, Integer> oldRotation = new HashMap<>(mRotation);
            BiFunction<Integer, Integer, Integer> func = (oldValue, newValue) -> (oldValue + newValue) % 360;
            // A missing position starts at 90; otherwise 90 is added modulo 360. For example, 270
            // becomes (270 + 90) % 360 = 0, so four taps bring an image back upright.
            mRotation.merge(position, 90, func);
            // The list size is the same on both sides, so only the position whose rotation changed
            // receives a FLAG_CHANGED_ROTATE payload.
            DiffUtil.calculateDiff(
                            new RotationCallback(
                                    oldRotation,
                                    mRotation,
                                    mCastImageAdapter.getCount()
                            )
                    )
                    .dispatchUpdatesTo(this);
        }
    }

    public void setAdapter(@NonNull CastImageAdapter adapter) {
        // The old adapter is kept for diffing. It is null on the first call, and DiffCallback then
        // treats it as empty, so every item is dispatched as an insert.
        CastImageAdapter oldAdapter = mCastImageAdapter;
        mCastImageAdapter = adapter;
        // The same highlight is passed as old and new, so this diff reflects changes in the file
        // list only.
        DiffUtil.calculateDiff(
                        new DiffCallback(
                                oldAdapter,
                                adapter,
                                mHighlight,
                                mHighlight
                        )
                )
                .dispatchUpdatesTo(this);
    }

    @Deprecated
    public void setData(@NonNull List<FileInfo> data) {
        setAdapter(new CastImageAdapter(data));
    }

    public void setHighlighted(@NonNull String highlight) {
        // The same adapter is used on both sides, so only items whose highlight state flips are
        // reported, each with FLAG_CHANGED_HIGHLIGHT.
        DiffUtil.calculateDiff(
                        new DiffCallback(
                                mCastImageAdapter,
                                mCastImageAdapter,
                                mHighlight,
                                highlight
                        )
                )
                .dispatchUpdatesTo(this);
        // The field is assigned after the diff, which took the old value as an argument. The binds
        // queued by the dispatch read this new value.
        mHighlight = highlight;
    }

    @Override
    public long getItemId(int position) {
        // When no open adapter is set, the id falls back to RecyclerView's default NO_ID.
        // Otherwise it is the video key's hash. A null key or any exception falls back to the
        // position.
        try {
            if (mCastImageAdapter == null || mCastImageAdapter.isClosed()) {
                return super.getItemId(position);
            }
            String videoKey = mCastImageAdapter.getVideoKey(position);
            return videoKey != null ? videoKey.hashCode() : position;
        } catch (Exception e) {
            return position;
        }
    }

    @NonNull
    @Override
    public ExamineThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExamineThumbViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_image_examine_thumb, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ExamineThumbViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind, including the Glide image load.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            try {
                FileInfo fileInfo = mCastImageAdapter.getFileInfo(position);
                if (fileInfo == null || fileInfo.file == null) {
                    gDebug.e("onBindViewHolder: image is null");
                    return;
                }
                // ORs together all queued payloads. For example, [1, 2] gives 3, which updates
                // both the highlight and the rotation in one pass.
                int flag = 0;
                for (Object flagObject : payloads) {
                    flag |= (int) flagObject;
                }
                if ((flag & FLAG_CHANGED_HIGHLIGHT) != 0) {
                    holder.vHighlight.setVisibility(Objects.equals(mHighlight, fileInfo.path) ?
                            View.VISIBLE : View.GONE);
                }
                if ((flag & FLAG_CHANGED_ROTATE) != 0) {
                    // Rotation is looked up by the current position and treated as 0 when absent.
                    Integer rotation = mRotation.get(position);
                    holder.ivContent.setRotation(rotation == null ? 0 : rotation);
                }
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ExamineThumbViewHolder holder, int position) {
        try {
            FileInfo fileInfo = mCastImageAdapter.getFileInfo(position);
            if (fileInfo == null || fileInfo.file == null) {
                gDebug.e("onBindViewHolder: image is null");
                return;
            }
            // The full bind path is the only one that loads the image; payload binds leave the
            // loaded bitmap untouched.
            Glide.with(mContext).load(fileInfo.path).centerInside()
                    .placeholder(R.drawable.ic_vector_default_placeholder)
                    .into(holder.ivContent);
            Integer rotation = mRotation.get(position);
            if (rotation != null) {
                holder.ivContent.setRotation(rotation);
            } else {
                holder.ivContent.setRotation(0);
            }
            // The listener reports the position this holder was bound with.
            holder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            holder.vHighlight.setVisibility(Objects.equals(mHighlight, fileInfo.path) ?
                    View.VISIBLE : View.GONE);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    public int getItemCount() {
        return mCastImageAdapter.getCount();
    }

    /**
     * Caches the image view and the highlight overlay view, both looked up once from the inflated
     * item layout.
     */
    public static class ExamineThumbViewHolder extends RecyclerView.ViewHolder {
        private ExamineThumbViewHolder(@NonNull View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.iv_content);
            vHighlight = itemView.findViewById(R.id.rl_highlight_fg);
        }

        @NonNull
        public final ImageView ivContent;
        @NonNull
        public final View vHighlight;
    }

    public interface Listener {
        void onItemClick(int position);
    }

    /**
     * Diffs two snapshots of the rotation map over a list of fixed length. Positions always match
     * themselves, so only contents and payloads vary.
     */
    public static class RotationCallback extends DiffUtil.Callback {

        private RotationCallback(@NonNull Map<Integer, Integer> oldRotation,
                                 @NonNull Map<Integer, Integer> newRotation,
                                 int count) {
            // Copies are taken so that later changes to mRotation do not alter the diff.
            mOldRotation = new HashMap<>(oldRotation);
            mNewRotation = new HashMap<>(newRotation);
            mCount = count;
        }

        private final Map<Integer, Integer> mOldRotation;
        private final Map<Integer, Integer> mNewRotation;
        private final int mCount;

        @Override
        public int getOldListSize() {
            return mCount;
        }

        @Override
        public int getNewListSize() {
            return mCount;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rotating leaves the list unchanged, so every pair counts as the same item, and the
            // equal list sizes pair each position with itself.
            return true;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Integer oldRotation = mOldRotation.get(oldItemPosition);
            Integer newRotation = mNewRotation.get(newItemPosition);
            // An absent rotation equals only another absent one. For example, absent before and 90
            // after counts as changed.
            if (oldRotation == null || newRotation == null) {
                return oldRotation == null && newRotation == null;
            }
            return oldRotation.equals(newRotation);
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            Integer oldRotation = mOldRotation.get(oldItemPosition);
            Integer newRotation = mNewRotation.get(newItemPosition);
            int flag = 0;
            // Both rotations absent means nothing changed, and no flag is set.
            if (oldRotation == null && newRotation == null) {
            } else if (oldRotation == null || newRotation == null) {
                flag |= FLAG_CHANGED_ROTATE;
            } else {
                flag |= !oldRotation.equals(newRotation) ? FLAG_CHANGED_ROTATE : 0;
            }
            // A null payload makes DiffUtil request a full rebind instead of a partial one.
            return flag != 0 ? flag : null;
        }
    }

    /**
     * Diff between two file lists plus the highlight state. Both lists are copied so later changes
     * in the data adapter do not affect a running diff. A null old adapter (none set yet) counts as
     * an empty list.
     */
    public static class DiffCallback extends DiffUtil.Callback {

        private DiffCallback(@Nullable CastImageAdapter oldList,
                             @NonNull CastImageAdapter newList,
                             @NonNull String oldHighlight,
                             @NonNull String newHighlight) {
            mOldList = oldList != null ? new ArrayList<>(oldList.getFileInfos()) : new ArrayList<>();
            mNewList = new ArrayList<>(newList.getFileInfos());
            mOldHighlight = oldHighlight;
            mNewHighlight = newHighlight;
        }

        @NonNull
        private final List<FileInfo> mOldList;
        @NonNull
        private final List<FileInfo> mNewList;
        @NonNull
        private final String mOldHighlight;
        @NonNull
        private final String mNewHighlight;

        @Override
        public int getOldListSize() {
            return mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                FileInfo oldInfo = mOldList.get(oldItemPosition);
                FileInfo newInfo = mNewList.get(newItemPosition);
                return oldInfo.equals(newInfo);
            } catch (Exception e) {
                gDebug.e(e);
                return false;
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            FileInfo oldInfo = mOldList.get(oldItemPosition);
            FileInfo newInfo = mNewList.get(newItemPosition);
            try {
                // Only the highlight state is compared, so changes in other FileInfo fields do not
                // trigger a rebind. An exception, such as a null path, counts as unchanged.
                boolean oldState = oldInfo.path.equals(mOldHighlight);
                boolean newState = newInfo.path.equals(mNewHighlight);
                return oldState == newState;
            } catch (Exception e) {
                return true;
            }
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            try {
                FileInfo oldInfo = mOldList.get(oldItemPosition);
                FileInfo newInfo = mNewList.get(newItemPosition);
               // Flags an item only when its highlight state flips. For example, moving the
               // highlight from path a to path b flags a and b and no other item.
               int flag = oldInfo.path.equals(mOldHighlight) == newInfo.path.equals(mNewHighlight) ?
                        0 : FLAG_CHANGED_HIGHLIGHT;
                return flag != 0 ? flag : null;
            } catch (Exception e) {
                gDebug.e(e);
                return null;
            }
        }
    }
}
