/*
 * A long-click action bar that inflates its layout into itself. Each visible button gets a
 * click-listener object built with this bar and 0, plus a long-click toast that shows the button's
 * label. The add-to-playlist and delete buttons are hidden. setInFavorites switches between the
 * add-to-favorites and remove-from-favorites buttons, so the bar shows exactly one of them. A
 * Callback set through setCallback is stored in a public field.
 */
package com.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ui.click.SortOrSearchClickListener;
import app.ui.click.SortDisplayClickListener;
import app.ui.click.LongClickBarClickListener;
import app.ui.click.LongClickBarDismissListener;
import app.ui.click.LongClickBarFinishListener;
import app.ui.click.FeedbackClickListener;
import app.ui.click.ToastLongClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class LongClickBar extends LinearLayout {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Both favorite buttons are kept as fields because setInFavorites toggles their visibility
     * after construction.
     */
    public final ViewGroup favoriteButton;
    public final ViewGroup removeFavoriteButton;

    /**
     * This is null until setCallback is called.
     */
    public Callback callback;
    /**
     * A callback interface that will be notified when the buttons in the view are clicked.
     */
    public interface Callback {
        void onPlayNext();

        void onAddToQueue();

        void onAddToFavorites();

        void onRemoveFromFavorites();

        void onShare();

        void onMore();
    }


    public LongClickBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.long_click_bar, this, true);


        ViewGroup playNextButton = root.findViewById(R.id.fl_play_next);
        // Click handling lives in a separate listener object that is given this bar. The toast
        // line below only adds long-click behavior.
        playNextButton.setOnClickListener(new SortOrSearchClickListener(this, 0));
        LongClickBar.setLongClickToast(R.string.mu_play_next, playNextButton);

        ViewGroup addToQueueButton = root.findViewById(R.id.fl_add_to_queue);
        addToQueueButton.setOnClickListener(new SortDisplayClickListener(this, 0));
        LongClickBar.setLongClickToast(R.string.mu_add_to_queue, addToQueueButton);


        ViewGroup shareButton = root.findViewById(R.id.fl_share);
        shareButton.setOnClickListener(new LongClickBarClickListener(this, 0));
        LongClickBar.setLongClickToast(R.string.share, shareButton);

        favoriteButton = root.findViewById(R.id.fl_add_to_fav);
        favoriteButton.setOnClickListener(new LongClickBarDismissListener(this, 0));
        LongClickBar.setLongClickToast(R.string.mu_add_to_favorites, favoriteButton);

        removeFavoriteButton = root.findViewById(R.id.fl_remove_from_fav);
        removeFavoriteButton.setOnClickListener(new LongClickBarFinishListener(this, 0));
        LongClickBar.setLongClickToast(R.string.mu_remove_from_favorites, removeFavoriteButton);

        FrameLayout addToPlaylistButton = root.findViewById(R.id.fl_add_to_playlist);
        // The add-to-playlist and delete buttons are hidden with GONE, so they take no space, and
        // no listeners are attached to them.
        addToPlaylistButton.setVisibility(GONE);


        FrameLayout deleteButton = root.findViewById(R.id.fl_delete);
        deleteButton.setVisibility(GONE);

        FrameLayout moreButton = root.findViewById(R.id.fl_more);
        // The more button is made visible here whatever visibility the layout file gives it.
        moreButton.setVisibility(VISIBLE);
        moreButton.setOnClickListener(new FeedbackClickListener(this, 0));
        LongClickBar.setLongClickToast(R.string.more, moreButton);

    }

    /**
     * Sets the long-click listener of the given button to a toast pop up.
     * @param stringResId the string resource id to be shown in the toast
     * @param button the button to be set
     */
    public static void setLongClickToast(int stringResId, View button) {
        ToastLongClickListener toastLongClickListener =
                new ToastLongClickListener(stringResId);
        button.setOnLongClickListener(toastLongClickListener);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Exactly one of the two favorite buttons is visible. The hidden one uses GONE, so the visible
     * one takes its place in the row. For example, true hides add-to-favorites and shows
     * remove-from-favorites.
     */
    public void setInFavorites(boolean inFavorites) {
        if (inFavorites) {
            favoriteButton.setVisibility(GONE);
            removeFavoriteButton.setVisibility(VISIBLE);
        } else {
            favoriteButton.setVisibility(VISIBLE);
            removeFavoriteButton.setVisibility(GONE);
        }
    }

}
