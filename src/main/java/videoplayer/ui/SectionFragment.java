package videoplayer.ui;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.explore.ui.ActionClickListener2;
import app.explore.ui.BreakingNewsCallback;
import app.mvp.BasePresenterFragment;
import app.mvp.base.Presenter;
import app.subtitle.ui.CastFileAdapter;
import app.ui.listeners.CastTitleBarListener;

import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.PlayMode;

import app.download.list.MediaCursor;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public class SectionFragment extends BasePresenterFragment<Presenter> {
    public static final int defaultMode;
    public TitleBar titleBar;
    public CastFileAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * The activity itself, not a parent fragment, must implement this; getCastListener may return
     * null.
     */
    public interface SectionHost {
        void onFileClicked(FileInfo item, int position);
        List<FileInfo> getFileList();
        int getCurrentIndex();
        PlayMode getCastMode();
        @Nullable
        MediaCursor getCastListener();
        PlayMode getPlayMode();
    }

    static {
        defaultMode = 0;
    }

    /**
     * commit() only schedules the removal, so the fragment is still attached when this method
     * returns.
     */
    public final void closeFragment() {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Enabled from the start and registered with this fragment as lifecycle owner, so it
        // intercepts back only while the fragment is started and is dropped when the fragment is
        // destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                closeFragment();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_cast_list, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        Bundle bundle = new Bundle();
        FragmentManager fragmentManager = getParentFragmentManager();
        // Sent on every view teardown, whether it comes from closeFragment, a back press or the
        // activity going away.
        fragmentManager.setFragmentResult("castFileList://request", bundle);
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SectionHost x) {
            PlayMode playMode = x.getPlayMode();
            titleBar = view.findViewById(R.id.v_title_bar);

            TitleBar.TitleButtonInfo it = new TitleBar.TitleButtonInfo();
            int ordinal = playMode.ordinal();
            // Ordinal 1 gives the shuffle icon, 2 the single icon, and any other ordinal the list
            // icon; updateTitleBarIcon instead ignores ordinals above 2.
            int iconRes = ordinal != 1
                    ? ordinal != 2 ? R.drawable.ic_vector_cast_mode_list : R.drawable.ic_vector_cast_mode_single
                    : R.drawable.ic_vector_cast_mode_shuffle;
            it.setIconResHolder(new TitleBar.IconResHolder(iconRes));
            it.setOnClickListener(new CastTitleBarListener(this));

            TitleBar.Configure factory = titleBar.getConfigure();
            factory.setTitleText(TitleBar.TitleMode.View, getString(R.string.queue));
            factory.addRightViewButton(it);
            factory.setTitleTypeface(TitleBar.TitleMode.View, Typeface.DEFAULT_BOLD);
            // -1 is the ARGB int for opaque white.
            factory.setTitleTextColor(-1);
            factory.setTitleButtonColor(-1);
            factory.setBackgroundColor(view.getContext().getColor(R.color.cast_video_background));
            factory.showBackButton
                    (
                    R.drawable.th_ic_vector_close,
                    new ActionClickListener2(this, 2)
            );
            factory.apply();
        }

        // Checked again here because the title bar block above simply skips when no SectionHost is
        // present; in that case the fragment removes itself and stops.
        FragmentActivity activity1 = getActivity();
        if (activity1 == null) {
            closeFragment();
            return;
        }

        if (!(activity1 instanceof SectionHost x)) {
            closeFragment();
            return;
        }

        List<FileInfo> fileList = x.getFileList();
        int currentIndex = x.getCurrentIndex();
        recyclerView = view.findViewById(R.id.rv_file_list);

        CastFileListener listener = new CastFileListener(this, x);
        adapter = new CastFileAdapter(listener);
        // May be null, since SectionHost.getCastListener is marked Nullable.
        adapter.cursor = x.getCastListener();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        // The current index is set before the items arrive.
        adapter.selectedPosition = currentIndex;
        // Small lists are updated through a diff, large ones are replaced outright.
        if (fileList.size() < 200) {
            // The diff must be computed against the old items before they are cleared;
            // calculateDiff runs on this thread, so its cost grows with both list sizes.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CastFileAdapter.CastFileDiffCallback(adapter.items, fileList));
            adapter.items.clear();
            adapter.items.addAll(fileList);
            diffResult.dispatchUpdatesTo(adapter);
        } else {
            // From here on the adapter and the host share the same list object rather than a copy.
            adapter.items = fileList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ordinals 0, 1 and 2 pick the list, shuffle and single icons; any other ordinal returns
     * without touching the title bar. Needs the titleBar from onViewCreated, which is set only
     * when the activity is a SectionHost.
     */
    public final void updateTitleBarIcon(PlayMode playMode) {
        int ordinal = playMode.ordinal();
        int iconRes;
        if (ordinal == 0) {
            iconRes = R.drawable.ic_vector_cast_mode_list;
        } else if (ordinal == 1) {
            iconRes = R.drawable.ic_vector_cast_mode_shuffle;
        } else if (ordinal == 2) {
            iconRes = R.drawable.ic_vector_cast_mode_single;
        } else {
            return;
        }

        TitleBar.TitleButtonInfo newOption = new TitleBar.TitleButtonInfo();
        newOption.setIconResHolder(new TitleBar.IconResHolder(iconRes));
        newOption.setOnClickListener(new BreakingNewsCallback(this));

        ArrayList<TitleBar.TitleButtonInfo> options = new ArrayList<>();
        options.add(newOption);
        // Replaces all view buttons with this one button, whose click goes to BreakingNewsCallback
        // rather than the CastTitleBarListener set in onViewCreated.
        titleBar.getConfigure().setViewButtons(options).apply();
    }
}
