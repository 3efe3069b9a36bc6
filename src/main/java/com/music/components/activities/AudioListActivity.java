/*
 * Shows the tracks of one audio group, either a playlist or another AudioListType, and lets the
 * user play, select and act on them. launch starts the screen after an interstitial and passes the
 * list identity as extras, which onCreate reads into mType, mName, mId and playlistType. onResume
 * asks AudioListPresenter, through presenterHolder, to load the list, and the presenter answers
 * through this class's FileListView methods, which fill AudioListAdapter and show status toasts.
 * While editing, the long-click bar acts on the adapter's selected items and then calls
 * exitEditMode. The play bar mirrors the global player state read from PlaybackLauncher and
 * AudioPlayerHolder.
 */
package com.music.components.activities;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AudioListOptionsListener;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.presenters.AudioListPresenter;
import com.music.view.EditModeTitleBar;
import com.music.view.LongClickBar;
import com.music.view.PlayBar;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.MultiActionClickListener;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter2;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.ui.listeners.SettingsAudioCallbackHandler;
import app.ui.listeners.SettingsClickListener;
import app.ui.listeners.SettingsResultHandler;
import app.ui.listeners.MultiEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.velvotra.director.InterstitialAdController;

import com.welvelix.thvideoplayer.model.PlaySpeed;

import app.logging.Logger2;

import app.dialogs.MoreOptionsFragment;
import app.dialogs.AudioOptionsFragment;

import cache.VideoRecord;

import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;

import app.audio2.MusicUtils;
import app.audio2.PlaybackLauncher;
import app.audio2.TrackSharer;

import app.music.ui.MusicAnalytics;
import app.music.list.AudioListAdapter;
import analytics.EventTracker;
import app.listeners.AudioListClickListener;
import app.listeners.ItemPathMapper;
import app.listeners.CloseOrFolderClickListener;
import app.listeners.AddToPlaylistResultListener;
import app.listeners.MoveSongsCallback;
import app.listeners.EditModeListener;
import app.listeners.AudioListActivityHolder;
import app.audio.view.FileListView;
import app.audio.view.LocalPlaybackController;
import logging.LogUtils;
import app.mvp.PresenterHolder;
import app.presenter.PresenterBinding;
import app.player.config.EqualizerSettings;
import app.util2.AppUtils;
import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(AudioListPresenter.class)
public class AudioListActivity extends ThemedBaseActivity<LocalPlaybackController> implements FileListView {
    public static final Logger2 LOG = new Logger2("AudioListActivity");
    public EditModeTitleBar editModeTitleBar;
    public AudioListAdapter adapter;
    public PlayBar playBar;
    public LongClickBar longClickBar;
    /**
     * Raw playlist_type extra, -1 when absent; it is only compared with 2, 3 and 4 to set the
     * three isPlaylistType flags.
     */
    public int playlistType;
    /**
     * mType and mName choose how refreshList loads: playlists load by mName, every other type by
     * mType and mId. mName may be null, in which case onCreate shows the "others" label instead.
     */
    public AudioListType mType;
    public String mName;
    public boolean isPlaylistType2;
    /**
     * Set once in onCreate and true only for a PLAYLIST with the matching playlistType; together
     * they remove the title-bar buttons, change the adapter mode and enable the empty view in
     * showAudioList.
     */
    public boolean isPlaylistType3;
    public boolean isPlaylistType4;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public TextView infoText;
    public ImageView playButton;
    public ImageView shuffleButton;
    public RecyclerView recyclerView;
    public TitleBar titleBar;
    /**
     * Defaults to -1, the same value onCreate uses when the audio_list_id extra is missing.
     */
    public long mId = -1L;
    /**
     * onResume skips updatePlayBar while this is true, and onBackPressed uses it to leave edit
     * mode instead of closing the screen.
     */
    public boolean isEditMode = false;
    /**
     * Handles the mini player bar, which acts on the global player rather than on this list.
     */
    public final PlayBar.Callback playBarCallback = new PlayBar.Callback() {
        @Override
        public final void onClose() {
            AudioListActivity activity = AudioListActivity.this;
            // Resets through PlaybackLauncher.initPlayer, stores 1x as the play speed, then hides
            // the bar; updatePlayBar shows it again once there is a current track and a queue.
            PlaybackLauncher.initPlayer(activity);
            EqualizerSettings.setAudioPlaySpeed(activity, PlaySpeed.SPEED_1X);
            activity.playBar.setVisibility(View.GONE);
        }

        @Override
        public final void onPlay() {
            // The manager is null when no player exists, and the tap then does nothing; onPause
            // follows the same rule.
            AudioPlayerManager audioPlayer = AudioPlayerHolder.getInstance().manager;
            if (audioPlayer != null) {
                audioPlayer.resumePlayback();
            }
        }

        @Override
        public final void onPause() {
            AudioPlayerManager audioPlayer = AudioPlayerHolder.getInstance().manager;
            if (audioPlayer != null) {
                audioPlayer.pausePlayback();
            }
        }

        @Override
        public final void onPlayingQueue() {
            // The full player opens only when a queue exists, with
            // th_audio_attach_active_audio_session set to true; without a queue the tap is
            // ignored.
            if (PlaybackLauncher.hasQueue()) {
                Context context = AudioListActivity.this;
                Intent intent = new Intent(context, ThAudioPlayActivity.class);
                intent.putExtra("th_audio_attach_active_audio_session", true);
                context.startActivity(intent);
            }
        }

        @Override
        public final void onTrackSelected(VideoRecord track) {
            // With a queue this behaves like onPlayingQueue; without one, the chosen track starts
            // as a one-item list at index 0.
            boolean hasQueue = PlaybackLauncher.hasQueue();
            Context context = AudioListActivity.this;
            if (hasQueue) {
                Intent intent = new Intent(context, ThAudioPlayActivity.class);
                intent.putExtra("th_audio_attach_active_audio_session", true);
                context.startActivity(intent);
                return;
            }
            PlaybackLauncher.playList(context, Collections.singletonList(track), 0);
        }
    };
    /**
     * Each action works on adapter.getSelectedItems(). All of them except onMore call exitEditMode
     * after acting.
     */
    public final LongClickBar.Callback longClickBarCallback = new LongClickBar.Callback() {
        @Override
        public final void onRemoveFromFavorites() {
            AudioListActivity activity = AudioListActivity.this;
            ArrayList<VideoRecord> selectedItems = activity.adapter.getSelectedItems();
            if (selectedItems.isEmpty()) {
                // Every bulk action requires at least one selected item.
                Toast.makeText(activity, R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // Selected records become file paths through ItemPathMapper. deleteAudios gets the
            // list name, those paths and a false flag, and edit mode ends at once without waiting
            // for the presenter's reply.
            List<String> selectedPaths = (List<String>) selectedItems.stream().map(new ItemPathMapper()).collect(Collectors.toList());
            activity.presenterHolder.getPresenter().deleteAudios(activity.mName, selectedPaths, false);
            activity.exitEditMode();
        }

        @Override
        public final void onShare() {
            AudioListActivity activity = AudioListActivity.this;
            if (activity.adapter.getSelectedItems().isEmpty()) {
                Toast.makeText(activity, R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // The selection is read again here rather than kept from the check; nothing changes
            // the adapter between the two reads.
            TrackSharer.shareTracks(activity, activity.adapter.getSelectedItems());
            activity.exitEditMode();
        }

        @Override
        public final void onAddToFavorites() {
            AudioListActivity activity = AudioListActivity.this;
            ArrayList<VideoRecord> selectedItems = activity.adapter.getSelectedItems();
            if (selectedItems.isEmpty()) {
                Toast.makeText(activity, R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> selectedPaths = (List<String>) selectedItems.stream().map(new ItemPathMapper()).collect(Collectors.toList());
            activity.presenterHolder.getPresenter().addToFavorites(selectedPaths);
            activity.exitEditMode();
            // Analytics are logged after edit mode is left, tagged with source long_press.
            MusicAnalytics.logEvent("source", "long_press", EventTracker.getInstance(), "add_to_favorite");
        }

        @Override
        public final void onAddToQueue() {
            AudioListActivity activity = AudioListActivity.this;
            if (activity.adapter.getSelectedItems().isEmpty()) {
                Toast.makeText(activity, R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // The boolean separates add-to-queue (false) from play-next (true, see
            // onPlayNext).
            PlaybackLauncher.enqueue(activity, activity.adapter.getSelectedItems(), false);
            activity.exitEditMode();
        }

        @Override
        public final void onPlayNext() {
            AudioListActivity activity = AudioListActivity.this;
            if (activity.adapter.getSelectedItems().isEmpty()) {
                Toast.makeText(activity, R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
                return;
            }
            PlaybackLauncher.enqueue(activity, activity.adapter.getSelectedItems(), true);
            activity.exitEditMode();
        }

        @Override
        public final void onMore() {
            AudioListActivity activity = AudioListActivity.this;
            if (activity.adapter.getSelectedItems().isEmpty()) {
                Toast.makeText(activity, R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // Unlike the other actions, this one does not call exitEditMode, so edit mode and the
            // selection stay in place while the sheet is open. playlist_name carries mName, which
            // can be null outside playlists.
            boolean inPlaylist = activity.mType == AudioListType.PLAYLIST;
            String playlistName = activity.mName;
            Bundle bundle = new Bundle();
            bundle.putBoolean("in_playlist", inPlaylist);
            bundle.putString("playlist_name", playlistName);
            MoreOptionsFragment fragment = new MoreOptionsFragment();
            fragment.setArguments(bundle);
            fragment.showSafely(activity, "MUMoreOptionsBottomSheetFragment");
        }
    };

    /**
     * The activity starts only inside onFlowFinished, after the I_ExitMusicGroup interstitial flow
     * ends. The extra keys must match those onCreate reads. The Parcelable cast selects the
     * putExtra overload that matches the getParcelableExtra read on the other side.
     */
    public static void launch(@NonNull final FragmentActivity host, @NonNull final String name, final long id, @NonNull final AudioListType type, final boolean isPlayBarVisible, final int playlistType) {
        InterstitialAdController.getInstance().showInterstitial(host, "I_ExitMusicGroup", new InterstitialAdController.Callback() {
            @Override
            public final void onFlowFinished() {
                Intent intent = new Intent(host, AudioListActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("type", (Parcelable) type);
                intent.putExtra("is_play_bar_visible", isPlayBarVisible);
                intent.putExtra("audio_list_id", id);
                intent.putExtra("playlist_type", playlistType);
                host.startActivity(intent);
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_audio_list);
        AppUtils.setNavigationBarLightByTheme(getWindow());
        Intent intent = getIntent();
        // Calling finish inside onCreate skips onStart and onResume, so refreshList never runs
        // with unset fields.
        if (intent == null) {
            LOG.error("==============> AudioListActivity > onCreate > intent is null, finish", null);
            finish();
            return;
        }
        // The type extra must be present, because the log line below calls mType.name().
        this.mType = (AudioListType) intent.getParcelableExtra("type");
        this.mName = intent.getStringExtra("name");
        this.mId = intent.getLongExtra("audio_list_id", -1L);
        intent.getBooleanExtra("is_play_bar_visible", false);
        this.playlistType = intent.getIntExtra("playlist_type", -1);
        LogUtils.appendAndLog(new StringBuilder("==============> AudioListActivity > onCreate > mType is: ").append(this.mType.name()).append(", mName is: "), this.mName, LOG);
        // Example: PLAYLIST with playlist_type 3 sets only isPlaylistType3. Any non-PLAYLIST type
        // leaves all three false, whatever playlist_type holds.
        this.isPlaylistType2 = this.mType == AudioListType.PLAYLIST && this.playlistType == 2;
        this.isPlaylistType3 = this.mType == AudioListType.PLAYLIST && this.playlistType == 3;
        this.isPlaylistType4 = this.mType == AudioListType.PLAYLIST && this.playlistType == 4;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_audio_list);
        this.recyclerView = recyclerView;
        FastScrollerBuilder fastScrollHelper = new FastScrollerBuilder(recyclerView);
        Drawable drawable = getDrawable(R.drawable.bg_fast_scroll_handle);
        // Fails early if the thumb drawable cannot be loaded. The scrollbar is then set to always
        // show.
        Objects.requireNonNull(drawable);
        fastScrollHelper.setThumbDrawable(drawable);
        fastScrollHelper.setShouldShowScrollBar(() -> true);
        fastScrollHelper.build();
        this.titleBar = (TitleBar) findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        EditModeTitleBar editModeTitleBar = (EditModeTitleBar) findViewById(R.id.edit_mode_title_bar);
        this.editModeTitleBar = editModeTitleBar;
        editModeTitleBar.setListener(new EditModeListener(this));
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        this.infoText = (TextView) findViewById(R.id.tv_info);
        this.playButton = (ImageView) findViewById(R.id.iv_play);
        this.shuffleButton = (ImageView) findViewById(R.id.iv_shuffle);
        this.playButton.setOnClickListener(new AudioListClickListener(this, 0));
        this.shuffleButton.setOnClickListener(new MultiActionClickListener(this, 2));
        ImageView thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        this.loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        this.playBar = (PlayBar) findViewById(R.id.play_bar);
        // The bar is brought up to date before its callback is attached, so it reflects the
        // current player state from the first frame.
        updatePlayBar();
        this.playBar.setCallback(this.playBarCallback);
        this.longClickBar = (LongClickBar) findViewById(R.id.long_click_bar);
        this.longClickBar.setCallback(this.longClickBarCallback);
        // Favorites are recognised only by name: mName must equal the localized mu_my_favorites
        // string for the long-click bar to switch to its in-favorites mode.
        if (this.mType == AudioListType.PLAYLIST && this.mName.equals(getString(R.string.mu_my_favorites))) {
            this.longClickBar.setInFavorites(true);
        }
        // Shows the zero-songs form until showAudioList or showFiles supplies the real count.
        this.infoText.setText(getResources().getQuantityString(R.plurals.mu_songs, 0, 0));
        String displayName = this.mName;
        // Only the displayed text falls back to "others"; mName itself stays null for loading.
        if (displayName == null) {
            displayName = getString(R.string.others);
        }
        nameText.setText(displayName);
        MusicUtils.loadListCover(this, this.mType, this.mId, this.mName, null, this.playlistType, thumbnail);
        ArrayList<TitleBar.TitleButtonInfo> views = new ArrayList<>();
        // Special playlists (types 2, 3 and 4) get neither the add nor the sort button
        final int showActions = (this.isPlaylistType2 || this.isPlaylistType3 || this.isPlaylistType4) ? 0 : 1;
        // Example: a PLAYLIST whose playlist_type is none of 2, 3 or 4 gets add and then sort; a
        // non-playlist list gets only sort.
        if (this.mType == AudioListType.PLAYLIST && showActions != 0) {
            TitleBar.TitleButtonInfo addConfig = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.mu_icon_add), new TitleBar.NameResHolder(getString(R.string.add)), new SettingsAudioCallbackHandler(this));
            addConfig.useColorFilter = true;
            addConfig.colorFilterRes = R.color.text_common_color_first;
            views.add(addConfig);
        }
        if (showActions != 0) {
            TitleBar.TitleButtonInfo sortConfig = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.mu_icon_sort), new TitleBar.NameResHolder(getString(R.string.sort)), new SettingsClickListener(this));
            sortConfig.useColorFilter = true;
            sortConfig.colorFilterRes = R.color.text_common_color_first;
            views.add(sortConfig);
        }
        TitleBar.Configure titleConfig = this.titleBar.getConfigure();
        // The configuration is reset before rebuilding, and the button count comes from
        // views.size(), so it always matches the items added.
        titleConfig.reset();
        titleConfig.setElevation(0.0f);
        titleConfig.showBackButton(R.drawable.mu_icon_back, new CloseOrFolderClickListener(this, 0));
        titleConfig.setViewButtons(views);
        titleConfig.setRightButtonCount(TitleBar.TitleMode.View, views.size());
        titleConfig.setTitleTextColor(getColor(R.color.text_common_color_first));
        titleConfig.apply();
        // The second flag marks a special playlist and the third marks the most-played playlist,
        // which is again recognised by comparing mName with a localized string.
        this.adapter = new AudioListAdapter(this, this.isPlaylistType2 || this.isPlaylistType3 || this.isPlaylistType4, this.mType == AudioListType.PLAYLIST && getString(R.string.mu_most_played).equals(this.mName));
        AudioListActivityHolder audioListActivityHolder = new AudioListActivityHolder(this);
        AudioListAdapter audioListAdapter = this.adapter;
        // Row events from the adapter go to AudioListActivityHolder through this field.
        audioListAdapter.listener = audioListActivityHolder;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(audioListAdapter);
        // Each listener is tied to this activity's lifecycle, so results arrive only while it is
        // at least started, and the listeners are removed on destroy.
        getSupportFragmentManager().setFragmentResultListener("audio_options", this, new AudioListOptionsListener(this));
        getSupportFragmentManager().setFragmentResultListener("result_delete_confirmation", this, new SettingsResultHandler(this));
        getSupportFragmentManager().setFragmentResultListener("text_input", this, new MultiCallbackAdapter2(this));
        getSupportFragmentManager().setFragmentResultListener("more_options", this, new MultiEventHandler(this));
        getSupportFragmentManager().setFragmentResultListener("add_to_playlist", this, new AddToPlaylistResultListener(this));
        // A new sort order was chosen: the list loads again in that order.
        getSupportFragmentManager().setFragmentResultListener("sort", this, (requestKey, result) -> refreshList());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onCreate loads nothing, so the first load happens here. Reloading on every resume also
        // picks up changes made in other screens, such as the player. In edit mode the play bar
        // stays hidden; exitEditMode brings it back.
        refreshList();
        if (!this.isEditMode) {
            updatePlayBar();
        }
    }

    /**
     * PLAYLIST lists load by name, and all other types load by type and id. The presenter answers
     * through the view methods below.
     */
    public final void refreshList() {
        if (this.mType == AudioListType.PLAYLIST) {
            this.presenterHolder.getPresenter().loadPlaylist(this.mName);
        } else {
            this.presenterHolder.getPresenter().loadAudioList(this.mType, this.mId);
        }
    }

    /**
     * Swaps the title bars back, resets the select icon to its unselected form, clears the
     * selection, restores the play bar through updatePlayBar (it stays hidden when nothing is
     * queued) and shows play and shuffle again.
     */
    public final void exitEditMode() {
        this.titleBar.setVisibility(View.VISIBLE);
        this.editModeTitleBar.setVisibility(View.GONE);
        this.editModeTitleBar.setIconResId(R.drawable.mu_icon_select);
        this.isEditMode = false;
        AudioListAdapter audioListAdapter = this.adapter;
        audioListAdapter.selectMode = false;
        ArrayList<VideoRecord> items = audioListAdapter.items;
        int size = items.size();
        // Clears the flag on every loaded item, so no row stays marked once edit mode ends.
        for (int i = 0; i < size; i++) {
            items.get(i).flagged = false;
        }
        audioListAdapter.notifyDataSetChanged();
        audioListAdapter.notifyDataSetChanged();
        this.longClickBar.setVisibility(View.GONE);
        updatePlayBar();
        this.playButton.setVisibility(View.VISIBLE);
        this.shuffleButton.setVisibility(View.VISIBLE);
    }

    /**
     * Example: 5 of 5 selected shows mu_icon_select_h and 4 of 5 shows mu_icon_select. 0 of 0 also
     * counts as all selected.
     */
    public final void updateSelectedCount(int selected, int total) {
        this.editModeTitleBar.setTitleText(getString(R.string.selected_count, new Object[]{Integer.valueOf(selected)}));
        if (selected == total) {
            this.editModeTitleBar.setIconResId(R.drawable.mu_icon_select_h);
        } else {
            this.editModeTitleBar.setIconResId(R.drawable.mu_icon_select);
        }
    }

    /**
     * The bar is hidden when there is no current track or no queue. Otherwise exactly one of the
     * play and pause buttons is visible, matching isPlaying.
     */
    public final void updatePlayBar() {
        VideoRecord currentTrack = PlaybackLauncher.getCurrentTrack();
        if (currentTrack == null || !PlaybackLauncher.hasQueue()) {
            this.playBar.setVisibility(View.GONE);
            return;
        }
        this.playBar.setTrack(currentTrack);
        this.playBar.setVisibility(View.VISIBLE);
        if (PlaybackLauncher.isPlaying()) {
            this.playBar.pauseButton.setVisibility(View.VISIBLE);
            this.playBar.playButton.setVisibility(View.GONE);
        } else {
            this.playBar.playButton.setVisibility(View.VISIBLE);
            this.playBar.pauseButton.setVisibility(View.GONE);
        }
        AudioPlayerManager audioPlayer = AudioPlayerHolder.getInstance().manager;
        // Progress is the player's position cast to int, or 0 when no player manager exists.
        this.playBar.progressBar.setProgress((int) (audioPlayer != null ? audioPlayer.getPosition() : 0L));
    }

    @Override
    public final Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    public final void showFiles(@NonNull ArrayList<VideoRecord> files) {
        // Hands the received list object itself to the adapter. Unlike showAudioList, this does
        // not hide the loading layout or toggle the empty view.
        this.recyclerView.setVisibility(View.VISIBLE);
        this.infoText.setText(getResources().getQuantityString(R.plurals.mu_songs, files.size(), Integer.valueOf(files.size())));
        AudioListAdapter audioListAdapter = this.adapter;
        audioListAdapter.items = files;
        audioListAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void showAudioList(@NonNull ArrayList<VideoRecord> tracks) {
        // The plural form follows the count; for example 1 track selects the singular string with
        // 1 filled in.
        this.infoText.setText(getResources().getQuantityString(R.plurals.mu_songs, tracks.size(), Integer.valueOf(tracks.size())));
        AudioListAdapter audioListAdapter = this.adapter;
        audioListAdapter.items = tracks;
        audioListAdapter.notifyDataSetChanged();
        this.recyclerView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        // Only the three special playlists switch to the empty layout; any other empty list shows
        // an empty RecyclerView.
        if (this.isPlaylistType2 || this.isPlaylistType3 || this.isPlaylistType4) {
            if (tracks.isEmpty()) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.emptyLayout.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoadStart() {
        // Shows the rename_failure message and nothing else.
        Toast.makeText(this, R.string.rename_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void setRefreshing(boolean isPlaying) {
        // Shows rename_success. When isPlaying is true it also loads the current track into the
        // play bar again; the null check covers a bar that was never found.
        Toast.makeText(this, R.string.rename_success, Toast.LENGTH_SHORT).show();
        PlayBar bar = this.playBar;
        if (bar != null && isPlaying) {
            bar.setTrack(PlaybackLauncher.getCurrentTrack());
        }
    }

    @Override
    public final void onDownloadInfo(String path, String title, boolean isFavorite, int position, String subtitle) {
        // Builds the option sheet for one track in a fixed order. isFavorite decides whether it
        // shows remove-from-favorites or add-to-favorites. Counting them, a user playlist gets 9
        // options and any other list 8, because only user playlists get REMOVE.
        ArrayList<AudioOption> options = new ArrayList<>();
        options.add(AudioOption.PLAY_NEXT);
        options.add(AudioOption.ADD_TO_QUEUE);
        options.add(isFavorite ? AudioOption.REMOVE_FROM_FAVORITES : AudioOption.ADD_TO_FAVORITES);
        options.add(AudioOption.ADD_TO_PLAYLIST);
        options.add(AudioOption.SHARE);
        options.add(AudioOption.RENAME);
        // Built-in playlists do not offer removing a song from them
        if (this.mType == AudioListType.PLAYLIST
                && !getString(R.string.mu_my_favorites).equals(this.mName)
                && !getString(R.string.mu_most_played).equals(this.mName)
                && !getString(R.string.mu_newly_added).equals(this.mName)) {
            options.add(AudioOption.REMOVE);
        }
        options.add(AudioOption.DELETE);
        options.add(AudioOption.DETAIL);
        // The sheet gets id 0, type TRACK and the row position, along with the path, title and
        // subtitle passed in.
        AudioOptionsFragment.newInstance(options, 0L, path, title, subtitle, AudioListType.TRACK, position).showSafely(this, "AudioOptionsBottomSheetFragment");
    }

    @Override
    public final void setLoading(boolean deletedCurrent) {
        // Shows the deleted message, leaves edit mode and reloads. If deletedCurrent is true and
        // no queue is left afterwards, the player is reset the same way the play bar's close
        // button resets it.
        Toast.makeText(this, R.string.deleted, Toast.LENGTH_SHORT).show();
        exitEditMode();
        refreshList();
        if (deletedCurrent && !PlaybackLauncher.hasQueue()) {
            PlaybackLauncher.initPlayer(this);
        }
    }

    @Override
    public final void onRetry() {
        // Shows the removed-from-favorites message, then reloads the list.
        Toast.makeText(this, R.string.mu_removed_from_favorites, Toast.LENGTH_SHORT).show();
        refreshList();
    }

    @Override
    public final void dismiss() {
        // Only shows the added-to-favorites message; the list is not reloaded.
        Toast.makeText(this, R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRemovedFromPlaylist() {
        // Shows a removal message, leaves edit mode, then reloads.
        Toast.makeText(this, R.string.mu_removed_successfully, Toast.LENGTH_SHORT).show();
        exitEditMode();
        refreshList();
    }

    @Override
    public final void reloadPlaylist() {
        // Always loads by name as a playlist, whatever mType is, unlike refreshList.
        this.presenterHolder.getPresenter().loadPlaylist(this.mName);
    }

    /**
     * Queues the list as shown, starting at the tapped item. The adapter's items are copied, so
     * later changes to the adapter list do not alter this queue.
     */
    public final void playAudio(VideoRecord item) {
        if (item == null) {
            return;
        }
        ArrayList<VideoRecord> currentList = this.adapter != null && this.adapter.items != null ? new ArrayList<>(this.adapter.items) : new ArrayList<>();
        // indexOf compares with equals. Example: items [A, B, C] and tap B gives [A, B, C] at
        // index 1; an item not in the list gives [item] at index 0.
        int index = currentList.indexOf(item);
        if (index < 0) {
            currentList.clear();
            currentList.add(item);
            index = 0;
        }
        int safeIndex = index;
        // The list and index go to MoveSongsCallback, which serves as the callback of the
        // I_EnterMusicPlay interstitial.
        InterstitialAdController.getInstance().showInterstitial(this, "I_EnterMusicPlay", new MoveSongsCallback(this, currentList, safeIndex));
    }

    @Override
    public final void onBackPressed() {
        // In edit mode, back only leaves edit mode and keeps the screen open.
        if (this.isEditMode) {
            exitEditMode();
            this.isEditMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final int getDecorFlags() {
        return 15;
    }

    @Override
    @Nullable
    public final View getContentView2() {
        // Returns the layout's root view, or null if the layout has none.
        return findViewById(com.ironsource.adqualitysdk.sdk.R.id.root_view);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and non-null data is handled. "path_list"
        // holds the picked file paths to add to this playlist.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing path_list is ignored. Adding to the favorites playlist, recognised by its
            // localized name, also logs an analytics event.
            ArrayList<String> paths = data.getStringArrayListExtra("path_list");
            if (paths != null) {
                LOG.debug("==============> AudioListActivity > onActivityResult > path list size is: " + paths.size());
                this.presenterHolder.getPresenter().addToPlaylist(this.mName, paths);
                if (getString(R.string.mu_my_favorites).equals(this.mName)) {
                    MusicAnalytics.logEvent("source", "favorite_playlist", EventTracker.getInstance(), "add_to_favorite");
                }
            }
        }
    }
}
