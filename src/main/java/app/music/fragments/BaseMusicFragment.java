package app.music.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newsui.ui.activity.CallbackDelegate;

import java.util.Objects;

import app.mvp.BasePresenterFragment;
import app.mvp.base.Presenter;
import app.music.list.BaseAdapter;
import app.music.ui.MusicFragment;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Base {@link BasePresenterFragment} for the music list screens in the app.
 * <p>
 * This fragment centralizes shared UI setup and lifecycle behavior:
 * <ul>
 *     <li>Displays shared UI elements: RecyclerView, loading and empty views</li>
 *     <li>Supports MVP Presenter management via {@link BasePresenterFragment}</li>
 * </ul>
 * By abstracting common elements, subclasses only implement logic specific to their
 * respective MVP interfaces and data presentation.
 * </p>
 *
 * @param <P>        The concrete {@link Presenter} handling business logic.
 * @param <ADAPTER>  The {@link BaseAdapter} specific to this fragment's data type.
 *
 * @see BasePresenterFragment
 */
public abstract class BaseMusicFragment<P extends Presenter, ADAPTER extends BaseAdapter<?>>
        extends BasePresenterFragment<P> {

    /**
     * A statically-shared flag used to signal that a data refresh is pending.
     * <p>
     * When set to {@code true}, the next {@code onResume()} of any music fragment resets the
     * flag to {@code false}, and every music fragment reloads its data during its own next
     * {@code onResume()}.
     * </p>
     *
     * @see #onResume()
     */
    // <editor-fold defaultstate="collapsed" desc="Holding Local State">
    public static boolean pendingRefresh = false;
    private static int refreshVersion = 0;
    private int loadedVersion = refreshVersion;
    // </editor-fold>

    /**
     * RecyclerView that displays the list of items in the music category.
     * <p>
     * This view is configured by {@link #onViewCreated(View, Bundle)} and
     * supplied with an adapter via {@link #setupAdapter()}.
     * </p>
     */
    // <editor-fold defaultstate="collapsed" desc="Defining Widgets">
    public RecyclerView recyclerView;
    /**
     * Loading view, hidden once the loaded data arrives.
     */
    public LinearLayout loadingView;
    /**
     * Empty-state view displayed when the loaded list is empty.
     */
    public LinearLayout emptyView;
    // </editor-fold>
    
    /**
     * Adapter instance used by the RecyclerView.
     * <p>
     * Specific subclasses must create and assign this in
     * {@link #setupAdapter()}
     * </p>
     */
    // <editor-fold defaultstate="collapsed" desc="Holding Business Objects">
    public ADAPTER adapter;
    // </editor-fold>

    /**
     * Whether the list is in multi-select mode, where item clicks toggle
     * their checked state instead of opening them.
     */
    // <editor-fold defaultstate="collapsed" desc="Holding Local State">
    public boolean multiSelect = false;
    // </editor-fold>

    /**
     * Returns the current number of items loaded by this fragment.
     *
     * @return the number of items currently loaded.
     */
    // <editor-fold defaultstate="collapsed" desc="Querying State">
    public abstract int getItemCount();
    // </editor-fold>

    /**
     * Creates the fragment's adapter instance, assigns it to the
     * {@link #adapter} field and attaches it to the RecyclerView.
     */
    // <editor-fold defaultstate="collapsed" desc="Initializing Records">
    public abstract void setupAdapter();
    // </editor-fold>

    /**
     * Called when an option is chosen for an item.
     *
     * @param menuItemId  The adapter position of the item.
     * @param description The chosen option; nothing is done when it is {@code null}.
     */
    // <editor-fold defaultstate="collapsed" desc="Handling User Interactions">
    public abstract void onOptionSelected(int menuItemId, String description);
    // </editor-fold>

    /**
     * Reloads the content of the current section.
     */
    // <editor-fold defaultstate="collapsed" desc="Orchestrating Lifecycle">
    public abstract void refreshData();
    // </editor-fold>
    
    /**
     * Updates the selection count displayed in the hosting fragment.
     *
     * @param count  The total number of selected items.
     * @param sizeMS The total selectable item count from the adapter.
     */
    // <editor-fold defaultstate="collapsed" desc="Orchestrating Lifecycle">
    public final void updateSelectionCount(int count, int sizeMS) {
        // Without a MusicFragment parent, for example when hosted directly, the count is silently
        // not shown.
        final Fragment parent = getParentFragment();
        if (parent instanceof MusicFragment mp)
            mp.updateSelectedCount(count, sizeMS);
    }
    // </editor-fold>
    
    /**
     * Inflates the base layout for music fragments.
     * <p>
     * This layout contains shared UI elements such as:
     * <ul>
     *     <li>{@code rv_content}: the primary RecyclerView container</li>
     *     <li>{@code ll_empty}, {@code ll_loading}: placeholder/loading views</li>
     * </ul>
     * </p>
     *
     * @param inflater LayoutInflater for inflating views.
     * @param container Parent container for the view.
     * @param savedInstanceState Optional saved state.
     * @return The inflated root view.
     */
    // <editor-fold defaultstate="collapsed" desc="Providing the User Interface">
    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The method is final, so every subclass shares this layout.
        return inflater.inflate(R.layout.fragment_mu_base, container, false);
    }
    // </editor-fold>

    /**
     * Called when the fragment becomes visible to the user.
     * <p>
     * If {@link #pendingRefresh} is {@code true}, the flag is reset and every music
     * fragment is marked for a refresh; this one refreshes its music category data
     * if it has not done so since the last mark.
     * </p>
     */
    // <editor-fold defaultstate="collapsed" desc="Orchestrating Lifecycle">
    @Override
    public final void onResume() {
        super.onResume();
        // The flag is turned into a new version, so every music fragment reloads once on its next
        // resume, not only the first to resume.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshVersion++;
        }
        if (loadedVersion != refreshVersion) {
            refreshData();
            loadedVersion = refreshVersion;
        }
    }
    // </editor-fold>

    /**
     * Finalizes setup of shared UI components after the view is created.
     * <p>
     * This includes:
     * <ul>
     *     <li>Binding UI elements defined in the base layout.</li>
     *     <li>Configuring the RecyclerView with a vertical LinearLayoutManager.</li>
     *     <li>Attaching fast-scroll behavior.</li>
     *     <li>Creating and assigning the fragment's adapter via {@link #setupAdapter()}.</li>
     *     <li>Registering the listener for audio option results.</li>
     * </ul>
     * </p>
     *
     * @param view The inflated root view.
     * @param savedInstanceState Optional saved state.
     */
    // <editor-fold defaultstate="collapsed" desc="Providing the User Interface">
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The views must be bound before setupAdapter runs, because subclasses call
        // recyclerView.setAdapter there. Subclasses load data only after calling super, which
        // relies on this order.
        emptyView = view.findViewById(R.id.ll_empty);
        loadingView = view.findViewById(R.id.ll_loading);
        recyclerView = view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        final FastScrollerBuilder fastScrollHelper = new FastScrollerBuilder(recyclerView);
        final Drawable thumbDrawable = requireContext().getDrawable(R.drawable.bg_fast_scroll_handle);
        // This fails fast with a NullPointerException if the handle drawable cannot be loaded,
        // instead of attaching a fast scroller without a thumb.
        Objects.requireNonNull(thumbDrawable);
        fastScrollHelper.setThumbDrawable(thumbDrawable);
        // Rows may differ in height.
        fastScrollHelper.setRecyclerViewItemsHaveSameSize(false);
        fastScrollHelper.build();

        // The adapter field must be non-null after this call; the listener assignment below
        // dereferences it.
        setupAdapter();
        adapter.listener = new SelectionListener(this);

        // Option results keyed "audio_options" from child sheets go to a CallbackDelegate bound to
        // this fragment's lifecycle.
        getChildFragmentManager().setFragmentResultListener(
                "audio_options", this, new CallbackDelegate(this));
    }
    // </editor-fold>

    /**
     * Handed to a list adapter so a long press can reach the fragment that owns the list.
     */
    public static class SelectionListener {
        public final BaseMusicFragment<?, ?> owner;

        public SelectionListener(BaseMusicFragment<?, ?> owner) {
            this.owner = owner;
        }
    }
}
