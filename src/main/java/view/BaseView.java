/*
 * MvpView extension that exposes a Context and takes toasts, loading-state changes and item-list
 * updates with an int array.
 */
package view;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

public interface BaseView extends MvpView {
    Context getContext();

    void showToast(String message);

    void dismissLoading();

    void setLoadingVisible(boolean visible);

    void onItemsChanged(ArrayList arrayList, int[] iArr);
}
