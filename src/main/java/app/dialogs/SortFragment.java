/*
 * Shows a sheet of sort choices given as integer codes under "sort_type_list". onCreate reads the
 * codes, and onViewCreated hands them to a SortOptionAdapter. The adapter's sortHost is a holder
 * wrapping this fragment. There is no factory, so the caller sets the arguments itself.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.BasePresenterActivity;
import app.mvp.base.Presenter;

import java.util.ArrayList;

import app.music.list.SortOptionAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

public class SortFragment extends BasePresenterActivity<Presenter> {

    /**
     * Null without arguments, and then the adapter is given null.
     */
    public ArrayList<Integer> sortTypes;

    public RecyclerView sortView;

    public SortOptionAdapter sortAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            sortTypes = args.getIntegerArrayList("sort_type_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mu_fragment_sort, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sortView = view.findViewById(R.id.rv_sort);
        sortAdapter = new SortOptionAdapter(requireContext());
        // The holder gives the adapter a reference back to this fragment.
        sortAdapter.sortHost = new SortFragmentHolder(this);

        sortView.setLayoutManager(new LinearLayoutManager(requireContext()));
        sortView.setAdapter(sortAdapter);

        // The codes are set after the adapter is attached, then the whole list is redrawn.
        sortAdapter.options = sortTypes;
        sortAdapter.notifyDataSetChanged();
    }

}
