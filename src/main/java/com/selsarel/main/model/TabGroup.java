/*
 * Groups tabs under a group id and order id, keeping them in an insertion-ordered list that starts
 * empty and is handed out directly by getTabList.
 */
package com.selsarel.main.model;

import java.util.ArrayList;
import java.util.List;

public class TabGroup {
    private final List<TabInfo> mTabInfoList;
    private int mOrderId;
    private int mGroupId;

    public TabGroup() {
        mTabInfoList = new ArrayList<>();
    }

    public int getOrderId() { return mOrderId; }

    public void setOrderId(int orderId) { mOrderId = orderId; }

    public int getGroupId() { return mGroupId; }

    public void setGroupId(int groupId) { mGroupId = groupId; }

    public void addTab(TabInfo tabInfo) {
        mTabInfoList.add(tabInfo);
    }

    public void deleteTab(TabInfo tabInfo) {
        // Removes the first equal entry; TabInfo does not override equals, so this matches by
        // identity and does nothing when absent.
        mTabInfoList.remove(tabInfo);
    }

    public List<TabInfo> getTabList() { return mTabInfoList; }
}
