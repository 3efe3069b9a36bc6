/*
 * Shows a bottom sheet for one local media item: a header with thumbnail, title, optional duration
 * and path, then action rows. The tab type chosen at construction and the vault flag decide which
 * rows are visible and wired. The vault flag and video count are read only while the view is
 * built, so their setters must run before the sheet is shown. Each action goes to a parent
 * fragment that implements LocalBottomMenuCallback, or else to a SearchActivity host, and every
 * click closes the sheet. In the list tab the favourite row's icon and text are filled in
 * asynchronously from the video player's favourite provider.
 */
package com.selsarel.main.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.SelectFoldersBottomSheetFragment;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import app.mvp.base.Presenter;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;

import java.util.Collections;

public class MoreLocalSingleBottomMenuFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    private static final ThLog gDebug = ThLog.fromClass(MoreLocalSingleBottomMenuFragment.class);
    public static final String REQUEST_KEY_OPEN_WEBSITE = "request_key_open_website";
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_OPEN_WEBSITE_URL = "fragment_result_bundle_key_open_website_url";

    /**
     * The tab type controls the layout: in the list tab the path is hidden and all actions are
     * offered; in the folder tab the path is shown and only delete remains.
     */
    public final static int TAB_LIST = 0; //列表浏览tab
    public final static int TAB_FOLDER = 1; //文件夹浏览tab

    private int mFragmentType;

    private final BottomMenuDataModel mDataModel;
    /**
     * -1 means no count is known; any other value is appended to the title, so "Clips" with 12
     * becomes "Clips · 12".
     */
    private int mVideosCount = -1;
    private boolean mIsInVault = false;

    public MoreLocalSingleBottomMenuFragment(BottomMenuDataModel videoDataModel, int fragmentType) {
        this.mDataModel = videoDataModel;
        this.mFragmentType = fragmentType;
    }

    /**
     * Used when the fragment manager re-creates the sheet. There is no model then, so the sheet
     * dismisses itself.
     */
    public MoreLocalSingleBottomMenuFragment() {
        this(null, TAB_LIST);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_bottom_menu_local, container);

        initView(view);

        return view;
    }

    private void initView(View view) {
        // A re-created sheet has no model, so it closes at once instead of building rows that
        // would dereference null.
        if (mDataModel == null) {
            dismiss();
            return;
        }
        initTitle(view);
        initMenuList(view);
    }

    public void setVideosCount(int videosCount) {
        mVideosCount = videosCount;
    }

    public void setIsInVault(boolean isInVault) {
        mIsInVault = isInVault;
    }

    private void initTitle(View view) {
        ImageView imgThumbnail = view.findViewById(R.id.img_thumbnail);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvPath = view.findViewById(R.id.tv_path);
        // Tapping the title runs the same thumbnail load again, using the same source priority.
        tvTitle.setOnClickListener(v -> {
            loadThumbnail(imgThumbnail, mDataModel);
        });

        View rlDuration = view.findViewById(R.id.rl_duration);
        TextView tvDuration = view.findViewById(R.id.tv_duration);
        View imgPlay = view.findViewById(R.id.img_play);
        // A video always shows the duration area; when no duration text is present, the play icon
        // takes the place of the time.
        if(mDataModel.isVideo()){
            rlDuration.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mDataModel.getDuration())) {
                tvDuration.setText(mDataModel.getDuration());
            } else {
                tvDuration.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
            }
        }

        loadThumbnail(imgThumbnail, mDataModel);
        tvTitle.setText(mVideosCount == -1 ? mDataModel.getName() : mDataModel.getName() + " · " + mVideosCount);
        // The list tab hides the path; the folder tab shows the item's local path under the title.
        if (mFragmentType == TAB_LIST) {
            tvPath.setVisibility(View.GONE);
        } else {
            tvPath.setVisibility(View.VISIBLE);
            tvPath.setText(mDataModel.getLocalPath());
        }
    }

    private void initMenuList(View view) {
        View llMoveToFolder = view.findViewById(R.id.ll_move_to_folder);
        View llMoveIn = view.findViewById(R.id.ll_move_in);
        View llMoveOut = view.findViewById(R.id.ll_move_out);
        View llAddToFav = view.findViewById(R.id.ll_add_to_fav);
        View llShare = view.findViewById(R.id.ll_share);
        View llDelete = view.findViewById(R.id.ll_delete);
        View llRename = view.findViewById(R.id.ll_rename);
        View llDetails = view.findViewById(R.id.ll_details);

        ImageView ivAddToFav = view.findViewById(R.id.iv_add_to_fav);
        TextView tvAddToFav = view.findViewById(R.id.tv_add_to_fav);

        // Every row except delete is hidden here. Their listeners are attached only in the
        // list-tab block below, so in the folder tab only delete responds.
        if (mFragmentType == TAB_FOLDER) {
            llMoveToFolder.setVisibility(View.GONE);
            llDetails.setVisibility(View.GONE);
            llMoveIn.setVisibility(View.GONE);
            llMoveOut.setVisibility(View.GONE);
            llAddToFav.setVisibility(View.GONE);
            llRename.setVisibility(View.GONE);
            llShare.setVisibility(View.GONE);
        }

        TextView tvMoveIntoVault = view.findViewById(R.id.tv_move_into_vault);
        tvMoveIntoVault.setText(getString(R.string.move_into));

        // Captured once so the share lambda uses the path as it was when the sheet opened.
        String localPath = mDataModel.getLocalPath();

        if (mFragmentType == TAB_LIST) {

            // Without a favourite provider, the layout's default icon and text stay as they are.
            // With one, the callback overwrites both whenever the check answers.
            FavoriteActionProvider favoriteDataProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;
            if (favoriteDataProvider != null) {
                // The provider identifies the item by its id, with the local path added in the
                // extra bundle under "path".
                MediaItemData mediaItemData = new MediaItemData(mDataModel.getId(), null, null, false);
                Bundle extraBundle = new Bundle();
                extraBundle.putString("path", mDataModel.getLocalPath());
                mediaItemData.setExtraBundle(extraBundle);
                favoriteDataProvider.checkFavorite(mediaItemData, isFavorite -> {
                    setFavIcon(ivAddToFav, isFavorite);
                    setFavText(tvAddToFav, isFavorite);
                });
            }

            // Inside the vault the item can be moved out or to another folder; outside it can only
            // be moved in.
            // A SearchActivity host is reached through its BottomMenuListener methods, whose names
            // differ from their actions: onShare toggles the favourite, onRename(path) shares,
            // onDelete renames and onAddToFavorite deletes (as BottomMenuDialogFragment's callers use them).
            if (mIsInVault) {
                llMoveToFolder.setVisibility(View.VISIBLE);
                llMoveIn.setVisibility(View.GONE);
                llMoveOut.setVisibility(View.VISIBLE);

                llMoveOut.setOnClickListener(v -> {
                    if (getParentFragment() instanceof LocalBottomMenuCallback) {
                        ((LocalBottomMenuCallback) getParentFragment()).moveOutOfVault(mDataModel);
                    } else if (getActivity() instanceof SearchActivity) {
                        ((SearchActivity) getActivity()).onMoveOut(mDataModel);
                    }
                    dismiss();
                });
            } else {
                llMoveToFolder.setVisibility(View.GONE);
                llMoveOut.setVisibility(View.GONE);
                llMoveIn.setVisibility(View.VISIBLE);

                llMoveIn.setOnClickListener(v -> {
                    EasyTracker.getInstance().sendEvent("add_file_to_vault",
                            new EasyTracker.EventParamBuilder()
                                    .add("source", "video's three points")
                                    .build());
                    if (getParentFragment() instanceof LocalBottomMenuCallback) {
                        ((LocalBottomMenuCallback) getParentFragment()).moveIntoVault(mDataModel);
                    } else if (getActivity() instanceof SearchActivity) {
                        ((SearchActivity) getActivity()).onMoveIn(mDataModel);
                    }
                    dismiss();
                });
            }

            // Any parent fragment hosts the folder picker, even one without the callback
            // interface; only when there is no parent is SearchActivity tried.
            llMoveToFolder.setOnClickListener(v -> {
                if (getParentFragment() != null) {
                    new SelectFoldersBottomSheetFragment(Collections.singletonList(mDataModel.getLocalPath()))
                            .showSafely(getParentFragment(), "SelectFoldersBottomSheetFragment");
                } else if (getActivity() instanceof SearchActivity) {
                    new SelectFoldersBottomSheetFragment(Collections.singletonList(mDataModel.getLocalPath()))
                            .showSafely((SearchActivity) getActivity(), "SelectFoldersBottomSheetFragment");
                }
                dismiss();
            });

            llAddToFav.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("add_video_to_favorites",
                        new EasyTracker.EventParamBuilder()
                                .add("source", "three_points")
                                .build());
                if (getParentFragment() instanceof LocalBottomMenuCallback) {
                    ((LocalBottomMenuCallback) getParentFragment()).toggleMyFavorites(mDataModel);
                } else if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) getActivity()).onShare(mDataModel);
                }
                dismiss();
            });

            llShare.setOnClickListener(v -> {
                if (getParentFragment() instanceof LocalBottomMenuCallback) {
                    ((LocalBottomMenuCallback) getParentFragment()).share(localPath);
                } else if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) getActivity()).onRename(localPath);
                }
                dismiss();
            });

            llRename.setOnClickListener(v -> {
                EasyTracker.getInstance().sendEvent("click_rename_downloaded_files", null);

                if (getParentFragment() instanceof LocalBottomMenuCallback) {
                    ((LocalBottomMenuCallback) getParentFragment()).rename(mDataModel);
                } else if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) getActivity()).onDelete(mDataModel);
                }
                dismiss();
            });
        }


        // The confirmation result is registered on the parent fragment or the activity, not on
        // this sheet, because the sheet is dismissed right away while the dialog is still open.
        // The result listener outlives it.
        llDelete.setOnClickListener(v -> {
                    if (getParentFragment() instanceof LocalBottomMenuCallback) {
                        Fragment fragment = getParentFragment();
                        FileOperationHelper.showDeleteDialog(fragment, (requestKey, result) -> {
                            // The flag defaults to false, so a dialog closed without confirming
                            // deletes nothing.
                            boolean deleteConfirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                            if (deleteConfirmed) {
                                ((LocalBottomMenuCallback) fragment).deleteFile(mDataModel);
                            }
                        });
                    } else if (getActivity() instanceof SearchActivity) {
                        FragmentActivity activity = getActivity();
                        FileOperationHelper.showDeleteDialog(activity, (requestKey, result) -> {
                            boolean deleteConfirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                            if (deleteConfirmed) {
                                ((SearchActivity) activity).onAddToFavorite(mDataModel);
                            }
                        });
                    }

                    dismiss();
                }
        );

        // Details are wired only in the list tab, which is also the only tab where the row is
        // visible.
        if (mFragmentType == TAB_LIST) {
            llDetails.setOnClickListener(v -> {
                if (getParentFragment() instanceof LocalBottomMenuCallback) {
                    ((LocalBottomMenuCallback) getParentFragment()).showDetails(mDataModel);
                } else if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) getActivity()).onDetails(mDataModel);
                }
                dismiss();
            });
        }

    }

    private void setFavIcon(ImageView imageView, boolean isFavorite) {
        if (isFavorite) {
            imageView.setImageResource(R.drawable.ic_vector_action_favorite_selected);
        } else {
            imageView.setImageResource(R.drawable.ic_local_fav);
        }
    }

    private void setFavText(TextView textView, boolean isFavorite) {
        if (isFavorite) {
            textView.setText(R.string.remove_from_my_favorites);
        } else {
            textView.setText(R.string.add_to_my_favorites);
        }
    }

    /**
     * The source is chosen by priority: thumbnail URL, then local path, then remote URL. If all
     * three are empty, the model is null and Glide shows the default drawable set below.
     */
    private void loadThumbnail(ImageView imageView, BottomMenuDataModel videoDataModel) {
        if (imageView == null) {
            return;
        }

        String coverThumbnailUriString = null;
        if (!TextUtils.isEmpty(videoDataModel.getThumbnailUrl())) {
            coverThumbnailUriString = videoDataModel.getThumbnailUrl();
        } else if (!TextUtils.isEmpty(videoDataModel.getLocalPath())) {
            coverThumbnailUriString = videoDataModel.getLocalPath();
        } else if (!TextUtils.isEmpty(videoDataModel.getUrl())) {
            coverThumbnailUriString = videoDataModel.getUrl();
        }
        Glide.with(requireContext())
                .load(coverThumbnailUriString)
                .priority(Priority.HIGH)
                .centerCrop()
                .dontAnimate()
                .placeholder(getDefaultThumbnailResId())
                .error(getDefaultThumbnailResId())
                .into(imageView);
    }

    /**
     * A "image/" prefix picks the picture icon, and a type that MimeTypeUtils reports as video
     * picks the video icon. A null or any other type falls back to the unknown icon; for example,
     * "image/png" gives the picture icon.
     */
    public int getDefaultThumbnailResId() {

        String mimeType = mDataModel.getMimeType();
        if (mimeType != null) {
            if (mimeType.startsWith("image/")) {
                return R.drawable.ic_default_picture;
            } else if (MimeTypeUtils.isVideo(mimeType)) {
                return R.drawable.ic_default_video_without_border;
            }
        }
        return R.drawable.ic_default_unknown;
    }

    /**
     * Implemented by the parent fragment; each method receives the item or its path, unchanged
     * from the click that triggered it.
     */
    public interface LocalBottomMenuCallback {

        void moveOutOfVault(@Nullable BottomMenuDataModel videoDataModel);

        void moveIntoVault(@Nullable BottomMenuDataModel videoDataModel);

        void toggleMyFavorites(@Nullable BottomMenuDataModel videoDataModel);

        void share(@Nullable String path);

        void deleteFile(@Nullable BottomMenuDataModel videoDataModel);

        void rename(@Nullable BottomMenuDataModel videoDataModel);

        void showDetails(@Nullable BottomMenuDataModel videoDataModel);

    }
}
