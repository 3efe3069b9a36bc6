/*
 * Handles a tap on a favorite news row by passing the item to a click handler. It tries the host
 * fragment's parent fragment first and then the fragment's context. If neither implements
 * OnFavoriteItemClickListener, the tap is dropped. The host is stored as FavoriteNewsListener and
 * cast back to FavoriteNewsFragment, so only that type can be passed in.
 */
package app.download.list;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui2.FavoriteNewsFragment;
import news.holder.VideoNewsState;

public final class FavoriteNewsClickListener implements View.OnClickListener {
    public final FavoriteNewsAdapter.FavoriteNewsListener host;
    public final VideoNewsState item;

    public FavoriteNewsClickListener(final FavoriteNewsFragment favoriteNewsFragment, final VideoNewsState videoNewsState) {
        host = favoriteNewsFragment;
        item = videoNewsState;
    }

    @Override
    public final void onClick(final View view) {
        final FavoriteNewsFragment fragmentFavoriteNews = (FavoriteNewsFragment) host;
        final Fragment parentFragment = fragmentFavoriteNews.getParentFragment();
        FavoriteNewsFragment.OnFavoriteItemClickListener listener;
        if (parentFragment instanceof FavoriteNewsFragment.OnFavoriteItemClickListener) {
            listener = (FavoriteNewsFragment.OnFavoriteItemClickListener) parentFragment;
        } else {
            // getContext returns null once the fragment is detached; instanceof on null is false,
            // so the tap is then ignored.
            final Context context = fragmentFavoriteNews.getContext();
            if (context instanceof FavoriteNewsFragment.OnFavoriteItemClickListener) {
                listener = (FavoriteNewsFragment.OnFavoriteItemClickListener) context;
            } else {
                listener = null;
            }
        }
        if (listener != null) {
            listener.onItemClicked(item);
        }
    }
}
