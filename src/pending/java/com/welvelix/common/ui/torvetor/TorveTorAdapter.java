package com.welvelix.common.ui.torvetor;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * An adapter for any view.
 */
public class TorveTorAdapter {

    /** 待展示的ThinkListItemView */
    protected List<TorveTorItemView> mTorveTorItemViews;

    /**
     * Stays null until setHostListView is called, and notifyDataSetChanged does nothing until
     * then.
     */
    private TorveTor mHostListView = null;

    /**
     * 是否在列表项底部显示分隔条
     */
    private boolean mShouldShowDivider = true;

    public TorveTorAdapter(){
        mTorveTorItemViews = new LinkedList<>();
    }

    public TorveTorAdapter(List<TorveTorItemView> torveTorItemViews) {
        // The list is kept by reference, so later changes made by the caller are seen by this
        // adapter, and a null list makes getCount and getView throw.
        mTorveTorItemViews = torveTorItemViews;
    }

    /**
     * 是否在列表项底部显示分隔条
     */
    public void setShowDivider(boolean shouldShowDivider) {
        mShouldShowDivider = shouldShowDivider;
    }

    /**
     * 待展示的item的数量
     */
    public int getCount() {
        return mTorveTorItemViews.size();
    }

    /**
     * 根据位置得到相应的ThinkListItemView
     * @param position the position of the item
     */
    public TorveTorItemView getItemByPosition(int position) {
        // A negative position is not checked here and reaches List.get, which throws.
        if (mTorveTorItemViews != null && position < mTorveTorItemViews.size()) {
            return mTorveTorItemViews.get(position);
        }
        return null;
    }

    /**
     * 根据itemId得到相应的ThinkListItemView
     * @param itemId item id
     * @return item，若没有找到则返回null。
     */
    public TorveTorItemView getItemByItemId(int itemId) {
        if(mTorveTorItemViews == null){
            return null;
        }

        // Returns the first match when several items share an id.
        for(TorveTorItemView torveTorItemView: mTorveTorItemViews){
            if(torveTorItemView.getId() == itemId){
                return torveTorItemView;
            }
        }

        return null;
    }

    /**
     * Get a view that displays the data at the specified position in listView
     * @param position - the position of the item within the adapter's data set of the item whose view we want.
     *                 - the position of the item whose data we want
     * @param convertView - the old view to reuse, if possible
     * @param parent - the parent that this view will eventually be attached to
     * @return a view corresponding to the data at the specified position
     */
    public TorveTorItemView getView(int position, View convertView, ViewGroup parent){

        // Item views are stored and returned themselves; convertView is never used, so each
        // position always maps to the same view instance.
        TorveTorItemView torveTorItemView = mTorveTorItemViews.get(position);
        torveTorItemView.initData();
        // The last item never gets a divider, whatever setShowDivider says; with 3 items only
        // positions 0 and 1 can show one.
        boolean shouldShowDivider = (position < (mTorveTorItemViews.size() - 1)) && mShouldShowDivider;
        torveTorItemView.setDividerVisible(shouldShowDivider);
        return torveTorItemView;
    }

    /**
     * add a TorveTorItemView to list
     * @param torveTorItemView item view
     */
    public void addItem(TorveTorItemView torveTorItemView){
        mTorveTorItemViews.add(torveTorItemView);
    }

    /**
     * add a TorveTorItemView to the list at specific position
     * @param position the position to be added
     * @param torveTorItemView item view
     */
    public void addItem(int position, TorveTorItemView torveTorItemView){
        mTorveTorItemViews.add(position, torveTorItemView);
    }

    /**
     * remove the torveTorItemView at specific position
     * @param position the position the item to be removed
     */
    public void removeItem(int position){
        // The int overload of List.remove is chosen, so this removes by index, not by object.
        mTorveTorItemViews.remove(position);
    }

    /**
     * notify the data of the adapter has been changed.
     */
    public void notifyDataSetChanged(){
        if(mHostListView != null){
            mHostListView.refresh();
        }
    }

    public void setHostListView(TorveTor hostListView){
        mHostListView = hostListView;
    }

    /**
     * Ids are just positions, so an item's id changes when items before it are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }
}
