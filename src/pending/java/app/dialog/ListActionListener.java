/*
 * Routes the media sheet's controls through Callback's four methods: onChanged selects or clears
 * every item, onResult shows or hides the list, onProgress sets the sort order and re-sorts, and
 * onFailure sets the size filter and reloads. Selection and filter changes end by refreshing the
 * select bars.
 */
package app.dialog;

import android.view.View;

import callback4.Callback;
import app.download.list.DownloadImageAdapter;
import app.media.MediaEntry;

import java.util.List;

public final class ListActionListener implements Callback {
    public final MediaSelectBottomSheetFragment fragment;

    public ListActionListener(MediaSelectBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(boolean selectAll) {
        DownloadImageAdapter adapter = fragment.mediaAdapter;
        // Only items whose state actually changes get a selection-payload notification, and the
        // selection listener fires once after the loop; with 5 items of which 2 are selected,
        // select all sends 3 item notifications.
        if (selectAll) {
            if (adapter.items != null) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    MediaEntry entry = adapter.items.get(i);
                    if (!entry.selected) {
                        entry.selected = true;
                        adapter.notifyItemChanged(i, DownloadImageAdapter.PAYLOAD_SELECTION);
                    }
                }
                SelectionChangedListener listener = adapter.selectionListener;
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
            // A full refresh follows in every case, even when items is null.
            adapter.notifyDataSetChanged();
        } else {
            if (adapter.items != null) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    MediaEntry entry = adapter.items.get(i);
                    if (entry.selected) {
                        entry.selected = false;
                        adapter.notifyItemChanged(i, DownloadImageAdapter.PAYLOAD_SELECTION);
                    }
                }
                SelectionChangedListener listener = adapter.selectionListener;
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
            adapter.notifyDataSetChanged();
        }
        fragment.updateSelectBars();
    }

    @Override
    public void onResult(boolean showImageTv) {
        if (showImageTv) {
            fragment.recyclerView.setVisibility(View.VISIBLE);
        } else {
            fragment.recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int order) {
        // Only 0 and 1 change sortType; any other value re-sorts with the current order.
        if (order == 0) {
            fragment.sortType = 0;
        } else if (order == 1) {
            fragment.sortType = 1;
        }
        fragment.sortMediaList();
    }

    @Override
    public void onFailure(int state) {
        // Only 10, 11 and 12 change the filter; any other value reloads with the current one.
        switch (state) {
            case 10: {
                fragment.sizeFilter = 10;
                break;
            }
            case 11: {
                fragment.sizeFilter = 11;
                break;
            }
            case 12: {
                fragment.sizeFilter = 12;
                break;
            }
        }
        // Without an adapter nothing is cleared or reloaded; otherwise the list is emptied at
        // once, the select bar reset with 0, 0, and media reloaded from the repository with the
        // filter and referrer URL.
        if (fragment.mediaAdapter != null) {
            List<MediaEntry> items = fragment.mediaAdapter.items;
            if (items != null) {
                items.clear();
                fragment.mediaAdapter.notifyDataSetChanged();
            }
            fragment.imageSelectBar.reset(0, 0);
            fragment.mediaRepository.get().loadMedia(fragment.sizeFilter, fragment.referrerUrl, true);
            fragment.updateSelectBars();
        }
    }
}
