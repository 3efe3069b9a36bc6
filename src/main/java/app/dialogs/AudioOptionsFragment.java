/*
 * Shows an options sheet for one audio entry: a header with cover, title and info, and a list of
 * option rows. Everything comes from newInstance arguments, which onCreate copies into fields and
 * onViewCreated renders. Option rows reach back to this fragment through the adapter's listener.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.BasePresenterActivity;

import com.makeramen.roundedimageview.RoundedImageView;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.contracts.bottomsheet.AudioOptionsContract;
import com.music.presenters.bottomsheet.AudioOptionsPresenter;

import callbacks.OptionsDialogHost;

import app.music.list.AudioOptionAdapter;

import java.util.ArrayList;

import app.audio2.MusicUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.presenter.PresenterBinding;

@PresenterBinding(AudioOptionsPresenter.class)
public class AudioOptionsFragment extends BasePresenterActivity<AudioOptionsContract.P> {

    /**
     * Null when the fragment has no arguments, and then the adapter below is given null.
     */
    public ArrayList<AudioOption> options;

    /**
     * Used with itemType, title and path to load the cover.
     */
    public long id;
    public String path;
    public String title;
    public String info;
    public AudioListType itemType;
    public int index;

    public RecyclerView optionsView;

    @NonNull
    public static AudioOptionsFragment newInstance(@NonNull ArrayList<AudioOption> optionList,
                                                   long id, @Nullable String path, @NonNull String title,
                                                   @NonNull String info, AudioListType itemType, int index) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("option_list", optionList);
        args.putLong("id", id);
        args.putString("path", path);
        args.putString("title", title);
        args.putString("info", info);
        args.putParcelable("item_type", itemType);
        args.putInt("index", index);

        AudioOptionsFragment fragment = new AudioOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            options = args.getParcelableArrayList("option_list");
            id = args.getLong("id");
            path = args.getString("path");
            title = args.getString("title");
            info = args.getString("info");
            itemType = args.getParcelable("item_type");
            index = args.getInt("index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        optionsView = view.findViewById(R.id.rv_options);

        final RoundedImageView thumbnail = view.findViewById(R.id.riv_thumbnail);
        final TextView titleView = view.findViewById(R.id.tv_title);
        final TextView infoView = view.findViewById(R.id.tv_info);

        titleView.setText(title);
        infoView.setText(info);

        // The cover is chosen from the list type, id, title and path and loaded into the rounded
        // thumbnail.
        MusicUtils.loadListCover(requireContext(), itemType, id, title, path, 0, thumbnail);

        AudioOptionAdapter optionAdapter = new AudioOptionAdapter(requireContext());
        // The listener wraps this fragment so option clicks reach it.
        optionAdapter.listener = new OptionsDialogHost(this);

        optionsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        optionsView.setAdapter(optionAdapter);

        // The options are set after the adapter is attached, then the whole list is redrawn.
        optionAdapter.options = options;
        optionAdapter.notifyDataSetChanged();
    }

}
