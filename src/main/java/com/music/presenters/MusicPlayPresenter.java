/*
 * Runs favorites, playlist and shared-track work for the play screen off the main thread and
 * reports results to the attached view. Each method follows the same order: read the current view
 * and stop if it or its context is null, do the work on a new ThThread, then post to the main
 * thread, where the view is read again from the presenter and the callback is skipped if it has
 * become null. The favorites list is addressed by its localized name string.
 */
package com.music.presenters;

import android.net.Uri;

import com.music.R;
import com.music.contracts.MusicPlayContract;
import com.music.controllers.PlaylistController;
import com.music.models.MUTrack;
import com.music.utils.MediaStoreHelper;
import com.music.utils.MusicUtils;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import app.mvp.base.BasePresenter;
import com.welvelix.common.util.MediaStoreUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicPlayPresenter extends BasePresenter<MusicPlayContract.V> implements MusicPlayContract.P {

    private static final ThLog gDebug = ThLog.createCommonLogger(MusicPlayPresenter.class.getSimpleName());

    /**
     * Removes a single track uri from the favorites playlist; onRemovedFromFav fires only if a
     * view is still attached when the removal returns.
     */
    @Override
    public void removeFromFav(String uri) {
        MusicPlayContract.V view = this.view;
        if(view == null || view.getContext() == null) {
            return;
        }

        // Keeping the presenter rather than the captured view lets the main-thread callback notice
        // a view that detached while the background work ran.
        MusicPlayPresenter presenter = this;
        new ThThread(() -> {
            PlaylistController.getInstance(view.getContext()).removeFromPlaylist(view.getContext(), Collections.singletonList(uri), view.getContext().getString(R.string.mu_my_favorites));

            AppContext.runOnMainUiThread(() -> {
                MusicPlayContract.V view1 = presenter.view;
                if (view1 == null || view1.getContext() == null) {
                    return;
                }

                view1.onRemovedFromFav();
            });
        }).start();
    }

    /**
     * The membership answer computed on the worker thread is carried into the main-thread callback
     * as an effectively final local.
     */
    @Override
    public void checkFav(String uri) {
        MusicPlayContract.V view = this.view;
        if(view == null || view.getContext() == null) {
            return;
        }

        MusicPlayPresenter presenter = this;
        new ThThread(() -> {
            boolean isFav = PlaylistController.getInstance(view.getContext()).isInPlaylist(view.getContext(), uri, view.getContext().getString(R.string.mu_my_favorites));

            AppContext.runOnMainUiThread(() -> {
                MusicPlayContract.V view1 = presenter.view;
                if (view1 == null || view1.getContext() == null) {
                    return;
                }

                view1.onCheckFavCompleted(isFav);
            });
        }).start();
    }

    /**
     * showTips only controls the onAddedToPlaylist callback; the tracks are added to the named
     * playlist either way.
     */
    @Override
    public void addToPlaylist(List<String> tracks, String playlistName, boolean showTips) {
        MusicPlayContract.V view = this.view;
        if(view == null || view.getContext() == null) {
            return;
        }

        MusicPlayPresenter presenter = this;
        new ThThread(() -> {
            PlaylistController.getInstance(view.getContext()).addToPlaylist(view.getContext(), tracks, playlistName);

            AppContext.runOnMainUiThread(() -> {
                MusicPlayContract.V view1 = presenter.view;
                if (view1 == null || view1.getContext() == null) {
                    return;
                }

                if (showTips) {
                    view1.onAddedToPlaylist(playlistName);
                }
            });
        }).start();
    }

    /**
     * Turns shared uris into tracks: each uri is resolved to a file path, the paths are matched to
     * MediaStore ids and loaded as tracks, and when that lookup gives nothing, tracks are built
     * straight from the files.
     */
    @Override
    public void loadTrackListByUriList(List<Uri> trackPathUriList) {
        MusicPlayContract.V view = this.view;
        if(view == null || view.getContext() == null) {
            return;
        }

        MusicPlayPresenter presenter = this;
        new ThThread(() -> {
            List<MUTrack> trackList = new ArrayList<>();
            List<String> realPathList = new ArrayList<>();
            for (Uri trackPathUri : trackPathUriList) {
                // A uri rejected by getPath with IllegalArgumentException is logged and skipped,
                // so realPathList may be shorter than the input; an empty input delivers an empty
                // list to the view.
                try {
                    String realPath = MediaStoreUtils.getPath(view.getContext(), trackPathUri);
                    realPathList.add(realPath);
                } catch (IllegalArgumentException e) {
                    gDebug.e(e);
                }
            }

            if (!realPathList.isEmpty()) {
                List<Long> idList = MediaStoreHelper.getMediaStoreIdByPath(view.getContext(), realPathList);
                // If no path maps to an id, trackList stays the empty list created above, which
                // sends control into the file fallback below.
                if (!idList.isEmpty()) {
                    trackList = MediaStoreHelper.getTrackList(view.getContext(), idList);
                }
                // The fallback runs only when the lookup found no tracks at all; if any path
                // matched, unmatched paths are not added. A null from getTrackList skips the
                // fallback and is passed to the view as is.
                if (trackList != null && trackList.isEmpty()) {
                    for (String path : realPathList) {
                        File file = new File(path);
                        if (file.exists()) {
                            //如果从MediaStore里找不到该文件，而该文件确实存在，那么创建一个临时的对象进行支持
                            MUTrack track = new MUTrack();
                            track.setPath(path);
                            track.setTitle(file.getName());
                            track.setDuration((int) MusicUtils.getDurationFromFile(path));
                            track.setArtist(MusicUtils.getArtistFromFile(view.getContext(), path));
                            trackList.add(track);
                        } else {
                            //文件不存在时改用URL解码后的路径
                            try {
                                // The decoded path is used without checking that it exists, for
                                // example a "%20" in the path becomes a space; a decoding failure
                                // is rethrown unchecked on the worker thread.
                                String decodedPath = URLDecoder.decode(path, "UTF-8");
                                file = new File(decodedPath);
                                MUTrack track = new MUTrack();
                                track.setPath(decodedPath);
                                track.setTitle(file.getName());
                                track.setDuration((int) MusicUtils.getDurationFromFile(decodedPath));
                                track.setArtist(MusicUtils.getArtistFromFile(view.getContext(), decodedPath));
                                trackList.add(track);
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }

            // Copied into a final local because the lambda cannot capture trackList, which is
            // reassigned above.
            List<MUTrack> finalTrackList = trackList;
            AppContext.runOnMainUiThread(() -> {
                MusicPlayContract.V view1 = presenter.view;
                if (view1 == null || view1.getContext() == null) {
                    return;
                }

                view1.onSharedAudiosLoaded(finalTrackList);
            });
        }).start();
    }
}
