/*
 * Builds its view in code: a RecyclerView with a FollowingAdapter, and a hidden empty view stacked
 * over it in a FrameLayout. The items come from an ItemListViewModel scoped to the activity, so
 * both pager pages observe the same list. NewsListObserver gets the page position and both views
 * to decide what to show, and the adapter's listener leads back to this fragment through
 * FollowingListener.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.ui.FollowingAdapter;
import app.logging.Logger2;
import app.viewmodel.ItemListViewModel;

/**
 * One page of ExploreTopicsActivity's pager, chosen by the "position" argument: 0 lists every
 * topic, 1 only the followed ones (NewsListObserver). Both pages show the activity's topic list
 * and toggle follows through TopicFollowClickListener.
 */
public class NewsFollowFragment extends Fragment {
    public static final Logger2 LOG = new Logger2("NewsFollowFragment");

    /**
     * The activity's view model, shared by both pages.
     */
    public ItemListViewModel viewModel;
    /**
     * A new adapter is created in each onCreateView, so it belongs to the current view.
     */
    public FollowingAdapter topicAdapter;

    /**
     * What FollowingAdapter's rows call back into.
     */
    public static final class FollowingListener {
        /**
         * Gives the adapter's rows a path back to this fragment.
         */
        public final NewsFollowFragment fragment;

        public FollowingListener(NewsFollowFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LinearLayout emptyView = new LinearLayout(context);
        emptyView.setVisibility(View.GONE);
        // Both children fill the frame, so the empty view covers the list when it is made visible.
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        topicAdapter = new FollowingAdapter();
        topicAdapter.listener = new FollowingListener(this);
        recyclerView.setAdapter(topicAdapter);

        // Missing arguments and a missing key both fall back to page 0, the list of every topic.
        int position = getArguments() == null ? 0 : getArguments().getInt("position", 0);
        // requireActivity() scopes the view model to the activity so both pages share one
        // instance; it throws if the fragment is not attached.
        viewModel = new ViewModelProvider(requireActivity()).get(ItemListViewModel.class);
        // Observing with the view's lifecycle owner ends updates when the view is destroyed, so a
        // recreated view does not keep an observer tied to the old views.
        viewModel.items.observe(getViewLifecycleOwner(), new NewsListObserver(this, emptyView, recyclerView, position));
        return root;
    }
}
