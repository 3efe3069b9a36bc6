/*
 * Bottom sheet that shows one item's thumbnail, title and info above a list of options and reports
 * the tapped option to its parent. newInstance packs the option list and the item's fields into
 * arguments, onCreate unpacks them, and onViewCreated builds the list. A tap sets a result on the
 * parent fragment manager under FRAGMENT_RESULT_AUDIO_OPTIONS with the option name, item index and
 * id, then dismisses the sheet; closing without a tap sends nothing.
 */
package com.music.fragments.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.music.R;
import com.music.adapters.AudioOptionsAdapter;
import com.music.contracts.bottomsheet.AudioOptionsContract;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.presenters.bottomsheet.AudioOptionsPresenter;
import com.music.utils.MusicUtils;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

import java.util.ArrayList;

@PresenterBinding(AudioOptionsPresenter.class)
public class AudioOptionsBottomSheetFragment extends PresentableBottomSheetDialogFragment<AudioOptionsContract.P> {

    public static final String TAG = "AudioOptionsBottomSheetFragment";

    public static final String FRAGMENT_RESULT_AUDIO_OPTIONS = "audio_options";

    /**
     * Keys of the result bundle; BUNDLE_KEY_CLICKED_OPTION holds the option's name() string.
     */
    public static final String BUNDLE_KEY_CLICKED_OPTION = "clicked_option";
    public static final String BUNDLE_KEY_INDEX = "index";
    public static final String BUNDLE_KEY_ID = "id";

    /**
     * Argument keys; ARG_KEY_ID and BUNDLE_KEY_ID share "id" but go into different bundles.
     */
    public static final String ARG_KEY_OPTION_LIST = "option_list";
    public static final String ARG_KEY_ID = "id";
    public static final String ARG_KEY_PATH = "path";
    public static final String ARG_KEY_TITLE = "title";
    public static final String ARG_KEY_INFO = "info";
    public static final String ARG_KEY_ITEM_TYPE = "item_type";
    public static final String ARG_KEY_INDEX = "index";

    private RecyclerView mRvOptions;
    private ArrayList<AudioOption> mOptionList;
    private long mId;
    private String mPath;
    private String mTitle;
    private String mInfo;
    private AudioListType mType;
    /**
     * Position of the item in the caller's list, echoed back unchanged in the result.
     */
    private int mIndex;

    /**
     * path may be null; the option list and type are stored as Parcelables.
     */
    public static AudioOptionsBottomSheetFragment newInstance(ArrayList<AudioOption> optionList, long id,
                                                              @Nullable String path, @NonNull String title,
                                                              @NonNull String info, AudioListType type, int index) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_KEY_OPTION_LIST, optionList);
        args.putLong(ARG_KEY_ID, id);
        args.putString(ARG_KEY_PATH, path);
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_INFO, info);
        args.putParcelable(ARG_KEY_ITEM_TYPE, type);
        args.putInt(ARG_KEY_INDEX, index);
        final AudioOptionsBottomSheetFragment fragment = new AudioOptionsBottomSheetFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments every field keeps its default and a null option list reaches setData.
        if (args != null) {
            mOptionList = args.getParcelableArrayList(ARG_KEY_OPTION_LIST);
            mId = args.getLong(ARG_KEY_ID);
            mPath = args.getString(ARG_KEY_PATH);
            mTitle = args.getString(ARG_KEY_TITLE);
            mInfo = args.getString(ARG_KEY_INFO);
            mType = args.getParcelable(ARG_KEY_ITEM_TYPE);
            mIndex = args.getInt(ARG_KEY_INDEX);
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

        initView(view);

        final AudioOptionsAdapter optionsAdapter = new AudioOptionsAdapter(requireContext());
        optionsAdapter.setListener(option -> {
            final Bundle result = new Bundle();
            // Sent as the name string so the parent can map it back to the option.
            result.putString(BUNDLE_KEY_CLICKED_OPTION, option.name());
            result.putInt(BUNDLE_KEY_INDEX, mIndex);
            result.putLong(BUNDLE_KEY_ID, mId);
            // The result is set before dismissing, so the tap is reported even though the sheet
            // closes right after.
            getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_AUDIO_OPTIONS, result);
            this.dismiss();
        });
        mRvOptions.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRvOptions.setAdapter(optionsAdapter);

        optionsAdapter.setData(mOptionList);

    }

    /**
     * Reads the fields filled in onCreate, so it must run after it; MusicUtils picks the thumbnail
     * from the type, id, title and path.
     */
    private void initView(View view) {
        mRvOptions = view.findViewById(R.id.rv_options);
        final RoundedImageView riv = view.findViewById(R.id.riv_thumbnail);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvInfo = view.findViewById(R.id.tv_info);

        tvTitle.setText(mTitle);
        tvInfo.setText(mInfo);
        MusicUtils.loadThumbnail(requireContext(), mType, mId, mTitle, mPath, 0, riv);
    }
}
