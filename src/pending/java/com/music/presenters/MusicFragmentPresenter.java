/*
 * Queues the view's music requests on a background executor, and expands selected items into track
 * lists. Each public request method first checks that a view is attached and has a context, then
 * builds a task holding this presenter, the view and the call's arguments, and runs it on
 * AppExecutors.BACKGROUND. The static expandAudioList helper chooses its lookup by list type.
 */
package com.music.presenters;

import com.music.presenters.MusicPresenter;
import R9.MusicView;

import Y9.AlbumItem;
import Y9.ArtistItem;
import Y9.AudioItem;
import Y9.PlaylistItem;
import Y9.TrackItem;

import aa.AddAudioListTask;
import app.music.async.AddToPlaylistTask;
import aa.PlayAudioListTask;
import aa.ScanDeviceMusicTask;
import app.music.async.SearchAudioTask;

import android.content.Context;

import androidx.annotation.Nullable;

import app.music.async.AudioListLoader;

import com.music.models.AudioListType;

import java.util.ArrayList;
import java.util.Iterator;

import mb.AppExecutors;
import mb.Logger;

import app.mvp.base.BasePresenter;

import T9.PlaylistRepository;

public class MusicFragmentPresenter extends BasePresenter<MusicView> implements MusicPresenter {
    public static final Logger LOGGER = new Logger("MusicFragmentPresenter");

    @Override
    public final void searchAudio(final String str, final ArrayList arrayList) {
        MusicView musicView = this.view;
        // When the view is detached or has no context, the request is silently dropped: no task is
        // queued and the view gets no callback.
        if (musicView == null || musicView.getContext() == null) {
            return;
        }
        // The query string is passed last, after the item list.
        final SearchAudioTask searchAudioTask = new SearchAudioTask(this, musicView, arrayList, str);
        AppExecutors.BACKGROUND.execute(searchAudioTask);
    }

    @Override
    public final void playAudioList(final ArrayList arrayList, final AudioListType audioListType) {
        MusicView musicView = this.view;
        if (musicView == null || musicView.getContext() == null) {
            return;
        }
        // A fixed 0 is passed as the task's final argument.
        AppExecutors.BACKGROUND.execute(new PlayAudioListTask(this, musicView, arrayList, audioListType, 0));
    }

    @Override
    public final void loadDeviceMusic() {
        MusicView musicView = this.view;
        if (musicView == null || musicView.getContext() == null) {
            return;
        }
        // The context is read here on the calling thread, so the task keeps the context the view
        // had when the request was made.
        final Context context = musicView.getContext();
        AppExecutors.BACKGROUND.execute(new ScanDeviceMusicTask(this, musicView, context));
    }

    @Override
    public final void addToPlaylist(final ArrayList arrayList, final ArrayList arrayList2, final boolean z) {
        MusicView musicView = this.view;
        if (musicView == null || musicView.getContext() == null) {
            return;
        }
        // The boolean goes between the two lists, not at the end as in the method's own
        // parameters.
        AppExecutors.BACKGROUND.execute(new AddToPlaylistTask(this, musicView, arrayList, z, arrayList2));
    }

    @Override
    public final void loadAudioList(@Nullable final ArrayList arrayList, @Nullable final AudioListType audioListType, int i) {
        MusicView musicView = this.view;
        // Unlike the other request methods, this one also drops the call when the list or type is
        // null, as its @Nullable parameters allow.
        if (musicView == null || musicView.getContext() == null || arrayList == null || audioListType == null) {
            return;
        }
        AppExecutors.BACKGROUND.execute(new AddAudioListTask(this, musicView, arrayList, audioListType, i));
    }

    // Expands the given items into the tracks they contain, depending on the list type.
    public static ArrayList expandAudioList(Context context, ArrayList arrayList, AudioListType type) {
        // Results go into a new list, and tracks keep the order of the items that produced them.
        ArrayList arrayList2 = new ArrayList();
        if (type == AudioListType.TRACK) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // Every element must be a TrackItem, or the cast throws ClassCastException.
                arrayList2.add((TrackItem) ((AudioItem) it.next()));
            }
        } else if (type == AudioListType.PLAYLIST) {
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                // Playlists are looked up by the item's id field, not by a playlistId field.
                arrayList2.addAll(PlaylistRepository.getInstance(context).getTracks(((AudioItem) it2.next()).id));
            }
        } else {
            Iterator it3 = arrayList.iterator();
            while (it3.hasNext()) {
                AudioItem audioItem = (AudioItem) it3.next();
                // The id is chosen by the item's runtime class: albumId for AlbumItem, playlistId
                // for PlaylistItem, artistId for ArtistItem, and -1L for any other item.
                arrayList2.addAll(AudioListLoader.loadTracks(context, type,
                        audioItem instanceof AlbumItem ? ((AlbumItem) audioItem).albumId
                        : audioItem instanceof PlaylistItem ? ((PlaylistItem) audioItem).playlistId
                        : audioItem instanceof ArtistItem ? ((ArtistItem) audioItem).artistId : -1L));
            }
        }
        // An empty input list gives an empty result.
        return arrayList2;
    }
}
