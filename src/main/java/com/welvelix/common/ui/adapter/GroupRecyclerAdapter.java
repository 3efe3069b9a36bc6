package com.welvelix.common.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter to support section groups.
 * Subclasses must implement {@link GroupData} for a section group,
 * and extends this base adapter with a {@link RecyclerView.ViewHolder} for group/child view.
 * The group/child view holder will be called the same way as native {@link RecyclerView.Adapter}.
 * @param <G> Group type,{@link GroupData} must be implemented.
 * @param <GVH> Group view holder.
 * @param <CVH> Child view holder.
 */
public abstract class GroupRecyclerAdapter<G extends GroupRecyclerAdapter.GroupData, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marks a Position that points at a group row, not a child.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Type used for group items.
     */
    public static final int TYPE_GROUP = 1;
    /**
     * Type used for child items.
     */
    public static final int TYPE_CHILD = 2;

    private final List<G> mGroups;

    private int mItemCount;

    public interface GroupData {
        /**
         * @return children count except group item
         */
        int getItemCount();
    }

    /**
     * A null list becomes an empty one. A list that is passed in is held as is, so later changes
     * to it go through this adapter's add and update.
     */
    public GroupRecyclerAdapter(List<G> groups) {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        mGroups = groups;

        updateItemCount();
    }

    public List<G> getGroups() {
        return mGroups;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent);
        } else {
            return onCreateChildViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Positions run group row, then that group's children, then the next group row.
        Position groupChildPosition = Helper.getGroupChildPosition(mGroups, position);
        int childPosition = groupChildPosition.child;

        int groupPosition = groupChildPosition.group;
        if (childPosition < 0) {
            // Group
            onBindGroupViewHolder((GVH)holder, groupPosition, position, payloads);
        } else {
            // Child
            onBindChildViewHolder((CVH)holder, groupPosition, childPosition, position, payloads);
        }
    }

    public void onBindGroupViewHolder(GVH holder, int groupPosition, int position, @NonNull List<Object> payloads) {
        onBindGroupViewHolder(holder, groupPosition, position);
    }

    public void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, int position, @NonNull List<Object> payloads) {
        onBindChildViewHolder(holder, groupPosition, childPosition, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Position groupChildPosition = Helper.getGroupChildPosition(mGroups, position);
        int childPosition = groupChildPosition.child;

        int groupPosition = groupChildPosition.group;
        if (childPosition < 0) {
            // Group
            onBindGroupViewHolder((GVH)holder, groupPosition, position);
        } else {
            // Child
            onBindChildViewHolder((CVH)holder, groupPosition, childPosition, position);
        }
    }

    public Position getGroupChildPosition(int position) {
        return Helper.getGroupChildPosition(mGroups, position);
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return Helper.getItemType(mGroups, position);
    }

    /**
     * Subclass must override this method to return {@link GVH}
     * @param parent view group
     * @return {@link GVH}
     */
    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    /**
     * Subclass must override this method to return {@link CVH}
     * @param parent view group
     * @return {@link CVH}
     */
    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    /**
     * Subclass must override this method to bind {@link GVH}
     * @param holder {@link GVH}
     * @param groupPosition group position
     * @param position adapter position
     */
    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition, int position);

    /**
     * Subclass must override this method to bind {@link CVH}
     * @param holder {@link CVH}
     * @param groupPosition group position
     * @param childPosition child position
     * @param adapterPosition adapter position
     */
    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, int adapterPosition);

    private void updateItemCount() {
        mItemCount = Helper.calculateItemCount(mGroups);
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    /**
     * Only recounts items; the caller still has to notify RecyclerView of the change.
     */
    public void add(List<G> groups) {
        addGroups(groups);
        updateItemCount();
    }

    public void update(List<G> groups) {
        if (groups != mGroups) {
            mGroups.clear();
            addGroups(groups);
        }
        updateItemCount();
    }

    private void addGroups(List<G> groups) {
        if (groups != null) {
            mGroups.addAll(groups);
        }
    }

    public G getGroup(int position) {
        if (position >= 0 && position < mGroups.size()) {
            return mGroups.get(position);
        }
        return null;
    }

    public static class Position {
        public int group;
        public int child;

        public Position() {
            this.child = INVALID_POSITION;
        }

        @NonNull
        @Override
        public String toString() {
            return "Position{" +
                    "group=" + group +
                    ", child=" + child +
                    '}';
        }
    }

    public static class Helper {

        private Helper() {
        }

        /**
         * Example: two groups of 2 children each. Position 0 is group 0 with child -1, position 2
         * is group 0 child 1, position 3 is group 1 with child -1. A position past the end yields
         * a group index equal to the group count.
         */
        public static <G extends GroupData> Position getGroupChildPosition(List<G> groups, int position) {
            final Position result = new Position();
            int offset = 0;
            for (GroupData group : groups) {
                if (position == offset) {
                    result.child = INVALID_POSITION;
                    break;
                }
                offset++;
                result.child = position - offset;
                int count = group.getItemCount();
                if (result.child < count) {
                    break;
                }
                offset += count;
                result.group++;
            }
            return result;
        }

        /**
         * Counts one row for each group plus its children, so two groups of 2 children give 6.
         */
        public static <G extends GroupData> int calculateItemCount(List<G> groups) {
            int itemCount = 0;
            for (GroupData group : groups) {
                itemCount++;
                itemCount += group.getItemCount();
            }
            return itemCount;
        }

        /**
         * Walks the list the same way as getGroupChildPosition; a position outside the rows
         * throws.
         */
        public static <G extends GroupData> int getItemType(List<G> groups, int position) {
            int offset = 0;
            int count;
            for (G group : groups) {
                if (position == offset) {
                    return TYPE_GROUP;
                }
                offset++;
                count = group.getItemCount();
                offset += count;
                if (position < offset) {
                    return TYPE_CHILD;
                }
            }

            throw new IllegalStateException("Could not find item type for item position " + position);
        }
    }
}
