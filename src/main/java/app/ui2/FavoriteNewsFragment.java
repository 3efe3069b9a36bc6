/*
 * Shows a list of favourite video news items, switching between a progress bar, the list and an
 * empty-state text. Items are kept in pendingItems, which outlives the view. When needsRefresh is
 * set, they are copied into a new adapter each time the view is created, and then updateViews sets
 * visibility from the loading and loadFailed flags. View references are cleared in onDestroyView,
 * so updateViews does nothing while no view exists.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.download.list.FavoriteNewsAdapter;
import news.holder.VideoNewsState;
import oneplayer.local.web.video.player.downloader.vault.R;

public class FavoriteNewsFragment extends Fragment implements FavoriteNewsAdapter.FavoriteNewsListener {

    public interface OnFavoriteItemClickListener {
        void onItemClicked(@NonNull VideoNewsState state);
    }

    @Nullable
    public RecyclerView recyclerView;
    @Nullable
    public ProgressBar progressBar;
    @Nullable
    public TextView emptyText;
    @Nullable
    public FavoriteNewsAdapter adapter;
    /**
     * Held by the fragment rather than the adapter, so the items survive view destruction. The
     * adapter only gets a copy.
     */
    @NonNull
    public final ArrayList<VideoNewsState> pendingItems = new ArrayList<>();
    /**
     * Set by removeItemsOfType. While it is false, onViewCreated leaves the new adapter empty.
     */
    public boolean needsRefresh;
    public boolean loading;
    public boolean loadFailed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_news_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_favorite_news);
        progressBar = view.findViewById(R.id.pb_favorite_news_loading);
        emptyText = view.findViewById(R.id.tv_favorite_news_empty);
        adapter = new FavoriteNewsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Copies rather than shares: later changes to pendingItems do not reach the adapter until
        // the next onViewCreated.
        if (needsRefresh) {
            adapter.items.clear();
            adapter.items.addAll(pendingItems);
            adapter.notifyDataSetChanged();
        }
        updateViews();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and dropping the view fields means the fragment holds none of the
        // destroyed view hierarchy. The fields are null until onViewCreated sets them again.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
        progressBar = null;
        emptyText = null;
        super.onDestroyView();
    }

    public void removeItemsOfType(int type) {
        // Iterating from the end means removing index i does not shift any index still to be
        // visited. For example, ids [3,5,3] with type 3 remove indices 2 and 0 and leave [5].
        for (int i = pendingItems.size() - 1; i >= 0; i--) {
            // Matches on the item info's getId(), compared with the given value.
            if (pendingItems.get(i).info.getId() == type) {
                pendingItems.remove(i);
            }
        }
        // Only the pending list changes here. The current adapter, if any, keeps its items until
        // the view is recreated.
        needsRefresh = true;
    }

    public void updateViews() {
        if (recyclerView != null && progressBar != null && emptyText != null) {
            // A missing adapter counts as empty.
            boolean empty = adapter == null || adapter.items.isEmpty();
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            // While loading, the list stays visible even when empty, and the empty text is hidden.
            // For example, loading=false with no items shows only the empty text, and loading=true
            // shows the progress bar and the list.
            recyclerView.setVisibility(empty && !loading ? View.GONE : View.VISIBLE);
            emptyText.setVisibility(empty && !loading ? View.VISIBLE : View.GONE);
            // The same view shows the failure message when loadFailed is set, and otherwise the
            // empty message.
            emptyText.setText(loadFailed ? R.string.video_news_operation_failed : R.string.video_news_favorite_empty);
        }
    }

}
