/*
 * Marks or unmarks one media item as a favorite on the thread that runs it, then posts a toast
 * runnable that also runs the callback on the UI thread. Audio items are added to or removed from
 * the mu_my_favorites playlist and end with MyFavoriteAddedToast. Other items are tracked as an
 * analytics event, given a resolved id, written to or deleted from the my_favorites table, and end
 * with FavoriteAddedToast.
 */
package app.handler;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.audio.PlaylistManager;
import app.database.MyFavoritesDao;
import app.database.VaultFileDao;
import app.download.callback.MyFavoritesController;
import app.download.callback.VaultFileShareHelper;
import app.util2.FileUtils;

import analytics.EventTracker;

import com.selsarel.main.model.MyFavoritesInfo;

import app.media3.MediaQuery;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import com.welvelix.thvideoplayer.model.MediaItemData;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.AppContext;

import app.media.MediaItem;

public final class SetFavoriteTask implements Runnable {
    public final Runnable callback;
    public final Context context;
    public final MediaItemData item;
    public final boolean add;
    public final AppInitDelegate.PlayerLaunchHandler holder;

    public SetFavoriteTask(AppInitDelegate.PlayerLaunchHandler holder, MediaItemData item, Context context, boolean add, Runnable callback) {
        this.holder = holder;
        this.item = item;
        this.context = context;
        this.add = add;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final AppInitDelegate outer = this.holder.outer;
        final MediaItemData video = this.item;
        final String string = this.holder.resolvePath(video);
        // With no path, nothing is written and no callback or toast runs.
        if (TextUtils.isEmpty(string)) {
            AppInitDelegate.LOG.error("Path is null, failed to set favorite.", null);
            return;
        }
        // Past the guard above, the path is non-empty, so the audio test below decides the branch.
        final boolean empty = TextUtils.isEmpty(string);
        final Context context = this.context;
        final boolean fav = this.add;
        final Runnable runnable = this.callback;
        audioCheck: {
            if (!empty) {
                // The item is treated as audio if isAudio() says so, or if the path's MIME type
                // starts with audio/; anything else falls through to the video table.
                if (!video.isAudio()) {
                    if (TextUtils.isEmpty(string)) {
                        break audioCheck;
                    }
                    final String mimeType = FileUtils.getMimeType(string);
                    if (mimeType == null || !mimeType.startsWith("audio/")) {
                        break audioCheck;
                    }
                }
                final String string2 = context.getString(R.string.mu_my_favorites);
                if (fav) {
                    PlaylistManager.getInstance(context).addAudiosToPlaylist(context, Collections.singletonList(string), string2);
                }
                else {
                    // addAudioIds removes the paths from the named playlist.
                    PlaylistManager.getInstance(context).addAudioIds(context, Collections.singletonList(string), string2);
                }
                // Returning here keeps audio items out of the analytics event and the my_favorites
                // table.
                AppContext.runOnUiThread(new MyFavoriteAddedToast(this.holder, runnable, fav));
                return;
            }
        }
        final BaseBundle extraJsonStr = video.getExtraBundle();
        // A null extras bundle counts as not in the vault.
        final boolean inVault = extraJsonStr != null && extraJsonStr.getBoolean("is_in_vault", false);
        final EventTracker instance = EventTracker.getInstance();
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        String source;
        if (inVault) {
            source = "vault";
        }
        else {
            source = "default";
        }
        hashMap.put("from", source);
        // The event is tracked for both adding and removing, with from set to vault or default.
        instance.trackEvent("add_video_to_favorites", hashMap);
        // The id follows the same order as the batch task: the media store record id, else the
        // item's id if -1, else a path hash if 0.
        final MediaItem.VideoItem videoRecord = MediaQuery.queryVideoInfoByPath(context, string);
        long n;
        if (videoRecord == null) {
            n = -1L;
        }
        else {
            n = videoRecord.id;
        }
        if (n == -1L) {
            n = video.getId();
        }
        if (n == 0L) {
            n = MediaQuery.hashToLong(string);
        }
        if (fav) {
            final MyFavoritesController controller = MyFavoritesController.getInstance();
            final Context outerContext = outer.context;
            controller.getClass();
            final MyFavoritesDao myFavoritesDao = new MyFavoritesDao(outerContext);
            final MyFavoritesInfo obj = new MyFavoritesInfo();
            final File file = new File(string);
            obj.mediaStoreOrVaultId = n;
            obj.path = string;
            String e;
            // Vault items take their name from the VaultFileDao record for this path; other items
            // use the file name.
            if (inVault) {
                VaultFileShareHelper.getInstance().getClass();
                e = new VaultFileDao(outerContext).getByPath(string).name;
            }
            else {
                e = file.getName();
            }
            obj.name = e;
            obj.size = file.length();
            obj.addTime = System.currentTimeMillis();
            obj.isInVault = (inVault ? 1 : 0);
            // SQLiteDatabase.insert returns -1 on failure, which is only logged; the toast and
            // callback still follow.
            if (myFavoritesDao.database.getWritableDatabase().insert("my_favorites", (String)null, MyFavoritesDao.toContentValues(obj)) == -1L) {
                MyFavoritesController.log.error("add to favorites failed", null);
            }
        }
        else {
            final MyFavoritesController controller = MyFavoritesController.getInstance();
            final Context outerContext = outer.context;
            controller.getClass();
            // Removal deletes by path, so the resolved id above goes unused on this branch.
            MyFavoritesController.deleteFavorite(outerContext, string);
        }
        AppContext.runOnUiThread(new FavoriteAddedToast(this.holder, runnable, fav));
    }
}
