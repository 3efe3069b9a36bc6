/*
 * Converts media items to video items and shows them through FileOpsHelper with the given mode,
 * title and flag, using the list fragment's activity.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

import app.media.helper.FileOpsHelper;
import app.media.helper.MediaItemConverter;

import java.util.ArrayList;
import java.util.List;

public final class ShowItemsRunnable implements Runnable {
    public final AllLocalVideoListFragment fragment;
    public final List items;
    public final int mode;
    public final String title;
    public final boolean flag;

    public ShowItemsRunnable(AllLocalVideoListFragment fragment, List items, int mode, String title, boolean flag) {
        this.fragment = fragment;
        this.items = items;
        this.mode = mode;
        this.title = title;
        this.flag = flag;
    }

    @Override
    public final void run() {
        AllLocalVideoListFragment listFragment = fragment;
        List items = this.items;
        int mode = this.mode;
        String title = this.title;
        boolean flag = this.flag;
        // requireActivity throws IllegalStateException if the fragment has no activity when this
        // runs, so it must run while the fragment is attached.
        FragmentActivity activity = listFragment.requireActivity();
        ArrayList arrayList = MediaItemConverter.toVideoItems(items);
        FileOpsHelper.showItems(mode, activity, title, arrayList, flag);
    }
}
