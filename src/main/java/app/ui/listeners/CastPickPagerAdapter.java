/*
 * Builds the pages of the cast media picker for a ViewPager2. The constructor fixes a media type,
 * a single-page flag and folder, album and list values. getItemCount and createFragment branch on
 * these same fields, so the page count and the positions handled must stay in step. In single-page
 * mode one fragment is scoped to the chosen folder, album or list, with its arguments passed in a
 * Bundle. Otherwise audio gets five tabs, and video or photo gets two: an all-media grid and a
 * folder list.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.media.MediaType;
import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.CastPickAudioGroupFragment;
import app.ui2.CastPickGridFragment;
import app.ui2.CastPickPhotoFolderFragment;
import app.ui2.DownloadSearchPresenter;
import com.music.models.AudioListType;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

/** Pager 适配器：音频页为「全部 + 相册/歌手/播放列表/文件夹」，视频/照片页为「全部 + 文件夹」 */
public final class CastPickPagerAdapter extends FragmentStateAdapter {

    public final MediaType mediaType;
    /**
     * When true, the pager holds one page scoped by folderId, folderPath, albumKey or the list
     * fields. When false, createFragment reads only mediaType and the position.
     */
    public final boolean singlePage;
    public final long folderId;
    @Nullable public final String folderPath;
    @Nullable public final String albumKey;
    /**
     * A non-null value selects the list-scoped audio page in single-page mode, and its enum name
     * is passed as a string argument.
     */
    @Nullable public final AudioListType listType;
    public final long listId;
    @Nullable public final String listTitle;

    public CastPickPagerAdapter(@NonNull CastMediaPickActivity activity,
                               @NonNull MediaType mediaType,
                               boolean singlePage,
                               long folderId,
                               @Nullable String folderPath,
                               @Nullable String albumKey,
                               @Nullable AudioListType listType,
                               long listId,
                               @Nullable String listTitle) {
        super(activity);
        this.mediaType = mediaType;
        this.singlePage = singlePage;
        this.folderId = folderId;
        this.folderPath = folderPath;
        this.albumKey = albumKey;
        this.listType = listType;
        this.listId = listId;
        this.listTitle = listTitle;
    }

    @Override
    public final int getItemCount() {
        // These counts must match the positions createFragment handles: 1 for a single page, 5 for
        // audio (all, album, artist, playlist, folder) and 2 otherwise (all, folder).
        if (singlePage) return 1;
        if (mediaType == MediaType.AUDIO) return 5;
        return 2;
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        if (singlePage) {
            if (mediaType == MediaType.AUDIO) {
                // A list type takes priority over albumKey: when both are set, only the list
                // arguments are passed and the filter flag is off.
                if (listType != null) {
                    Fragment fragment = new DownloadSearchPresenter();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("cast_pick_audio_use_filter", false);
                    bundle.putString("cast_pick_audio_list_type", listType.name());
                    bundle.putLong("cast_pick_audio_list_id", listId);
                    // A null title or path becomes an empty string, so these keys are set even
                    // when the constructor got null.
                    bundle.putString("cast_pick_audio_list_title", listTitle != null ? listTitle : "");
                    bundle.putString("cast_pick_audio_folder_path", folderPath != null ? folderPath : "");
                    fragment.setArguments(bundle);
                    return fragment;
                }
                Fragment fragment = new DownloadSearchPresenter();
                Bundle bundle = new Bundle();
                // Without a list type, the filter flag is on and the page is narrowed by albumKey,
                // which is sent as an empty string when null.
                bundle.putBoolean("cast_pick_audio_use_filter", true);
                bundle.putString("cast_pick_audio_album_key", albumKey != null ? albumKey : "");
                fragment.setArguments(bundle);
                return fragment;
            }
            if (mediaType == MediaType.VIDEO) {
                Fragment fragment = new AllLocalVideoListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_in_folder", true);
                bundle.putLong("folder_id", folderId);
                // The video folder page reuses listTitle as its folder name, and TextUtils.isEmpty
                // maps both null and "" to an empty string.
                bundle.putString("folder_name", !TextUtils.isEmpty(listTitle) ? listTitle : "");
                bundle.putBoolean("cast_pick_mode", true);
                fragment.setArguments(bundle);
                return fragment;
            }
            // Any other media type in single-page mode, such as photo, gets the grid scoped to
            // folderId and folderPath.
            return CastPickGridFragment.newInstance(mediaType, folderId, folderPath);
        }
        // 音频 5 页
        if (mediaType == MediaType.AUDIO) {
            if (position == 0) {
                Fragment fragment = new DownloadSearchPresenter();
                Bundle bundle = new Bundle();
                bundle.putBoolean("cast_pick_audio_use_filter", false);
                fragment.setArguments(bundle);
                return fragment;
            }
            // Positions 1 to 3 map to the album, artist and playlist groups. Position 4, or any
            // higher value, falls through to the folder group.
            if (position == 1) return CastPickAudioGroupFragment.newInstance(AudioListType.ALBUM);
            if (position == 2) return CastPickAudioGroupFragment.newInstance(AudioListType.ARTIST);
            if (position == 3) return CastPickAudioGroupFragment.newInstance(AudioListType.PLAYLIST);
            return CastPickAudioGroupFragment.newInstance(AudioListType.FOLDER);
        }
        // 视频/照片 2 页：全部 + 文件夹
        if (position == 0) {
            // Position 0 is the unscoped grid, built with folder id -1 and no path.
            return CastPickGridFragment.newInstance(mediaType, -1L, null);
        }
        // Every position other than 0 lands here: photos get their own folder fragment, while
        // video reuses the local folder fragment in cast-pick mode.
        if (mediaType == MediaType.PHOTO) {
            return new CastPickPhotoFolderFragment();
        }
        Fragment fragment = new AllLocalVideoFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("cast_pick_mode", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
