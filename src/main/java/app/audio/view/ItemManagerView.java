/*
 * View of a paged group list. It receives each loaded page with its number, and that page's list
 * may be null. It is also given the loading state, the item count, the title and a Context.
 */
package app.audio.view;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.mvp.MvpView;

public interface ItemManagerView extends MvpView {
    void onItemsLoaded(int page, @Nullable ArrayList groupList);

    void setLoadingEnabled(boolean visible);

    void onCountChanged(int size);

    void onTitleChanged(String title);

    Context getContext();
}
