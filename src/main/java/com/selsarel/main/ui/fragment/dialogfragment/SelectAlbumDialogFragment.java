/*
 * Shows a bottom sheet where the user chooses a target album, creates a new one, or chooses or
 * renames a not-yet-created album name. The choice goes to the parent fragment manager as a result
 * holding an album id and name, where id 0 marks a name with no created album. onViewCreated reads
 * the arguments and then sets up the default-name flag, the list and the create form in that
 * order. Duplicate checks, album creation and the scroll-target search run on ThThread background
 * threads and post their UI work back through AppContext.runOnMainUiThread.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.ui.adapter.AlbumAdapterForSelect;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThThread;
import app.mvp.base.Presenter;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.FileUtils;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
public class SelectAlbumDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String ARGS_SELECTED_ALBUM_ID = "args_selected_album_with_cover_task";

    public static final String ARGS_LOCKED = "is_locked";
    public static final String ARGS_DEFAULT_ALBUM_NAME_TO_CREATE = "default_album_name_to_create";

    // Result bundles under this key always carry both RESULT_ARGS_SELECTED_ALBUM_ID and
    // RESULT_ARGS_SELECTED_ALBUM_NAME, since both setResult overloads go through the same method.
    public static final String REQUEST_KEY_SELECT_ALBUM_DIALOG_FRAGMENT = "select_album_dialog_fragment";
    public static final String RESULT_ARGS_SELECTED_ALBUM_NAME = "args_selected_album_name";
    public static final String RESULT_ARGS_SELECTED_ALBUM_ID = "args_selected_album_id";

    // The album list goes through DataRepository instead of the arguments; it is stored in
    // newInstance and taken back in onViewCreated, and kept in the saved state from then on.
    public static final String DATA_REPOSITORY_KEY_DATA = "SelectAlbumDialogFragment://data";

    public static final String FRAGMENT_TAG = "SelectAlbumDialogFragment";

    private RecyclerView mAlbumRv;
    private RelativeLayout mSelectAlbumRl;
    private RelativeLayout mCreateAlbumRl;
    private EditText mCreateAlbumEditText;
    private ArrayList<AlbumWithCoverTask> mAlbumDataList;
    private boolean mLocked;
    // A value of 0, together with an existing default-named album, makes the scroll search target
    // that album instead of matching by id.
    private long mSelectedAlbumId;
    private AlbumAdapterForSelect mAlbumAdapterForSelect;
    private TextView mCreateTv;

    String mDefaultAlbumNameToCreate;// the default album name to create.
    private boolean mAlbumWithNameDefaultExist;// is the album with default name exists? Default is false.

    // Only recolours the create label: blank or space-only text gets the disabled colour, any
    // other text the primary colour. The label stays clickable either way, and createNewAlbum
    // rejects blank names itself.
    private final TextWatcher mAlbumNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newVideoName = String.valueOf(s);
            if (newVideoName.trim().equals("")) {
                mCreateTv.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.primary_color_for_button_disabled));
            } else {
                mCreateTv.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.primary_color));
            }
        }
    };

    // A null or empty list makes the sheet open straight on the create form, with the list hidden.
    public static SelectAlbumDialogFragment newInstance(@Nullable ArrayList<AlbumWithCoverTask> albumDataList,
                                                        String defaultAlbumNameToCreate, long selectedAlbumId,
                                                        boolean locked) {
        SelectAlbumDialogFragment fragment = new SelectAlbumDialogFragment();
        Bundle args = new Bundle();
        DataRepository.getInstance().produceData(DATA_REPOSITORY_KEY_DATA, albumDataList);
        args.putString(ARGS_DEFAULT_ALBUM_NAME_TO_CREATE, defaultAlbumNameToCreate);
        args.putLong(ARGS_SELECTED_ALBUM_ID, selectedAlbumId);
        args.putBoolean(ARGS_LOCKED, locked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTopMargin() {
        return DensityUtils.dpToPx(56);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dialog_add_into_album, container);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ADJUST_RESIZE lets the sheet's window shrink when the keyboard opens, so the create form
        // can stay above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments nothing is set up, and the views keep their layout state.
        if (null == bundle) {
            return;
        }

        // A recreated dialog reads the list back from its saved state, as the repository entry
        // was consumed by the first one.
        mAlbumDataList = savedInstanceState != null
                ? savedInstanceState.getParcelableArrayList(DATA_REPOSITORY_KEY_DATA)
                : (ArrayList<AlbumWithCoverTask>) cast(
                DataRepository.getInstance().consumeData(DATA_REPOSITORY_KEY_DATA));

        mLocked = bundle.getBoolean(ARGS_LOCKED);
        mSelectedAlbumId = bundle.getLong(ARGS_SELECTED_ALBUM_ID);
        mDefaultAlbumNameToCreate = bundle.getString(ARGS_DEFAULT_ALBUM_NAME_TO_CREATE);
        // The views are set up from the albums and names just read.
        setupDefaultAlbumView(view);
        // Must follow setupDefaultAlbumView, since the adapter's showAllData is derived from the
        // flag it sets.
        setupAlbumListView(view);
        // Runs last because it may call switchToCreateAlbum, which needs mSelectAlbumRl from
        // setupDefaultAlbumView.
        setupCreateAlbumView(view);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires AlbumWithCoverTask to be Parcelable; a null list is saved as null and read back
        // as null in onViewCreated.
        outState.putParcelableArrayList(DATA_REPOSITORY_KEY_DATA, mAlbumDataList);
    }

    /**
     * Setup default album information, decides whether album with default name exists.
     *
     * @param v -- rootView.
     */
    private void setupDefaultAlbumView(View v){
        mSelectAlbumRl = v.findViewById(R.id.rl_select_album);

        // Reset before the scan so a repeated setup does not keep an earlier true. The match is
        // exact and case-sensitive, and a null default name matches nothing. For example, default
        // "Trip" against albums "trip" and "Home" leaves the flag false.
        mAlbumWithNameDefaultExist = false;// default value is false.
        if(mAlbumDataList != null) {

            for (AlbumWithCoverTask awct : mAlbumDataList) {
                if (awct.getAlbum().getName().equals(mDefaultAlbumNameToCreate)) {
                    mAlbumWithNameDefaultExist = true;
                    break;
                }
            }
        }
    }

    private void setupCreateAlbumView(View v) {
        mCreateAlbumRl = v.findViewById(R.id.rl_create_album);
        v.findViewById(R.id.img_add_album).setOnClickListener((view -> switchToCreateAlbum()));
        v.findViewById(R.id.img_back).setOnClickListener((view -> switchToSelectAlbum()));

        mCreateTv = v.findViewById(R.id.tv_create);
        mCreateTv.setOnClickListener(view ->
                createNewAlbum(String.valueOf(mCreateAlbumEditText.getText())));
        mCreateAlbumEditText = v.findViewById(R.id.et_album_name);
        mCreateAlbumEditText.addTextChangedListener(mAlbumNameTextWatcher);
        // Returns true only when the keyboard was hidden; any other path returns false, so the
        // editor handles the action normally. createNewAlbum is called on Done or Enter either
        // way.
        mCreateAlbumEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                createNewAlbum(String.valueOf(mCreateAlbumEditText.getText()));

                InputMethodManager imm = (InputMethodManager) requireContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View view = getView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        return true;
                    }
                }
            }
            return false;
        });

        if (mAlbumDataList == null || mAlbumDataList.size() == 0) {
            switchToCreateAlbum();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupAlbumListView(View v) {
        mAlbumRv = v.findViewById(R.id.rv_album);
        mAlbumRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The layout manager is set before this early return, and with no albums the adapter stays
        // null.
        if (mAlbumDataList == null || mAlbumDataList.size() == 0) {
            mAlbumRv.setVisibility(View.GONE);
            return;
        }
        mAlbumRv.setVisibility(View.VISIBLE);
        //whether show the allAlbumData
        boolean showAllData = false;
        // Evaluates to true only when a default name was given and no album carries it. For
        // example, default "Trip" with albums "Home" and "Work" gives true, and a null default
        // name gives false.
        if(mDefaultAlbumNameToCreate != null){
            showAllData = !mAlbumWithNameDefaultExist;
        }
        mAlbumAdapterForSelect = new AlbumAdapterForSelect(getContext(), mAlbumDataList,
                mSelectedAlbumId, mDefaultAlbumNameToCreate, showAllData);
        mAlbumAdapterForSelect.setItemOnClickListener(new AlbumAdapterForSelect.OnClickListener() {

            @Override
            public void onClick(@Nullable AlbumWithCoverTask awct) {
                // A null album stands for the default-name entry, so its result carries id 0 and
                // mDefaultAlbumNameToCreate.
                if (awct == null) {
                    // defaultAlbum
                    setResult(mDefaultAlbumNameToCreate);
                } else {
                    setResult(awct.getAlbum().getId(), awct.getAlbum().getName());
                }
                // dismissAllowingStateLoss lets the sheet close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onRenameClick(String oldName) {
                // The position passed is 0, and the listener ignores it. The new name goes through
                // rename, and the rename dialog is closed afterwards even when rename only shows a
                // duplicate toast.
                RenameDialogFragment renameDialogFragment = RenameDialogFragment.getInstance(0, oldName);
                renameDialogFragment.setOnRenameListener((position, newName) -> {
                    rename(newName);
                    renameDialogFragment.dismissAllowingStateLoss();
                });
                showDialogFragmentSafely(renameDialogFragment, "RenameDialogFragment");
            }
        });
        mAlbumRv.setAdapter(mAlbumAdapterForSelect);
        // smooth to selected item if needed.
        smoothToSelectedItemIfNeeded();
    }

    // Only names in mAlbumDataList are checked, exactly and case-sensitively. With no list the
    // name is accepted at once on the calling thread; otherwise the scan runs in the background,
    // and a duplicate shows a toast while the sheet stays open.
    final void rename(String newName) {
        if (mAlbumDataList == null || mAlbumDataList.isEmpty()) {
            doRename(newName);
            return;
        }

        new ThThread(() -> {
            for (int i = 0; i < mAlbumDataList.size(); i++) {
                AlbumWithCoverTask temp = mAlbumDataList.get(i);
                if (temp == null) continue;
                if (temp.getAlbum() == null) continue;
                String tempAlbumName = temp.getAlbum().getName();
                if (!newName.equals(tempAlbumName)) continue;

                // if the name exists, just show toast "name exists" and not create it.
                AppContext.runOnMainUiThread(() -> Toast.makeText(requireContext(), getString(R.string.album_name_exist), Toast.LENGTH_SHORT).show());
                return;
            }
            AppContext.runOnMainUiThread(() -> doRename(newName));
        }).start(ThThread.Priority.High);
    }

    private void doRename(String newName) {
        // The new name becomes the default name, so the result carries id 0 and this name, and
        // then the sheet closes.
        mDefaultAlbumNameToCreate = newName;
        mAlbumAdapterForSelect.setSelectedAlbumName(newName);
        setResult(mDefaultAlbumNameToCreate);
        dismiss();
    }

    /**
     * smooth to selected item if needed, for user convenience.
     */
    private void smoothToSelectedItemIfNeeded() {
        new ThThread(() -> {
            // The first branch targets the default-named album when no id is selected and that
            // album exists. The second matches by id and adds 1 when no album has the default
            // name. For example, albums [Home id 5, Work id 7] with selected id 7 and no album
            // named by the default give position 2.
            for (int i = 0; i < mAlbumDataList.size(); i++) {
                AlbumWithCoverTask temp = mAlbumDataList.get(i);
                if (temp == null) continue;
                Album album = temp.getAlbum();
                if (mSelectedAlbumId == 0L
                        && mAlbumWithNameDefaultExist
                        && !TextUtils.isEmpty(mDefaultAlbumNameToCreate)
                        && mDefaultAlbumNameToCreate.equals(album.getName())) {
                    // if default album name exists and selected album is default album.
                    // then smooth to the item with default name.
                    int position = i;
                    AppContext.runOnMainUiThread(() -> smoothToSelectedItem(position));
                    break;
                } else if (album != null && mSelectedAlbumId == album.getId()) {
                    int position = i;
                    // If all album data is not displayed, the item under album list will be moved forward
                    // an ordinal number, and the position of "item i" will move too.
                    if (!mAlbumWithNameDefaultExist) {
                        position = i + 1;
                    }
                    int finalPosition = position;
                    AppContext.runOnMainUiThread(() -> smoothToSelectedItem(finalPosition));
                    break;
                }
            }
        }).start(ThThread.Priority.High);
    }

    private void smoothToSelectedItem(int position){
        // Skips the scroll when the fragment is detached, since the search finishes on another
        // thread after setup.
        if (isDetached()) {
            return;
        }
        mAlbumRv.smoothScrollToPosition(position);
    }

    /**
     * set the result when confirm, store the selected album name or id.
     *
     * @param selectedAlbumName -- the selected album name.
     */
    final void setResult(@NonNull String selectedAlbumName) {
        // Id 0 marks a name with no created album behind it.
        setResult(0, selectedAlbumName);
    }

    final void setResult(long selectedAlbumId, @NonNull String selectedAlbumName) {
        Bundle data = new Bundle();
        data.putLong(RESULT_ARGS_SELECTED_ALBUM_ID, selectedAlbumId);
        data.putString(RESULT_ARGS_SELECTED_ALBUM_NAME, selectedAlbumName);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_SELECT_ALBUM_DIALOG_FRAGMENT, data);
    }

    private void switchToCreateAlbum() {
        mSelectAlbumRl.setVisibility(View.GONE);
        mCreateAlbumRl.setVisibility(View.VISIBLE);
        // Focus goes to the name field, and the keyboard is requested with SHOW_IMPLICIT.
        mCreateAlbumEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mCreateAlbumEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void switchToSelectAlbum() {
        mSelectAlbumRl.setVisibility(View.VISIBLE);
        mCreateAlbumRl.setVisibility(View.GONE);
        // Clearing the text also runs the text watcher, which resets the create label to the
        // disabled colour.
        mCreateAlbumEditText.setText("");
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCreateAlbumEditText.getWindowToken(), 0);
    }

    private void createNewAlbum(String name) {
        new ThThread(() -> {
            AlbumController controller = AlbumController.getInstance(getContext());
            // Trimming runs before the removal, so spaces left at the ends after removal stay in
            // the name.
            String albumName = FileUtils.removeIllegalChar(name.trim());
            if (TextUtils.isEmpty(albumName)) {
                AppContext.runOnMainUiThread(() -> Toast.makeText(getContext(),
                        getString(R.string.tips_create_album_error), Toast.LENGTH_SHORT).show());
                return;
            }

            // When the controller reports the name as existing, a toast is shown and nothing is
            // created.
            if (controller.getAlbumNameIfExistsWithUnlockState(albumName)) {
                AppContext.runOnMainUiThread(() -> Toast.makeText(getContext(),
                        getString(R.string.album_name_exist), Toast.LENGTH_SHORT).show());
                return;
            }

            // The new album takes the locked state given to newInstance.
            long albumId = controller.createAlbum(albumName, mLocked);

            // The returned id is narrowed to int for the lookup. If no album comes back, no result
            // is posted and the sheet stays open.
            AlbumWithCoverTask awct = controller.getAlbumWithCoverTaskByAlbumId((int) albumId);
            if (awct != null) {
                AppContext.runOnMainUiThread(() -> {
                    // The result is sent only when the fragment is still added after the
                    // background work; a sheet closed meanwhile is removed, not detached.
                    if (isAdded()) {
                        setResult(awct.getAlbum().getId(), awct.getAlbum().getName());
                        dismiss();
                    }
                });
            }
        }).start(ThThread.Priority.High);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object object) {
        return (T) object;
    }
}
