package com.selsarel.main.ui.view.callback;

/**
 * popupWindow 点击回调
 */
public interface PopupWindowCallback {

    /***
     * 切换排序类型
     */
    void onChangeSortType(int type,String sortTitle);

    /***
     * 点击外面消失监听
     */
    void onDismissByClickOutSide();
}
