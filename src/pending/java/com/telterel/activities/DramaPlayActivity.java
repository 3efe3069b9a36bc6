/*
 * Detail player screen for one short play. start puts the ShortPlay into ObjectStore under
 * "temp_short_play", passes a MyShortPlay copy to the history repository on a background task,
 * launches the activity and saves the id as last_play_id. onCreate reads the play back, binds
 * views, fetches details through DetailLoadCallback and asks the presenter to open the detail
 * page; the answer comes back through onDetailPageReady, where the PSSDK fragment is created and
 * added. The first back press shows an exit confirmation dialog built from the lists given to
 * onRecommendationsLoaded, and finish goes through ExitDialogHelper unless skipExitAd is set.
 */
package com.telterel.activities;

import app.ui.listeners.ActivityClickListener;
import shared.ClickListenerB;
import shared.FragmentHelper;
import shared.ShowDialogTask;

import com.welvelix.common.appupdate.ImageLoader;

import app.ui3.ActionClickListener;

import com.welvelix.common.util.StringUtils;

import ads.ExitDialogHelper;

import episodes.EpisodeSelectListener;

import fragments.PlayerFragmentCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.G_2;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;
import com.bytedance.sdk.shortplay.api.ShortPlayFragment;
import com.telterel.model.MyShortPlay;
import com.telterel.presenters.DramaPlayPresenter;
import com.ss.ttvideoengine.Resolution;

import callbacks.DetailPageListener;
import callbacks.DramaAdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import contracts.DramaPlayContract;
import contracts.DramaPlayView;

import analytics.Tracker;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.activity.BaseActivity;
import app.logging.Logger2;
import core.ThreadPool;
import detail.DetailLoadCallback;
import dialogs.DramaDialogFragment;
import dialogs.DramaExitConfirmationDialogFragment;
import executors.CallbackExecutors;
import managers.DataManager;
import managers.HistoryManager;
import mapping.ShortPlayUtils;
import navigation.BackButtonListener;
import repository.FetchDetailTask;
import repository.HistoryRepository;
import repository.ShortPlayRepository;
import tasks.FavoriteTask;
import unlock.UnlockedEpisodes;
import util.DisplayUtils;
import util.ObjectStore;

/**
 * 短剧详情播放页
 */
@PresenterBinding(DramaPlayPresenter.class)
public class DramaPlayActivity extends BaseActivity<DramaPlayContract> implements DramaPlayView {
    /**
     * Static, so every instance sees the source passed to the most recent start call.
     */
    public static String source;
    public static final Logger2 log = new Logger2("DramaPlayActivity");
    public ShortPlayFragment playerFragment;

    public ImageView closeButton;

    public LinearLayout headerLayout;

    public LinearLayout toolbarLayout;

    public ImageView backButton;

    public ImageView favoriteButton;

    public List<Long> episodeIds;

    public List<String> coverUrls;

    public RelativeLayout topBar;

    /**
     * Counts back presses and is never reset here, so only the first press shows the exit dialog.
     */
    public int backPressCount = 0;

    public FrameLayout overlayFrame;

    public LinearLayout episodeButton;

    public TextView episodeText;

    public TextView titleText;

    public TextView episodeCountText;

    public TextView unlockText;

    public LinearLayout bottomLayout;

    public LinearLayout sidebar;

    public ImageView orientationButton;

    public RelativeLayout controlLayout;

    public FrameLayout bottomFrame;

    public TextView priceText;
    public ImageView muteButton;

    public View divider;

    public boolean isFavorite;
    public boolean isLoading = false;

    public boolean isPlaying = false;

    public Resolution[] resolutions;

    public Resolution resolution;

    /**
     * One-based number of the last selected episode, set in onEpisodeSelected.
     */
    public int currentEpisode;

    public ImageView newBadge;

    /**
     * When set, the next finish skips ExitDialogHelper, and finish then clears the flag again.
     */
    public boolean skipExitAd = false;

    public boolean unlockDialogShown;

    public int unlockBatchSize = 2;

    /**
     * i is the zero-based index from the player, and j = i + 1 is the episode number used for the
     * unlock check, the label and the presenter. Example: i = 0 looks up episode 1 in
     * UnlockedEpisodes.byTitle under the play's title. If that episode is not listed,
     * show_unlock_dialog is tracked with the drama id.
     */
    public static void onEpisodeSelected(final DramaPlayActivity dramaPlayActivity, final ShortPlay shortPlay, final int i) {
        dramaPlayActivity.unlockDialogShown = false;
        {
            String str = shortPlay.title;
            int j = i + 1;
            Map<?, ?> map = UnlockedEpisodes.byTitle;
            boolean z = false;
            // A title missing from the map, or mapped to null, counts as not unlocked.
            if (map.containsKey(str)) {
                Set<?> set = (Set<?>) map.get(str);
                if (set != null) {
                    z = set.contains(j);
                }
            }
            if (!z) {
                Tracker tracker = Tracker.getInstance();
                HashMap params = new HashMap();
                params.put("drama_id", shortPlay.id);
                tracker.track("show_unlock_dialog", params);
            }
            String s = StringUtils.append("item selected, index: ", i);
            log.info(s);
            dramaPlayActivity.currentEpisode = j;
            dramaPlayActivity.episodeText.setText(dramaPlayActivity.getString(2131952327, Integer.valueOf(j)));
            // The episode button listener is rebound with this shortPlay on every selection.
            dramaPlayActivity.episodeButton.setOnClickListener(new EpisodeSelectListener(2, dramaPlayActivity, shortPlay));
            Logger2 dialogLog = DramaDialogFragment.log;
            dramaPlayActivity.newBadge.setVisibility(8);
            // The presenter receives the one-based episode number along with the drama id.
            dramaPlayActivity.presenterHolder.getPresenter().onEpisodeChanged(j, shortPlay.id);
        }
    }


    /**
     * Wraps the single id in a list for FavoriteTask and runs it on ThreadPool.executor, so this
     * method returns before that work is done.
     */
    public static void addToFavorites(long drama, Context context, String source) {
        ArrayList<Long> dramaList = new ArrayList<>();
        dramaList.add(drama);
        FavoriteTask task = new FavoriteTask ( dramaList, context, source, 10);
        ThreadPool.executor.execute(task);
    }


    /**
     * 开始
     */
    public static void start(Context context, ShortPlay shortPlay, String source) {
        // A null play is logged and the method returns before source or ObjectStore are touched,
        // so no screen opens.
        if (shortPlay == null) {
            log.error("shortPlay in DramaPlayActivity is null", null);
            return;
        }
        DramaPlayActivity.source = source;
        Intent intent = new Intent(context, DramaPlayActivity.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when starting an activity
        // from a context that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        // Stored before startActivity so onCreate can read it back under the same key. onCreate
        // finishes immediately if it is missing.
        ObjectStore.getInstance().put(shortPlay, "temp_short_play");
        HistoryManager.Holder holder = HistoryManager.instance;
        if (holder != null) {
            // The history entry is a MyShortPlay copy of the ShortPlay's fields, written on a
            // background task independent of the launch below.
            MyShortPlay myShortPlay = new MyShortPlay(shortPlay.id, shortPlay.title, shortPlay.total, shortPlay.progressState, shortPlay.desc, shortPlay.coverImage, shortPlay.language, ShortPlayUtils.getExtra(shortPlay));
            HistoryRepository historyRepository = (HistoryRepository)holder;
            ShowDialogTask task = new ShowDialogTask( 22, historyRepository.store, myShortPlay);
            ThreadPool.executor.execute(task);
        }
        context.startActivity(intent);
        long e2 = shortPlay.id;
        // last_play_id is written to th_drama_shorts_config, the same preferences file that the
        // search history uses.
        SharedPreferences sharedPreferences = context.getSharedPreferences("th_drama_shorts_config", 0);
        SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
        if (editor != null) {
            editor.putLong("last_play_id", e2);
            editor.apply();
        }
    }

    /**
     * The lists come from onRecommendationsLoaded. If that has not run yet, both are passed as
     * null.
     */
    public final void showExitDialog() {
        Object obj = DramaExitConfirmationDialogFragment.log;
        List<String> list = this.coverUrls;
        List<Long> list2 = this.episodeIds;
        DramaExitConfirmationDialogFragment dialog = new DramaExitConfirmationDialogFragment();
        dialog.dismissed = false;
        dialog.coverUrls = list;
        dialog.playIds = list2;
        // showSafely is given the class name as its tag. The callback passed next under
        // "drama_exit_confirmation" receives this activity and the dialog.
        dialog.showSafely(this, "DramaExitConfirmationDialogFragment");
        getSupportFragmentManager().a0("drama_exit_confirmation", this,
                new PlayerFragmentCallback(3, this, dialog));
    }

    @Override
    public final void onUpdateProgressSuccess() {
        log.info( "update play progress success");
    }

    /**
     * true selects one drawable and false the other; nothing else changes.
     */
    public final void updateFavoriteIcon(boolean z) {
        if (z) {
            favoriteButton.setImageResource(2131231357);
        } else {
            favoriteButton.setImageResource(2131231356);
        }
    }

    @Override
    public final void onRecommendationsLoaded(ArrayList arrayList, ArrayList arrayList2) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Each entry must be a String URL. A Glide request with an ImageLoader target and
            // CallbackExecutors.executor is started for each URL before both lists are stored.
            com.bumptech.glide.l_2 request = com.bumptech.glide.c_2.b(this).c(this).q((String) it.next());
            request.Q(new ImageLoader<>(request.D), null, request, CallbackExecutors.executor);
        }
        this.coverUrls = arrayList;
        this.episodeIds = arrayList2;
    }

    @Override
    public final void onDetailPageReady(PSSDK.DetailPageConfig.Builder builder, ShortPlay shortPlay, int i) {
        // The start index is passed through unchanged except 0, which becomes 1. For example, 0
        // gives 1 and 4 gives 4.
        builder.startPlayIndex(i == 0 ? 1 : i);
        DetailPageListener detailPageListener = new DetailPageListener(this, shortPlay);
        // The fragment is kept in playerFragment and then added to its container inside a
        // transaction begun through FragmentHelper.
        this.playerFragment = PSSDK.createDetailFragment(shortPlay, builder.build(), detailPageListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.a_2 beginTransaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
        beginTransaction.c(2131362470, this.playerFragment, null, 1);
        beginTransaction.l(this.playerFragment);
        beginTransaction.f(false);
    }

    @Override
    public final void onUpdateProgressFailed() {
        log.error( "failed to update play progress", null);
    }

    @Override
    public final void finish() {
        log.info("finishing DramaPlayActivity");
        // With skipExitAd set, the flag is cleared and the activity closes at once. Otherwise
        // super.finish runs only when ExitDialogHelper calls onDone, and this also applies to the
        // finish call in onCreate and to the second back press.
        if (skipExitAd) {
            skipExitAd = false;
            super.finish();
        } else {
            ExitDialogHelper.show(
                    this,
                    "I_ExitDramaPlay", new ExitDialogHelper.Callback() {
                        @Override
                        public final void onDone() {
                            DramaPlayActivity.super.finish();
                        }
                    });
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onBackPressed() {
        // Example: the first press makes the count 1 and shows the exit dialog. The second press
        // makes it 2 and calls finish, which still passes through ExitDialogHelper.
        int i = this.backPressCount + 1;
        this.backPressCount = i;
        if (i == 1) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and the two cleared flags are
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION. Together these let the bar
        // colors set next take effect.
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        window.clearFlags(134217728);
        window.setStatusBarColor(getColor(2131099745));
        window.setNavigationBarColor(getColor(2131099745));
        View decorView = window.getDecorView();
        // 0 clears any system UI visibility flags set earlier.
        decorView.setSystemUiVisibility(0);
        ShortPlay shortPlay = (ShortPlay) ObjectStore.getInstance().get("temp_short_play");

        // Without a stored play there is nothing to show, so the screen ends before any layout is
        // set.
        if (shortPlay == null) {
            log.error( "shortPlay in onCreate is null, return", null);
            finish();
            return;
        }
        setContentView(2131558450);
        headerLayout = (LinearLayout) findViewById ( 2131363128);  //顶部
        closeButton = (ImageView) findViewById ( 2131362963);                            //关闭

        favoriteButton = (ImageView) findViewById ( 2131362989);   //心
        toolbarLayout = (LinearLayout) findViewById ( 2131363106);   //顶部
        backButton = (ImageView) findViewById ( 2131363041);            //回退
        newBadge = (ImageView) findViewById ( 2131363022);                 //new
        topBar = (RelativeLayout) findViewById ( 2131363675);  //第二顶部
        overlayFrame = (FrameLayout) findViewById ( 2131362433);   //detailsFragment
        episodeButton = (LinearLayout) findViewById ( 2131363104);     //第一集
        episodeText = (TextView) findViewById ( 2131364233);                     //第一集
        titleText = (TextView) findViewById ( 2131364015);                                //名称
        episodeCountText = (TextView) findViewById ( 2131364014);                   //集数
        unlockText = (TextView) findViewById ( 2131364186);             //已全部解锁

        bottomLayout = (LinearLayout) findViewById ( 2131363164);        //底部
        sidebar = (LinearLayout) findViewById ( 2131363181);
        controlLayout = (RelativeLayout) findViewById ( 2131363728);  //contain6
        orientationButton = (ImageView) findViewById ( 2131363053);                        //横竖
        bottomFrame = (FrameLayout) findViewById ( 2131362463);       //unlockEpisodesFragment
        priceText = (TextView) findViewById ( 2131364243);                        //5金币
        muteButton = (ImageView) findViewById ( 2131363054);        //静音

        divider = findViewById ( 2131364262);

        titleText.setText( shortPlay.title);
        episodeCountText.setText(getString(2131953371, Integer.valueOf(shortPlay.total)));
        unlockText.setOnClickListener(new ActivityClickListener(this, 26));
        findViewById(2131363137).setOnClickListener(new ClickListenerB(this, 26));
        backButton.setOnClickListener(new BackButtonListener( this, 3));
        closeButton.setOnClickListener(new ActionClickListener( this, 25));

        // When DataManager.instance is null no detail fetch starts. Otherwise the holder must be a
        // ShortPlayRepository for the cast to succeed.
        DataManager.Holder holder = DataManager.instance;
        if (holder != null) {
            long e2 = shortPlay.id;
            ShortPlayRepository shortPlayRepository = (ShortPlayRepository) holder;
            DetailLoadCallback detailLoadCallback = new DetailLoadCallback( this, shortPlay, shortPlayRepository, 5);
            FetchDetailTask task = new FetchDetailTask( shortPlayRepository.store, e2, detailLoadCallback);
            ThreadPool.executor.execute(task);
        }
        PSSDK.DetailPageConfig.Builder builder = new PSSDK.DetailPageConfig.Builder();
        PSSDK.DetailPageConfig.Builder builder1 = builder.adCustomProvider(new DramaAdProvider()).hideLeftTopCloseAndTitle(true, null).enableAutoPlayNext(true).displayTextVisibility(2, false).displayTextVisibility(3, false).displayTextColor(2, getColor(2131100918)).displayTextSize(2, 20);
        float f = DisplayUtils.getScreenSize( this).x;
        // The display mode depends on the screen's height-to-width ratio: above 1.5 it is 2,
        // otherwise 0. Example: 1080 by 2340 gives about 2.17 and mode 2, while 1080 by 1440 gives
        // 1.33 and mode 0.
        builder1.setVideoDisplayMode(DisplayUtils.getScreenSize( this).y / f > 1.5f ? 2 : 0);
        // The presenter's answer comes back through onDetailPageReady, which builds the player
        // fragment.
        presenterHolder.getPresenter().openDetailPage(builder, shortPlay, shortPlay.id);
        getSupportFragmentManager().a0(
                "drama_details", this, new G_2() {
                    @Override
                    public final void n(@NonNull Bundle bundle, @NonNull String str) {
                        // Only the "drama_details" key is handled. is_favorite updates both the
                        // icon and isFavorite, and a missing key reads as false.
                        if (str.equals("drama_details")) {
                            boolean z = bundle.getBoolean("is_favorite");
                            Logger2 logger = log;
                            updateFavoriteIcon(z);
                            isFavorite = z;
                        }
                    }
                });
        // Recommendations come back through onRecommendationsLoaded and supply the lists for the
        // exit dialog.
        presenterHolder.getPresenter().preloadRecommendations();
    }
}
