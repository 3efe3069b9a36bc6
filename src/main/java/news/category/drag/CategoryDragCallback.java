/*
 * Lets the user reorder news categories in a RecyclerView by dragging, and saves the new order
 * when the drag ends. While an item is dragged, ItemTouchHelper calls chooseDropTarget to pick a
 * target and onMove to move the entry in the adapter's categories list, unless either end is a hot
 * item. When the item is released, clearView reads the stored category JSON from
 * NewsCategoryDataManager. It then rewrites category_list in the current list order with fresh
 * sort values and saves it back.
 */
package news.category.drag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;

import app.explore.ui.EmptyAdapterCallback;
import app.explore.ui.TabManagerAdapter;

import app.logging.Logger2;
import dragdrop.ItemMoveListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道拖动 callback
 */
public final class CategoryDragCallback extends ItemTouchHelper.Callback {

    /**
     * Declared as ItemMoveListener, but clearView and onMove cast it to TabManagerAdapter, so the
     * constructor must be given a TabManagerAdapter or those casts throw ClassCastException.
     */
    public final ItemMoveListener adapter;

    static {
        // Only references the logger class; the value is not used
        String tag = Logger2.tag;
    }

    public CategoryDragCallback(final ItemMoveListener adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Returns the first entry of dropTargets that passes an edge test in the drag direction, not
     * the closest one. Each target is tested horizontally first and vertically if that fails, and
     * the loop stops at the first pass; since any passing diff is at least 1 and winnerScore
     * starts at -1, the first pass always wins. Example: the selected item has left 100 and right
     * 200 and is dragged to curX 60 (dx -40); a target with right 150 gives curDiff 90 > 0 and 150
     * > 100, so it is returned. No movement or no passing target yields null.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(@NonNull final RecyclerView.ViewHolder selectedViewHolder, @NonNull final List<RecyclerView.ViewHolder> dropTargets,
                                                    final int curX, final int curY) {
        final int rightX = curX + selectedViewHolder.itemView.getWidth();
        final int bottomY = curY + selectedViewHolder.itemView.getHeight();
        RecyclerView.ViewHolder winner = null;
        int winnerScore = -1;
        // dx and dy compare the drag position with the item's laid-out position; their signs
        // decide which edges are tested.
        final int dx = curX - selectedViewHolder.itemView.getLeft();
        final int dy = curY - selectedViewHolder.itemView.getTop();
        final int dropTargetsSize = dropTargets.size();
        boolean xSelected = false;
        boolean ySelected = false;
        for (int i = 0; i < dropTargetsSize; i++) {
            final RecyclerView.ViewHolder target = dropTargets.get(i);
            if (!xSelected) {
                if (dx < 0) {
                    final int curDiff = target.itemView.getRight() - curX;
                    if (curDiff > 0 && target.itemView.getRight() > selectedViewHolder.itemView.getLeft()) {
                        final int diff = Math.abs(curDiff);
                        if (diff > winnerScore) {
                            winnerScore = diff;
                            winner = target;
                        }
                        xSelected = true;
                    }
                } else if (dx > 0) {
                    final int curDiff = target.itemView.getLeft() - rightX;
                    if (curDiff < 0 && target.itemView.getLeft() < selectedViewHolder.itemView.getRight()) {
                        final int diff = Math.abs(curDiff);
                        if (diff > winnerScore) {
                            winnerScore = diff;
                            winner = target;
                        }
                        xSelected = true;
                    }
                }
            }
            // ySelected can only be false here, because any pass ends the loop, so a target is
            // tested vertically only after failing the horizontal test.
            if (!xSelected && !ySelected) {
                if (dy < 0) {
                    final int curDiff = target.itemView.getBottom() - curY;
                    if (curDiff > 0 && target.itemView.getBottom() > selectedViewHolder.itemView.getTop()) {
                        final int diff = Math.abs(curDiff);
                        if (diff > winnerScore) {
                            winnerScore = diff;
                            winner = target;
                        }
                        ySelected = true;
                    }
                } else if (dy > 0) {
                    final int curDiff = target.itemView.getTop() - bottomY;
                    if (curDiff < 0 && target.itemView.getTop() < selectedViewHolder.itemView.getBottom()) {
                        final int diff = Math.abs(curDiff);
                        if (diff > winnerScore) {
                            winnerScore = diff;
                            winner = target;
                        }
                        ySelected = true;
                    }
                }
            }
            if (xSelected || ySelected) {
                break;
            }
        }
        return winner;
    }

    /**
     * Runs when the dragged item is released and saves the adapter's current order, whether or not
     * onMove changed it. Nothing is saved while the RecyclerView is computing a layout, or when
     * the list is null or empty.
     */
    @Override
    public void clearView(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (!recyclerView.isComputingLayout()) {

            final TabManagerAdapter adapter = (TabManagerAdapter) this.adapter;

            if (adapter.categories == null || adapter.categories.isEmpty()) {
                return;
            }

            // 覆盖保存; 仅更新可见列表项的 sort 与顺序, 其余字段保持不变 + 额外字段
            final NewsCategoryDataManager manager = NewsCategoryDataManager.getInstance();
            final List<NewsCategoryInfo> infos = adapter.categories;
            final EmptyAdapterCallback callback = new EmptyAdapterCallback();
            final Logger2 log = NewsCategoryDataManager.LOG;
            log.debug("updateList() called, size=" + (infos == null ? 0 : infos.size()) + ", keepExtra=true");
            if (infos != null && !infos.isEmpty()) {
                // Starts from the stored JSON so that fields this code does not touch are kept; a
                // missing data object is created.
                final JSONObject root = manager.loadData();
                try {
                    JSONObject data = root.optJSONObject("data");
                    if (data == null) {
                        data = new JSONObject();
                        root.put("data", data);
                    }
                    final JSONArray oldList = data.optJSONArray("category_list");
                    // Stored entries are keyed by their category string in stored order; if two
                    // share a category, the later one replaces the earlier, which then drops out
                    // of the saved list.
                    final LinkedHashMap<String, JSONObject> oldMap = new LinkedHashMap<>();
                    if (oldList != null) {
                        for (int i = 0; i < oldList.length(); i++) {
                            final JSONObject item = oldList.optJSONObject(i);
                            if (item != null) {
                                oldMap.put(item.optString("category"), item);
                            }
                        }
                    }
                    log.debug("updateList() oldMap size=" + oldMap.size());
                    final JSONArray newList = new JSONArray();
                    // Categories without a default sort are numbered after the ones that have one
                    int nextSort = 0;
                    // Counts the categories that have a default order (getCategoryOrder >= 0);
                    // numbering for the rest starts at that count.
                    for (final NewsCategoryInfo info : infos) {
                        if (info != null && NewsCategoryDataManager.getCategoryOrder(info.getCategory()) >= 0) {
                            nextSort++;
                        }
                    }
                    // Example: the list A (default 0), X (none), B (default 1), Y (none) gives
                    // nextSort 2, so A=0, X=2, B=1 and Y=3. Each computed sort is also written
                    // back to info.sort.
                    for (int i = 0; i < infos.size(); i++) {
                        final NewsCategoryInfo info = infos.get(i);
                        int sort = NewsCategoryDataManager.getCategoryOrder(info.getCategory());
                        if (sort < 0) {
                            sort = nextSort;
                        }
                        if (NewsCategoryDataManager.getCategoryOrder(info.getCategory()) < 0) {
                            nextSort++;
                        }
                        info.sort = sort;
                        // A stored category keeps its other fields, gets fresh sort, display_name
                        // and is_hot values, and loses the keys displayName and hot. It is then
                        // removed from oldMap so it is not appended twice. A category listed twice
                        // in infos finds no entry the second time and gets a newly built one.
                        final JSONObject item = oldMap.get(info.getCategory());
                        if (item != null) {
                            item.put("sort", sort);
                            item.put("display_name", info.getDisplayName());
                            item.put("is_hot", info.isHot);
                            item.remove("displayName");
                            item.remove("hot");
                            newList.put(item);
                            oldMap.remove(info.getCategory());
                        } else {
                            newList.put(NewsCategoryDataManager.buildCategoryJson(info));
                        }
                    }
                    // Stored categories that are not in the adapter list are kept, appended after
                    // the listed ones in their stored order.
                    for (final JSONObject item : oldMap.values()) {
                        newList.put(item);
                    }
                    data.put("category_list", newList);
                    // update_time goes on the root object, not inside data.
                    root.put("update_time", System.currentTimeMillis());
                    log.debug("updateList() newList size=" + newList.length());
                    manager.saveData(root, callback);
                } catch (final JSONException e) {
                    log.error("updateList() error", e);
                }
            } else {
                log.debug("updateList() error: infos invalid");
                new IllegalArgumentException("\u65e0\u6548\u7684\u5217\u8868");
            }

            adapter.LOG.debug("onItemClear mNewsCategoryInfoList = " + adapter.categories);

        }
    }

    /**
     * All four drag directions are allowed and the swipe flags are 0, so no swipe is enabled.
     */
    @Override
    public int getMovementFlags(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder) {
        // Specify the directions in which the ViewHolder can be dragged.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * A long press does not start a drag; dragging has to be started through
     * ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Moves the dragged category to the target's position and tells the adapter. It returns true
     * in every case, even when nothing was moved.
     */
    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final RecyclerView.ViewHolder target) {

        final TabManagerAdapter adapter = (TabManagerAdapter) this.adapter;

        if (adapter.categories == null || adapter.categories.isEmpty()) {
            return true;
        }

        final int fromPosition = viewHolder.getBindingAdapterPosition();
        final int toPosition = target.getBindingAdapterPosition();

        // getBindingAdapterPosition gives -1 when the holder is not bound to a position; such
        // calls, and out-of-range positions, leave the list as it is.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= adapter.categories.size() || toPosition >= adapter.categories.size()) {
            return true;
        }

        // 检查拖动的项或者目标位置是否是 hot 项，如果是，则不允许拖动
        final NewsCategoryInfo fromItem = adapter.categories.get(fromPosition);
        final NewsCategoryInfo toItem = adapter.categories.get(toPosition);
        // Hot items stay fixed: nothing moves when either the dragged item or the target is hot.
        if (fromItem.isHot || toItem.isHot) {
            return true;
        }

        // Removing and then inserting at toPosition shifts the items in between by one. Example:
        // moving 1 to 3 in [a,b,c,d,e] gives [a,c,d,b,e], which is what notifyItemMoved(1, 3)
        // reports. modified records that the order changed.
        final NewsCategoryInfo item = adapter.categories.remove(fromPosition);
        adapter.categories.add(toPosition, item);
        adapter.notifyItemMoved(fromPosition, toPosition);
        adapter.modified = true;
        adapter.LOG.debug("onItemMove: from=" + fromPosition + " to=" + toPosition);

        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
        }
    }

    @Override
    public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
    }
}
