/*
 * View contract receiving a total with a raw item list and a clicked ApiError with its index.
 */
package app.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import app.mvp.MvpView;
import error.ApiError;

public interface PagedView extends MvpView {

    void onPageLoaded(int total, @NonNull List items);

    void onItemClicked(@NonNull ApiError item, int index);

    Context getContext();
}
