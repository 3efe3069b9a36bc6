/*
 * Runs a daily news brief screen: it shows bundled placeholder news and topics from app assets
 * right away, queues a background load, and fills a hero item, top stories, a topics guide, unread
 * items and recommended sources. Binding a non-empty news list also turns each item into a spoken
 * text segment and hands the segments to a text-to-speech helper; main-thread runnables collect
 * the resulting audio chunk files and play them through ExoPlayer as a playlist. A progress loop,
 * a floating play control and a media notification reflect the player's state. The shared integer
 * requestToken ties each synthesis run to the news list it came from, and stopAndClearAudio bumps
 * it so callbacks from an older run are dropped. Play mode, audio files, last duration and the
 * latest news list are shared between the UI methods, the speech callbacks and the player
 * listener.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;
import com.welvelix.thcommon_newsui.ui.view.NewsVoicePlaybackProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import analytics.EventTracker;
import app.ads8.AdManager;
import app.date.FuidProvider;
import app.explore.ui.HotDailyAdapter;
import app.explore.ui.HotDailyNewsAdapter;
import app.explore.ui.NewsFeedCallback;
import app.explore.ui.NewsSourceRecommendAdapter;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import app.misc.FollowChangedEvent;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlayer;
import news.model.HotTopic;
import news.model.HotTopicsRequest;
import news.model.HotTopicsResponse;
import news.model.NewsListResponse;
import news.model.NewsPageResponse;
import oneplayer.local.web.video.player.downloader.vault.R;
import org.greenrobot.eventbus.ThreadMode;
import app.logging.Logger2;
import tts.SegmentedInitListener;
import tts.TtsHelper;
import ui.decor.DividerItemDecoration;
import newsplayer.NewsPlayerHelper;
import notification.PlayerProgressUtils;
import worker.AsyncTaskPool;

public class HotDailyNewsActivity extends ThinkActivity {
    /**
     * One logger, shared by every instance, for asset parsing failures and player warnings.
     */
    public static final Logger2 logger = new Logger2("HotDailyNewsActivity");
    /**
     * A single Gson instance parses both bundled asset files, the hot topics tree and the news
     * page.
     */
    public static final Gson gson = new Gson();
    @Nullable
    public static List<HotTopic> PLACEHOLDER_HOT_TOPIC_LIST;
    @Nullable
    public static List<NewsInfo> PLACEHOLDER_DAILY_NEWS_LIST;
    @Nullable
    public ExoPlayer exoPlayer;
    @Nullable
    public AppCompatImageView voicePlayButton;
    @Nullable
    public AppCompatTextView voiceDateText;
    @Nullable
    public AppCompatTextView voiceRemainingText;
    @Nullable
    public NewsVoicePlaybackProgressBar voiceProgressBar;
    /**
     * Gates the self-reposting progressUpdater: it is set when playback starts showing and cleared
     * on pause, reset or when the loop finds the player no longer playing.
     */
    public boolean progressRunning;
    /**
     * Fallback duration in milliseconds, used whenever the player reports no positive duration;
     * speakSegments and stopAndClearAudio reset it to zero.
     */
    public long lastDurationMs;
    /**
     * Speech engine wrapper built in onCreate, rebuilt by speakSegments if missing, and released
     * in onDestroy.
     */
    @Nullable
    public TtsHelper ttsHelper;
    @Nullable
    public View rootContent;
    @Nullable
    public LinearLayout floatContainer;
    @Nullable
    public AppCompatImageView floatPlayButton;
    @Nullable
    public ProgressBar floatLoading;
    /**
     * Value of the launch extra naming where the brief was opened from; it is attached to the
     * enter event and copied into the notification's reopen intent.
     */
    @Nullable
    public String briefSource;
    /**
     * Used only to ask, on newer platform levels, whether full-screen intents are allowed.
     */
    @Nullable
    public NotificationManager notificationManager;
    /**
     * Each pending request handle is canceled and cleared in onDestroy; prefetchTask holds the hot
     * topics request started from bindHotDailyData.
     */
    @Nullable
    public RequestCall loadTask;
    @Nullable
    public RequestCall refreshTask;
    @Nullable
    public RequestCall prefetchTask;

    public RequestCall sourcesTask;
    @Nullable
    public HotDailyNewsAdapter unreadAdapter;
    /**
     * recommendSources holds the full source list last given to setRecommendSources, and
     * recommendPicked holds the at most four shown from it.
     */
    @NonNull public ArrayList recommendSources = new ArrayList();
    @NonNull public final ArrayList recommendPicked = new ArrayList();
    /**
     * Playback mode: 0 is idle (set by stopAndClearAudio and onDestroy), 1 is set when synthesis
     * starts; only mode 3 shows a real remaining time, while modes 1 and 2 show the loading text.
     */
    public int playMode = 0;
    /**
     * Audio chunk files of the current brief, kept in playlist order; stopAndClearAudio and
     * onDestroy delete each file from disk before clearing the list.
     */
    @NonNull public final ArrayList audioFiles = new ArrayList();
    /**
     * Set by startVoiceBrief to mark that the user asked for playback; stopAndClearAudio clears
     * it.
     */
    public boolean pendingPlay = false;
    /**
     * Guards the automatic speech start in bindHotDailyData so one bound list is synthesized once;
     * stopAndClearAudio resets it, so every fresh bind synthesizes again.
     */
    public boolean topicsLoaded = false;
    /**
     * Generation counter read from speech callbacks on other threads, hence volatile; a callback
     * whose captured value no longer matches is ignored.
     */
    public volatile int requestToken = 0;
    @Nullable public View recommendSection;
    @Nullable public View unreadCard;
    /**
     * Main-thread handler for the progress loop and for the results that speech callbacks post
     * back.
     */
    @NonNull public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the voice UI and reposts itself every 200 ms while the player is playing, so a 10
     * second clip gets about 50 refreshes; it ends itself once playback stops.
     */
    @NonNull public final Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            HotDailyNewsActivity activity = HotDailyNewsActivity.this;
            if (!activity.progressRunning) {
                return;
            }
            activity.refreshVoiceUi();
            ExoPlayer player = activity.exoPlayer;
            if (player != null && player.isPlaying()) {
                activity.mainHandler.postDelayed(this, 200L);
            } else {
                activity.progressRunning = false;
            }

        }
    };
    @NonNull
    public final Timeline.Window playbackListener = new Timeline.Window();
    @Nullable
    public ArrayList latestNews;

    @Nullable
    public HotDailyPlayerCallback notificationCallback;
    public boolean pendingSpeechFlag;
    /**
     * Registered while the activity is constructed, because activity result launchers must be
     * registered before the activity is started.
     */
    public final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HotNewsActivityCallbacks(this));

    /**
     * Counts how many times the voice float has been shown.
     */
    public int floatShowCount;
    // Set once the drag listener is attached to the voice float.
    public boolean touchListenerAttached;
    /**
     * Each flag makes a one-time action happen once per activity instance: the enter event, the
     * enter interstitial, and leaving without the exit interstitial.
     */
    public boolean enterEventSent;
    public boolean enterDialogShown;
    public boolean exitAllowed;
    public boolean hasStartedLoad;

    public boolean restartFlag;

    public HotDailyAdapter guideAdapter;
    public NewsFeedCallback topStoriesAdapter;
    @Nullable public NewsSourceRecommendAdapter sourceAdapter;

    /**
     * Shows the topics guide from the given topics, or from the bundled placeholder topics when
     * the list is empty; the placeholder is parsed on the first empty call and reused afterwards.
     */
    public static void loadHotTopics(HotDailyNewsActivity activity, List<HotTopic> hotTopics) {
        if (hotTopics.isEmpty()) {
            if (PLACEHOLDER_HOT_TOPIC_LIST == null) {
                List<HotTopic> hotTopicsFind;
                try {
                    // The nested try blocks close the reader, then the stream, keeping any close
                    // failure as a suppressed exception on the original error.
                    InputStream inputStream = activity.getAssets().open("hot_topics/local_tree.json");

                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(inputStream, StandardCharsets.UTF_8));

                        try {
                            HotTopicsResponse response = gson.fromJson(reader, HotTopicsResponse.class);
                            // A response counts as usable only with the success code 200000 and
                            // non-null data; anything else caches an empty list.
                            if (response == null || response.getCode() != 200000 || response.getData() == null) {
                                hotTopicsFind = Collections.emptyList();
                            } else {
                                hotTopicsFind = new ArrayList<>(response.getData().getTopics());
                            }


                        } catch (Throwable throwable) {
                            try {
                                reader.close();
                            } catch (Throwable throwable2) {
                                throwable.addSuppressed(throwable2);
                            }

                            throw throwable;
                        }

                        reader.close();
                    } catch (Throwable throwable) {
                        try {
                            inputStream.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }

                        throw throwable;
                    }

                    inputStream.close();
                } catch (Exception ex) {
                    logger.error("load hot topics placeholder failed.", ex);
                    hotTopicsFind = Collections.emptyList();
                }

                PLACEHOLDER_HOT_TOPIC_LIST = hotTopicsFind;
            }

            // A fresh copy is passed so the guide never holds the cached list itself.
            activity.showTopicsGuide(new ArrayList<>(PLACEHOLDER_HOT_TOPIC_LIST));
            return;
        }

        activity.showTopicsGuide(hotTopics);
    }

    @NonNull
    public static SpeechSegments buildSpeechSegments(@Nullable ArrayList latestNews) {
        SpeechSegments segments = new SpeechSegments();
        if (latestNews != null && !latestNews.isEmpty()) {

            for (Object newsObj : latestNews) {
                NewsInfo news = (NewsInfo) newsObj;
                if (news == null) {
                    continue;
                }

                String title = TextUtils.isEmpty(news.getName()) ? "" : news.getName().trim();
                String contentRaw = news.getContentSummary();
                if (TextUtils.isEmpty(contentRaw)) {
                    contentRaw = news.getDescription();
                }


                String content = "";
                if (!TextUtils.isEmpty(contentRaw)) {
                    // If HTML parsing throws, the raw text is read out as is rather than losing
                    // the item.
                    try {
                        content = Html.fromHtml(contentRaw, Html.FROM_HTML_MODE_LEGACY).toString();
                    } catch (Exception ignored) {
                        content = contentRaw;
                    }
                }

                content = content.trim();
                // Example: a name of " Rain " with the summary "<b>Storm ahead</b>" gives the
                // segment "Rain", a blank line and "Storm ahead".
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {

                    StringBuilder segment = new StringBuilder();
                    if (!TextUtils.isEmpty(title)) {
                        segment.append(title);
                    }

                    if (!TextUtils.isEmpty(content)) {
                        if (segment.length() > 0) {
                            segment.append("\n\n");
                        }

                        segment.append(content);
                    }

                    if (segment.length() > 0) {
                        segments.segments.add(segment.toString());
                    }
                }
            }
        }

        return segments;
    }

    @NonNull
    public static ArrayList pickTopStories(@NonNull List<NewsInfo> newsList) {
        if (newsList.size() <= 1) {
            return new ArrayList();
        } else {
            ArrayList stories = new ArrayList(newsList.subList(1, newsList.size()));
            return stories.size() <= 10 ? stories : new ArrayList(stories.subList(0, 10));
        }
    }

    @NonNull
    public static ArrayList excludeDuplicates(@NonNull ArrayList topStories, @NonNull List<NewsInfo> newsList) {
        ArrayList unread = new ArrayList();

        for (int i = 1; i < newsList.size(); ++i) {
            NewsInfo news = newsList.get(i);
            if (news != null) {
                String key = newsKey(news);

                boolean duplicate = false;
                if (key != null) {
                    for (Object storyObj : topStories) {
                        NewsInfo story = (NewsInfo) storyObj;
                        if (key.equals(newsKey(story))) {
                            duplicate = true;
                            break;
                        }
                    }
                }

                if (!duplicate) {
                    unread.add(news);
                }
            }
        }

        return unread;
    }

    @Nullable
    public static String newsKey(@Nullable NewsInfo news) {
        if (news == null) {
            return null;
        } else if (news.getNewsId() > 0) {
            return "id:" + news.getNewsId();
        } else {
            String url = news.getUrl();
            return !TextUtils.isEmpty(url) ? "url:".concat(url) : null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge drawing is turned on before super.onCreate so window setup sees it; the
        // window insets listener below applies the system bar padding to the root view.
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_daily_news);

        // The date is formatted with a US locale so the stored text always uses ASCII digits in
        // year-month-day order.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        FuidProvider.PREFS.putString(this, "for_you_morning_brief_dismissed_date", today);
        this.briefSource = this.getIntent().getStringExtra("extra_daily_brief_source");
        this.notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);


        final View root = this.findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(
                root,
                new HotNewsInsetsListener()
        );

        this.findViewById(R.id.iv_hot_daily_back)
                .setOnClickListener(new HotDailyBackClickListener(this));

        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    // Leaves right away once exitAllowed is set or no exit interstitial is ready;
                    // otherwise the ad callback is given the wrapped leave action.
                    @Override
                    public final void handleOnBackPressed() {
                        final OnBackPressedCallback backCallback = this;
                        HotDailyNewsActivity activity = HotDailyNewsActivity.this;
                        // Leaving: this callback steps aside and the back press is dispatched again.
                        Runnable action = () -> {
                            backCallback.setEnabled(false);
                            activity.getOnBackPressedDispatcher().onBackPressed();
                        };
                        DeferredRunnable runnable = new DeferredRunnable(0, activity, action);

                        if (activity.exitAllowed) {
                            runnable.run();
                            return;
                        }
                        if (AdManager.isInterstitialReady(activity, "I_ExitDailyBrief")) {
                            AdManager.showInterstitial(activity, "I_ExitDailyBrief", new HotDailyAdCallback(activity, runnable));
                            return;
                        }
                        runnable.run();
                    }
                }
        );

        // Warm up the TTS engine with the default rate, pitch and system locale.
        TtsHelper helper = new TtsHelper(this);
        helper.speechRate = 0.9F;
        TextToSpeech rateTts = helper.textToSpeech;
        if (rateTts != null) {
            rateTts.setSpeechRate(0.9F);
        }
        helper.pitch = 1.0F;
        TextToSpeech pitchTts = helper.textToSpeech;
        if (pitchTts != null) {
            pitchTts.setPitch(1.0F);
        }
        // Without an engine object the language cannot be applied, so the helper is marked not
        // ready.
        Locale locale = helper.locale = Locale.getDefault();
        TextToSpeech languageTts = helper.textToSpeech;
        if (languageTts != null) {
            languageTts.setLanguage(locale);
        } else {
            helper.isReady = false;
        }
        ttsHelper = helper;
        TtsHelper.logger.debug("==> warmUp TTS engine");
        Context ttsContext = helper.appContext;
        // The helper acts as the engine's init listener; when no engine package is found the
        // engine stays null and speakSegments later reports an error.
        if (helper.textToSpeech == null) {
            String engine = TtsHelper.getEnginePackage(ttsContext);
            if (engine != null) {
                helper.textToSpeech = new TextToSpeech(ttsContext, helper, engine);
            }
        }

        this.findViewById(R.id.news_voice_card_view)
                .setOnClickListener(new SubtitleLanguageClickListener(this, 0));

        voicePlayButton = findViewById(R.id.iv_hot_daily_voice_play);
        voiceDateText = findViewById(R.id.tv_hot_daily_voice_current_date);
        voiceRemainingText = findViewById(R.id.tv_hot_daily_voice_remaining);
        voiceProgressBar = findViewById(R.id.nvpb_hot_daily_voice);
        if (voiceDateText != null) {
            // Uses the pattern "EEE, MMM d, yyyy" in the device locale, giving a short weekday,
            // short month, day and year.
            DateFormat format = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
            voiceDateText.setText(format.format(new Date()));
        }

        // playMode is still 0 here, so this puts "--:--" in the remaining-time text and zero into
        // the progress bar.
        resetVoiceUi();

        this
                .findViewById(R.id.iv_hot_daily_listen)
                .setOnClickListener(new PlayBriefClickListener(this, 0));
        if (voicePlayButton != null) {
            voicePlayButton.setOnClickListener(new ActivityActionClickListener(this, 0));
        }

        rootContent = this.findViewById(R.id.fl_hot_daily_root_content);
        floatContainer = this.findViewById(R.id.ll_hot_daily_voice_play_container);

        floatPlayButton = this.findViewById(R.id.iv_hot_daily_voice_float_play);
        floatLoading = this.findViewById(R.id.pb_hot_daily_voice_float_loading);

        if (floatPlayButton != null) {
            floatPlayButton.setOnClickListener(new HotDailyVoicePlayClickListener(this));
        }

        // The drag setup is posted to the float view so it runs after layout, once view sizes are
        // known; the margins and offsets are converted from dp to pixels first.
        final View finalFloatView = floatContainer;
        if (finalFloatView != null) {
            final View finalRootContent = rootContent;
            if (finalRootContent != null) {
                int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
                int fabMarginPx = DensityUtils.dpToPx(16.0F);
                int statusBarPx = DensityUtils.dpToPx(10.0F);
                int navBarPx = DensityUtils.dpToPx(100.0F);


                DeferredTouchSetup setupRunnable = new DeferredTouchSetup(
                        this,
                        fabMarginPx,
                        finalFloatView,
                        finalRootContent,
                        screenWidthPx,
                        statusBarPx,
                        navBarPx
                );

                finalFloatView.post(setupRunnable);
            }
        }

        // Must come before any showUnreadNews call, which reads the read-news store through
        // getInstance.
        ReadNewsDataManager.init(this);
        RecyclerView ssGuide = this.findViewById(R.id.rv_hot_daily_guide);
        ssGuide.setLayoutManager(new LinearLayoutManager(this));
        ssGuide.setNestedScrollingEnabled(false);
        guideAdapter = new HotDailyAdapter();
        ssGuide.setAdapter(guideAdapter);

        RecyclerView rvTopStories = this.findViewById(R.id.rv_hot_daily_top_stories);
        rvTopStories.setLayoutManager(new LinearLayoutManager(this));
        rvTopStories.setNestedScrollingEnabled(false);
        // A 1 dp divider inset by 16 dp separates the rows of the top stories list; the unread
        // list below uses the same values.
        int dpSize = DensityUtils.dpToPx(1.0F);
        int dpMargin = DensityUtils.dpToPx(16.0F);
        final DividerItemDecoration topStoriesDividerItemDecoration =
                new DividerItemDecoration(this, dpSize, dpMargin);

        rvTopStories.addItemDecoration(topStoriesDividerItemDecoration);

        NewsFeedCallback topStoriesImpl = new NewsFeedCallback(
                this
        );

        topStoriesAdapter = topStoriesImpl;
        topStoriesImpl.listener = new ListenerAdapter(this);

        rvTopStories.setAdapter(topStoriesImpl);

        final NestedScrollView nsvHotDaily = this.findViewById(R.id.nsv_hot_daily_content);

        // sk_2 exists nowhere and nothing shows what it did

        recommendSection = this.findViewById(R.id.ll_recommend_news_source_section);
        RecyclerView rvRecommend = this.findViewById(R.id.rv_recommend_news_source);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // Flex wrap value 1 is FlexWrap.WRAP, so source chips flow onto new lines instead of one
        // row.
        layoutManager.setFlexWrap(1);
        rvRecommend.setLayoutManager(layoutManager);
        rvRecommend.setNestedScrollingEnabled(false);

        sourceAdapter = new NewsSourceRecommendAdapter();
        rvRecommend.setAdapter(sourceAdapter);

        final View tvRecommendSeeMore = this.findViewById(R.id.tv_recommend_news_source_see_more);
        tvRecommendSeeMore.setOnClickListener(new SeeMoreSourceClickListener(this));

        NewsSourceManager manager = NewsSourceManager.getInstance();
        List<NewsSourceItemInfo> sources;
        // The manager's items are copied while holding its lock so the snapshot cannot change
        // during iteration; with no cached sources, the fetch runs on the background pool.
        synchronized (manager) {
            sources = Collections.unmodifiableList(new ArrayList<>(manager.items));
        }
        if (!(sources == null || sources.isEmpty())) {
            this.setRecommendSources(sources);
        } else {
            DeferredActionRunnable fetchTask = new DeferredActionRunnable(
                    this,
                    0
            );

            AsyncTaskPool.EXECUTOR.execute(fetchTask);
        }

        unreadCard = this.findViewById(R.id.card_hot_daily_unread_news);
        RecyclerView rvUnread = this.findViewById(R.id.rv_hot_daily_unread_news);
        rvUnread.setLayoutManager(new LinearLayoutManager(this));
        rvUnread.setNestedScrollingEnabled(false);

        dpSize = DensityUtils.dpToPx(1.0F);
        dpMargin = DensityUtils.dpToPx(16.0F);
        final DividerItemDecoration unreadDividerItemDecoration =
                new DividerItemDecoration(this, dpSize, dpMargin);

        rvUnread.addItemDecoration(unreadDividerItemDecoration);

        HotDailyNewsAdapter newsAdapter = new HotDailyNewsAdapter();
        newsAdapter.newsItems = new ArrayList<>();
        // Stable ids let RecyclerView keep row identity across the full notifyDataSetChanged
        // refreshes done by showUnreadNews.
        newsAdapter.setHasStableIds(true);
        unreadAdapter = newsAdapter;

        newsAdapter.listener = new ListenerAdapter(this);
        rvUnread.setAdapter(newsAdapter);
        final View tvSeeMore = this.findViewById(R.id.tv_unread_news_see_more);
        tvSeeMore.setOnClickListener(new NavigationClickListener(this, 0));

        final View llHotDailySubscribe = this.findViewById(R.id.ll_hot_daily_subscribe);

        if (llHotDailySubscribe != null) {
            // The subscribe row is hidden once the follow preference is true; its click listener
            // gets the row so it can change it.
            boolean followed = FuidProvider.PREFS.getBoolean(this, "key_daily_hot_news_follow",
                    false);

            llHotDailySubscribe.setVisibility(followed ? View.GONE : View.VISIBLE);

            llHotDailySubscribe.setOnClickListener(new HotDailyFollowClickListener(this, llHotDailySubscribe));
        }

        NewsFeedCallback feedAdapter = this.topStoriesAdapter;
        final View loadingView = this.findViewById(R.id.ll_hot_daily_loading);
        final View contentView = this.findViewById(R.id.nsv_hot_daily_content);
        final View emptyView = this.findViewById(R.id.ll_hot_daily_empty);

        // The loading state is set first, then the bundled placeholder news is bound on the main
        // thread, and only after that is the background news load queued.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // loadDailyNews and bindHotDailyData call each other, but the cycle ends: bindHotDailyData
        // only calls back on an empty list, and loadDailyNews shows the empty view instead of
        // binding when the placeholder is empty.
        loadDailyNews(feedAdapter, loadingView, contentView, emptyView);

        AsyncTaskPool.EXECUTOR.execute(
                new NewsLoadRunnable(this, feedAdapter, loadingView, contentView, emptyView, 0)
        );

        if (!enterDialogShown) {
            enterDialogShown = true;
            // Checked once per instance; the interstitial shows only if one is already ready.
            if (AdManager.isInterstitialReady(this, "I_EnterDailyBrief")) {
                AdManager.showInterstitial(this, "I_EnterDailyBrief", new TextBuilderCallback());
            }
        }
    }

    /**
     * Binds a news list to the screen, or falls back to the bundled placeholder when the list is
     * null or empty. Any audio from an earlier list is stopped first, so each successful bind
     * starts speech synthesis for the new list when it yields segments.
     */
    public final void bindHotDailyData(
            @NonNull NewsListResponse newsListResponse,
            NewsFeedCallback topStoriesCallback,
            View loadingView,
            View contentView,
            View emptyView
    ) {
        loadingView.setVisibility(View.GONE);
        List<NewsInfo> newsInfoList = newsListResponse.getNewsList();
        if (newsInfoList != null && !newsInfoList.isEmpty()) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Must come before the speech start below: it bumps requestToken, deletes old chunks
            // and resets topicsLoaded, so synthesis for the new list is not blocked by the old
            // run.
            this.stopAndClearAudio();

            ArrayList news = latestNews = new ArrayList(newsInfoList);
            if (!topicsLoaded) {
                ArrayList segments = buildSpeechSegments(news).segments;
                if (!segments.isEmpty()) {
                    topicsLoaded = true;
                    speakSegments(segments);
                }
            }

            final NewsInfo firstNews = newsInfoList.get(0);

            // The hot topics guide is requested once the news is bound; HotTopicsRequestCallback
            // shows the result, or the bundled placeholder topics on failure.
            AsyncTaskPool.EXECUTOR.execute(() -> {
                String country = Locale.getDefault().getCountry();
                // An empty device country is sent as "us"; the request handle is stored so
                // onDestroy can cancel it.
                this.prefetchTask = NewsRequests.loadNewsDetail(this, new HotTopicsRequest(TextUtils.isEmpty(country) ? "us" : country, Locale.getDefault().getLanguage()), new HotTopicsRequestCallback(this));
            });

            final AppCompatTextView tvSectionTopStories =
                    this.findViewById(R.id.tv_section_top_stories);

            final RecyclerView rvTopStories =
                    this.findViewById(R.id.rv_hot_daily_top_stories);

            tvSectionTopStories.setVisibility(View.VISIBLE);
            rvTopStories.setVisibility(View.VISIBLE);

            // Top stories and unread items come from the same list, so an item is never shown in
            // both sections; the hero item, at position 0, is in neither.
            final ArrayList topStories = pickTopStories(newsInfoList);
            topStoriesCallback.newsList = topStories;
            topStoriesCallback.notifyDataSetChanged();

            showUnreadNews(excludeDuplicates(topStories, newsInfoList));

            final LinearLayout llHotDailyHero = this.findViewById(R.id.ll_hot_daily_hero);
            // The hero click listener gets the whole list and position 0.
            llHotDailyHero.setOnClickListener(new NewsItemClickListener(0, this, newsInfoList));
        } else {
            loadDailyNews(topStoriesCallback, loadingView, contentView, emptyView);
        }
    }

    /**
     * Shows the bundled placeholder news, parsing the asset once per process; an empty placeholder
     * clears audio, latestNews, the guide and the unread card and shows the empty view.
     */
    public final void loadDailyNews(
            @NonNull NewsFeedCallback topStoriesCallback,
            @NonNull View progressBar,
            @NonNull View contentView,
            @NonNull View emptyView
    ) {
        if (PLACEHOLDER_DAILY_NEWS_LIST == null) {
            List<NewsInfo> newsInfoList;
            try {
                InputStream inputStream = this.getAssets().open("news_for_you/local_tree.json");

                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, StandardCharsets.UTF_8));

                    try {
                        NewsPageResponse response = gson.fromJson(reader, NewsPageResponse.class);
                        // Null data or a null news list counts as empty rather than an error.
                        if (response == null || response.getData() == null || response.getData().getNewsList() == null) {
                            newsInfoList = Collections.emptyList();

                        } else {
                            newsInfoList = new ArrayList<>(response.getData().getNewsList());
                        }

                    } catch (Throwable throwable) {
                        try {
                            reader.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }

                        throw throwable;
                    }

                    reader.close();
                } catch (Throwable throwable) {
                    try {
                        inputStream.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }

                    throw throwable;
                }

                inputStream.close();
            } catch (Exception ex) {
                logger.error("load hot daily placeholder news failed.", ex);
                newsInfoList = Collections.emptyList();
            }

            PLACEHOLDER_DAILY_NEWS_LIST = newsInfoList;
        }


        // The cache is copied so binding never hands the shared static list to the screen.
        ArrayList dailyNews = new ArrayList(PLACEHOLDER_DAILY_NEWS_LIST);
        if (dailyNews.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            this.stopAndClearAudio();
            latestNews = null;
            if (guideAdapter != null) {
                guideAdapter.items.clear();
                guideAdapter.notifyDataSetChanged();
            }

            this.showUnreadNews(new ArrayList<>());
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            NewsListResponse newsListResponse = new NewsListResponse();
            newsListResponse.setNewsList(dailyNews);
            this.bindHotDailyData(newsListResponse, topStoriesCallback, progressBar,
                            contentView, emptyView);
        }
    }

    /**
     * Shows the remaining time and progress. A non-positive duration falls back to lastDurationMs;
     * only mode 3 shows time, and every other mode shows the loading text with a zero-length
     * progress bar.
     */
    public final void updateVoiceProgress(long duration, long position) {
        if (duration <= 0L) {
            duration = this.lastDurationMs;
        }

        if (this.playMode == 3) {
            if (this.voiceRemainingText != null) {
                if (duration > 0L) {
                    // Remaining time is rounded up to whole seconds: 65000 ms duration at position
                    // 1200 leaves 63800 ms, and (63800 + 999) / 1000 gives 64 seconds.
                    long remainingTime = Math.max(0L, duration - position);
                    this.voiceRemainingText.setText(FormatUtils.formatDurationHms((remainingTime + 999L) / 1000L));
                } else if (!this.audioFiles.isEmpty()) {
                    this.showLoadingText();
                } else {
                    TextView remainingText = this.voiceRemainingText;
                    if (remainingText != null) {
                        remainingText.setText("--:--");
                    }
                }
            }

            if (this.voiceProgressBar != null) {
                this.voiceProgressBar.setProgress(position, duration);
            }
        } else {
            this.showLoadingText();
            if (this.voiceProgressBar != null) {
                this.voiceProgressBar.setProgress(position, 0L);
            }
        }

    }

    /**
     * Shows at most the first three topics, and only when at least one of them has a non-empty
     * guid; otherwise the section and list are hidden and the adapter emptied. If the views or
     * adapter are missing, nothing changes.
     */
    public final void showTopicsGuide(@NonNull List<HotTopic> topics) {
        final View tvSectionTopicsGuide = this.findViewById(R.id.tv_section_topics_guide);
        RecyclerView rvHotDailyGuide = this.findViewById(R.id.rv_hot_daily_guide);

        if (this.guideAdapter != null && tvSectionTopicsGuide != null && rvHotDailyGuide != null) {
            if (topics.isEmpty()) {
                tvSectionTopicsGuide.setVisibility(View.GONE);
                rvHotDailyGuide.setVisibility(View.GONE);
                guideAdapter.items.clear();
                guideAdapter.notifyDataSetChanged();
                return;
            }

            boolean show = false;
            int limit = Math.min(3, topics.size());

            for (int index = 0; index < limit; ++index) {
                HotTopic topic = topics.get(index);
                if (topic != null && !TextUtils.isEmpty(topic.getGuid())) {
                    show = true;
                    break;
                }
            }

            if (!show) {
                tvSectionTopicsGuide.setVisibility(View.GONE);
                rvHotDailyGuide.setVisibility(View.GONE);

                guideAdapter.items.clear();
                guideAdapter.notifyDataSetChanged();
                return;
            }

            tvSectionTopicsGuide.setVisibility(View.VISIBLE);
            rvHotDailyGuide.setVisibility(View.VISIBLE);
            ArrayList guide = this.guideAdapter.items;
            guide.clear();

            // Once shown, every non-null topic among the first three is added, including ones
            // without a guid: the topics [null, empty guid, guid "x"] show the section with two
            // rows.
            for (int i = 0; i < limit; ++i) {
                HotTopic topicsCopy = topics.get(i);
                if (topicsCopy != null) {
                    guide.add(topicsCopy);
                }
            }

            guideAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Keeps up to five items that have a positive id and are not yet marked read, replaces the
     * adapter's list with them, and hides the card when none remain; onResume calls it again so
     * items read meanwhile drop out.
     */
    public final void showUnreadNews(@NonNull ArrayList newsList) {
        if (this.unreadAdapter != null) {
            ReadNewsDataManager readRecord = ReadNewsDataManager.getInstance();
            ArrayList unreadList = new ArrayList();

            for (int index = 0; index < newsList.size(); ++index) {
                NewsInfo news = (NewsInfo) newsList.get(index);
                if (news != null && news.getNewsId() > 0 && !readRecord.containsNews(news.getNewsId())) {
                    unreadList.add(news);
                    if (unreadList.size() >= 5) {
                        break;
                    }
                }
            }

            HotDailyNewsAdapter adapter = this.unreadAdapter;
            adapter.newsItems = new ArrayList(unreadList);
            adapter.notifyDataSetChanged();

            final View unreadCard = this.unreadCard;
            if (unreadCard != null) {
                unreadCard.setVisibility(unreadList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

    }

    /**
     * Cancels any running animation and resets alpha and horizontal offset before showing, so a
     * half-faded or dragged-aside float comes back fully visible.
     */
    public final void showVoiceFloat() {
        if (this.floatContainer != null) {
            ++this.floatShowCount;
            this.floatContainer.animate().cancel();
            this.floatContainer.setAlpha(1.0F);
            this.floatContainer.setTranslationX(0.0F);
            this.floatContainer.setVisibility(View.VISIBLE);

            // fc_2 exists nowhere and nothing shows what it did
        }
    }

    public final void hideVoiceFloat() {
        if (this.floatContainer != null) {
            this.floatContainer.setVisibility(View.GONE);
            this.floatContainer.setAlpha(1.0F);
            this.floatContainer.setTranslationX(0.0F);
        }
    }


    /**
     * Stops the progress loop but runs one more refresh so the bar and time keep the paused
     * position; re-enables the main button that startVoiceBrief disabled during loading.
     */
    public final void showVoicePaused() {
        if (this.voicePlayButton != null) {
            this.voicePlayButton.setImageResource(R.drawable.ic_vector_voice_button_pause);
            this.voicePlayButton.setEnabled(true);
            this.voicePlayButton.setAlpha(1.0F);
        }

        if (this.floatLoading != null) {
            this.floatLoading.setVisibility(View.GONE);
        }

        if (this.floatPlayButton != null) {
            this.floatPlayButton.setVisibility(View.VISIBLE);
            this.floatPlayButton.setImageResource(R.drawable.ic_vector_voice_play_arrow);
        }

        this.progressRunning = false;
        this.mainHandler.removeCallbacks(this.progressUpdater);
        this.refreshVoiceUi();
    }

    /**
     * Updates an active notification with the current progress, or builds and shows one. The
     * progress loop starts only when the progress bar exists, and any queued loop is removed first
     * so only one runs.
     */
    public final void showVoicePlaying() {
        if (this.voicePlayButton != null) {
            this.voicePlayButton.setImageResource(R.drawable.ic_vector_voice_button_play);
            this.voicePlayButton.setEnabled(true);
            this.voicePlayButton.setAlpha(1.0F);
        }

        if (this.floatLoading != null) {
            this.floatLoading.setVisibility(View.GONE);
        }

        if (this.floatPlayButton != null) {
            this.floatPlayButton.setVisibility(View.VISIBLE);
            this.floatPlayButton.setImageResource(R.drawable.ic_vector_voice_pause);
        }

        if (NewsPlayerHelper.active) {
            ExoPlayer player = this.exoPlayer;
            Timeline.Window listener = this.playbackListener;
            long duration = PlayerProgressUtils.getDuration(player, listener);
            long position = PlayerProgressUtils.getPosition(this.exoPlayer, listener);
            this.updateMediaControls(duration, position);
        } else {
            String title;
            // The title is the first news item's name, or a fallback string when there is no news
            // or the name is empty.
            if (this.latestNews != null && !this.latestNews.isEmpty()) {
                NewsInfo firstNews = (NewsInfo) this.latestNews.get(0);
                if (firstNews != null && !TextUtils.isEmpty(firstNews.getName())) {
                    title = firstNews.getName();
                } else {
                    title = this.getString(R.string.news_voice_notification_title_fallback);
                }
            } else {
                title = this.getString(R.string.news_voice_notification_title_fallback);
            }

            String headline = this.getString(R.string.news_for_you_morning_brief_title);
            Intent intent = new Intent(this, HotDailyNewsActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back the running instance from the notification
            // instead of stacking a new one; FLAG_IMMUTABLE is required for pending intents on
            // newer platform levels.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!TextUtils.isEmpty(this.briefSource)) {
                intent.putExtra("extra_daily_brief_source", this.briefSource);
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (this.notificationCallback == null) {
                this.notificationCallback = new HotDailyPlayerCallback(this);
            }

            NewsPlayerHelper.showNotification(this, title, headline, pendingIntent, this.notificationCallback);
        }

        if (this.voiceProgressBar == null) {
            return;
        }

        this.progressRunning = true;
        this.mainHandler.removeCallbacks(this.progressUpdater);
        this.refreshVoiceUi();
        this.mainHandler.post(this.progressUpdater);
    }

    /**
     * A tap is ignored while the main button is disabled, which startVoiceBrief does during
     * synthesis. With a playable duration, the player state decides: 3 (ready) toggles play and
     * pause, 4 (ended) restarts from the first chunk, and any other state prepares the player and
     * plays.
     */
    public final void toggleVoicePlayback() {
        if (this.voicePlayButton == null || this.voicePlayButton.isEnabled()) {
            // With no player, or no positive duration (an emptied playlist reports C.TIME_UNSET),
            // nothing playable exists yet, so a new brief is synthesized.
            if (this.exoPlayer != null && this.exoPlayer.getDuration() > 0L) {
                if (this.exoPlayer == null) {
                    logger.warnWithException("toggleVoicePlayback: mExoPlayer is null",
                            null);
                    return;
                }

                int state = this.exoPlayer.getPlaybackState();
                switch (state) {
                    case 3:
                        if (this.exoPlayer.isPlaying()) {
                            this.exoPlayer.setPlayWhenReady(false);
                            this.showVoicePaused();
                        } else {
                            this.showVoiceFloat();
                            this.exoPlayer.setPlayWhenReady(true);
                            this.showVoicePlaying();
                        }
                        break;
                    case 4:
                        this.showVoiceFloat();
                        // Seeks to the start of the first playlist item, so a finished brief
                        // replays from the beginning.
                        this.exoPlayer.seekTo(0, 0L);
                        this.exoPlayer.setPlayWhenReady(true);
                        this.showVoicePlaying();
                        break;
                    default:
                        this.showVoiceFloat();
                        this.exoPlayer.prepare();
                        this.exoPlayer.setPlayWhenReady(true);
                        this.showVoicePlaying();

                }
            } else {
                EventTracker.getInstance().trackEvent("CLK_PlayDailyBrief", null);
                this.startVoiceBrief();
            }
        }
    }

    /**
     * Stores a copy of the sources, picks at most four with distinct names ignoring case, pushes
     * the picks to the adapter and updates section visibility. Names "Alpha", "alpha", "Beta" pick
     * "Alpha" and "Beta"; sources with an empty name are skipped.
     */
    public final void setRecommendSources(@NonNull List<NewsSourceItemInfo> sources) {
        this.recommendSources = new ArrayList(sources);
        ArrayList picked = this.recommendPicked;
        picked.clear();
        if (!(this.recommendSources == null || this.recommendSources.isEmpty())) {
            // Pick up to four sources, skipping duplicate names (case-insensitive).
            HashSet seenNames = new HashSet<>();
            // picked was just cleared, so this loop finds nothing and seenNames starts empty.
            for (int index = 0; index < picked.size(); index++) {
                String name = ((NewsSourceItemInfo) picked.get(index)).getName();
                if (!TextUtils.isEmpty(name)) {
                    seenNames.add(name.toLowerCase(Locale.US));
                }
            }
            ArrayList allSources = this.recommendSources;
            for (int index = 0; index < allSources.size(); index++) {
                NewsSourceItemInfo source = (NewsSourceItemInfo) allSources.get(index);
                if (picked.size() >= 4) {
                    break;
                }
                String name = source.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String lowerName = name.toLowerCase(Locale.US);
                if (seenNames.contains(lowerName)) {
                    continue;
                }
                picked.add(source);
                seenNames.add(lowerName);
            }
        }
        // The adapter gets a copy of the picks, so later changes to recommendPicked do not reach
        // it without another call.
        if (this.sourceAdapter != null) {
            ArrayList picks = new ArrayList(this.recommendPicked);
            NewsSourceRecommendAdapter adapter1 = this.sourceAdapter;
            adapter1.items.clear();
            if (!(picks == null || picks.isEmpty())) {
                adapter1.items.addAll(picks);
            }

            adapter1.notifyDataSetChanged();
        }

        this.updateRecommendVisibility();
    }

    /**
     * Logs whether full-screen intents can be used: on Android 14 and later this asks the
     * notification manager, treating a missing manager as denied; older versions always count as
     * allowed.
     */
    public final void trackLockScreenPermission() {
        boolean canOpenLockScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NotificationManager manager = this.notificationManager;
            canOpenLockScreen = manager != null ? manager.canUseFullScreenIntent() : false;
        } else {
            canOpenLockScreen = true;
        }

        String event = canOpenLockScreen ? "ACT_SuccessLockScreenPermission" : "ACT_FailedLockScreenPermission";
        EventTracker.getInstance().trackEvent(event, null);
    }

    /**
     * Starts the spoken brief from latestNews: it shows a toast when no segment can be built,
     * otherwise puts the controls into a disabled loading state and either replays the chunks
     * already made or starts new synthesis.
     */
    public final void startVoiceBrief() {
        if (this.latestNews != null && !this.latestNews.isEmpty()) {
            SpeechSegments segments = buildSpeechSegments(this.latestNews);
            List<String> speechTexts = segments.segments;
            if (speechTexts.isEmpty()) {
                Toast.makeText(this,
                        this.getString(R.string.text_hot_daily_voice_no_content),
                        Toast.LENGTH_SHORT).show();
            } else {
                this.resetVoiceUi();
                this.showVoiceFloat();

                // The main button stays disabled at half opacity, and the float shows a spinner
                // instead of its play icon, until showVoicePlaying or showVoicePaused re-enables
                // it.
                if (this.voicePlayButton != null) {
                    this.voicePlayButton.setImageResource(R.drawable.ic_vector_voice_button_pause);
                    this.voicePlayButton.setEnabled(false);
                    this.voicePlayButton.setAlpha(0.5F);
                }

                if (this.floatLoading != null) {
                    this.floatLoading.setVisibility(View.VISIBLE);
                }

                if (this.floatPlayButton != null) {
                    this.floatPlayButton.setVisibility(View.GONE);
                }

                // Existing chunks in mode 1, 2 or 3 are replayed: the chunk at index 0 resets the
                // player and starts it, and each later chunk is added to the playlist.
                if (!this.audioFiles.isEmpty() && (this.playMode == 3 || this.playMode == 2 || this.playMode == 1)) {
                    this.pendingPlay = true;


                    for (int index = 0; index < audioFiles.size(); index++) {
                        File audioFile = (File) this.audioFiles.get(index);

                        playAudioFile(audioFile, index);
                    }

                } else if (this.playMode == 1) {
                    this.pendingPlay = true;
                } else {
                    this.pendingPlay = true;
                    this.speakSegments(speechTexts);
                }
            }
        }
    }

    /**
     * Stops the progress loop and zeroes the bar. Mode 3 with a known duration shows the full
     * duration as remaining; modes 1 and 2, or mode 3 with chunks, show the loading text; anything
     * else, including mode 0, shows "--:--".
     */
    public final void resetVoiceUi() {
        this.progressRunning = false;
        this.mainHandler.removeCallbacks(this.progressUpdater);

        if (this.voiceProgressBar != null) {
            this.voiceProgressBar.setProgress(0L, 0L);
        }

        if (this.playMode == 3 && this.lastDurationMs > 0L) {
            this.updateVoiceProgress(this.lastDurationMs, 0L);
        } else if (this.playMode != 1 && this.playMode != 2 && (this.playMode != 3 || this.audioFiles.isEmpty())) {
            if (this.voiceRemainingText != null) {
                this.voiceRemainingText.setText("--:--");
            }
        } else {
            this.showLoadingText();
        }

    }

    /**
     * Tears down the current brief: the notification is stopped and the float hidden, the token is
     * bumped so running synthesis callbacks are ignored, the player is emptied, chunk files are
     * deleted, and state goes back to mode 0 with no duration.
     */
    public final void stopAndClearAudio() {
        NewsPlayerHelper.stop(this);
        hideVoiceFloat();
        ++requestToken;
        topicsLoaded = false;
        playMode = 0;
        pendingPlay = false;
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.clearMediaItems();
        }

        for (Object fileObj : audioFiles) {
            File file = (File) fileObj;
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        audioFiles.clear();
        lastDurationMs = 0L;
        // Runs last because it reads playMode and audioFiles, which were just cleared, so the text
        // becomes "--:--".
        resetVoiceUi();
    }

    public final void showLoadingText() {
        if (voiceRemainingText != null) {
            voiceRemainingText.setText(getString(com.ironsource.adqualitysdk.sdk.R.string.loading));
        }

    }

     /**
      * Stops the notification and player, frees the engine and chunk files, drops every queued
      * main-thread runnable (the progress loop and posted speech results among them), and cancels
      * pending requests before the activity goes away.
      */
     @Override
     public final void onDestroy() {
        NewsPlayerHelper.stop(this);
        hideVoiceFloat();

         if (this.exoPlayer != null) {
             this.exoPlayer.stop();
             this.exoPlayer.release();
             this.exoPlayer = null;
         }

         if (this.ttsHelper != null) {
             this.ttsHelper.release();
             this.ttsHelper = null;
         }

         this.playMode = 0;

         for (Object fileObj : this.audioFiles) {
             File file = (File) fileObj;
             if (file != null && file.exists()) {
                 file.delete();
             }
         }
         this.audioFiles.clear();

         // A null token removes all callbacks and messages, so nothing posted here can run after
         // destruction.
         this.mainHandler.removeCallbacksAndMessages(null);

         if (this.loadTask != null) {
             this.loadTask.cancel();
             this.loadTask = null;
         }

         if (this.refreshTask != null) {
             this.refreshTask.cancel();
             this.refreshTask = null;
         }

         if (this.prefetchTask != null) {
             this.prefetchTask.cancel();
             this.prefetchTask = null;
         }

         if (this.unreadAdapter != null) {
             this.unreadAdapter.listener = null;
             this.unreadAdapter = null;
         }

         super.onDestroy();
     }

    /**
     * Delivered on the main thread while the activity is started; it redraws the source rows so
     * follow state shown on them can update.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onNewsFollowStateChange(@NonNull FollowChangedEvent event) {
        if (this.sourceAdapter != null) {
            this.sourceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Recomputes the unread list on return, since items opened meanwhile may now be marked read;
     * the top stories are not rebuilt.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.latestNews != null && !this.latestNews.isEmpty()) {
            ArrayList topStories = pickTopStories(this.latestNews);
            this.showUnreadNews(excludeDuplicates(topStories, this.latestNews));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The enter event is sent once per instance, with the launch source only when present.
        if (!this.enterEventSent) {
            this.enterEventSent = true;
            HashMap<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(this.briefSource)) {
                params.put("source", this.briefSource);
            }

            EventTracker.getInstance().trackEvent("ACT_EnterDailyBrief", params);
        }

        // Registration is paired with the unregister in onStop, so follow events arrive only while
        // the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Pauses speech playback before opening the summary screen, tagged with "hot_daily" in both
     * string arguments.
     */
    public final void openNewsSummary(NewsInfo news) {
        if (this.exoPlayer != null && this.exoPlayer.isPlaying()) {
            this.exoPlayer.setPlayWhenReady(false);
        }

        NewsSummaryActivity.start(this, news, "hot_daily", "hot_daily");
    }

    /**
     * The section shows only when both the full source list and the picks are non-empty.
     */
    public final void updateRecommendVisibility() {
        if (this.recommendSection != null) {
            boolean hasSource = !(this.recommendSources == null || this.recommendSources.isEmpty());
            boolean hasPick = !this.recommendPicked.isEmpty();
            boolean shouldShow = hasSource && hasPick;
            this.recommendSection.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Synthesizes the given texts into audio chunks. The token captured at the start tags every
     * callback: each chunk, completion or error is posted to the main thread only while the
     * activity is alive and the token still matches, so results from a list replaced by
     * stopAndClearAudio are dropped.
     */
    public final void speakSegments(@NonNull List<String> segmentTexts) {
        final int requestId = requestToken;
        // Mode 1 marks synthesis in progress, so the progress text shows loading and
        // startVoiceBrief does not start a second run.
        playMode = 1;

        // The list is cleared without deleting files; the bind path has already deleted them
        // through stopAndClearAudio.
        audioFiles.clear();

        lastDurationMs = 0L;
        showLoadingText();

        // The helper is rebuilt with the same rate, pitch and locale as in onCreate, for example
        // after onDestroy released it.
        if (ttsHelper == null) {
            TtsHelper helper = new TtsHelper(this);
            helper.speechRate = 0.9F;
            TextToSpeech rateTts = helper.textToSpeech;
            if (rateTts != null) {
                rateTts.setSpeechRate(0.9F);
            }
            helper.pitch = 1.0F;
            TextToSpeech pitchTts = helper.textToSpeech;
            if (pitchTts != null) {
                pitchTts.setPitch(1.0F);
            }
            Locale locale = helper.locale = Locale.getDefault();
            TextToSpeech languageTts = helper.textToSpeech;
            if (languageTts != null) {
                languageTts.setLanguage(locale);
            } else {
                helper.isReady = false;
            }
            ttsHelper = helper;
        }
        TtsHelper speaker = ttsHelper;
        TtsHelper.SynthesisCallback callback = new TtsHelper.SynthesisCallback() {
            @Override
            public final void onChunkReady(File audioFile, int index, int total) {
                if (!HotDailyNewsActivity.this.isFinishing() && !HotDailyNewsActivity.this.isDestroyed()) {
                    if (requestId == HotDailyNewsActivity.this.requestToken) {
                        Handler handler = HotDailyNewsActivity.this.mainHandler;
                        int id = requestId;
                        handler.post(new FileAddedRunnable(HotDailyNewsActivity.this, id, audioFile, index));
                    }
                }
            }

            @Override
            public final void onAllDone() {
                if (!HotDailyNewsActivity.this.isFinishing() && !HotDailyNewsActivity.this.isDestroyed()) {
                    if (requestId == HotDailyNewsActivity.this.requestToken) {
                        Handler handler = HotDailyNewsActivity.this.mainHandler;
                        int id = requestId;
                        handler.post(new HotDailyLoadRunnable(HotDailyNewsActivity.this, id));
                    }
                }
            }

            @Override
            public final void onError(String errorMsg) {
                if (!HotDailyNewsActivity.this.isFinishing() && !HotDailyNewsActivity.this.isDestroyed()) {
                    if (requestId == HotDailyNewsActivity.this.requestToken) {
                        Handler handler = HotDailyNewsActivity.this.mainHandler;
                        int id = requestId;
                        handler.post(new HotDailyResetRunnable(HotDailyNewsActivity.this, id));
                    }
                }
            }
        };

        Context ttsContext = speaker.appContext;
        Logger2 ttsLogger = TtsHelper.logger;
        ArrayList<String> segments = new ArrayList<>();
        // Blank and null texts are dropped and the rest trimmed; if nothing remains, the error
        // callback runs right away on the calling thread.
        for (String text : segmentTexts) {
            if (text != null && !text.trim().isEmpty()) {
                segments.add(text.trim());
            }
        }
        if (segments.isEmpty()) {
            ttsLogger.debug("==> startSegmentedTexts: no non-empty segments");
            callback.onError("\u6587\u672c\u4e3a\u7a7a");
            return;
        }
        ttsLogger.debug("==> startSegmentedTexts, segmentCount=" + segments.size());
        long currentTimeMillis = System.currentTimeMillis();
        speaker.pendingText = null;
        speaker.pendingSegments = null;
        // With no engine object, one is created when an engine package exists, and the segments
        // and callback are kept as pending for SegmentedInitListener to pick up; no engine package
        // reports an error through the callback.
        if (speaker.textToSpeech == null) {
            String engine = TtsHelper.getEnginePackage(ttsContext);
            if (engine != null) {
                speaker.pendingSegments = new ArrayList<>(segments);
                speaker.pendingCallback = callback;
                speaker.textToSpeech = new TextToSpeech(ttsContext, new SegmentedInitListener(speaker, currentTimeMillis, callback), engine);
                return;
            }
            callback.onError("TTS \u4e0d\u652f\u6301");
            return;
        }
        // A ready engine synthesizes at once, and any older pending segments and callback are
        // dropped so they cannot run later.
        if (speaker.isReady) {
            speaker.pendingSegments = null;
            speaker.pendingCallback = null;
            speaker.synthesizeSegments(segments, callback);
            return;
        }
        // Engine exists but is still initializing; keep the segments until it is ready.
        ttsLogger.debug("==> tts created but not ready yet, save as pending segmented text");
        speaker.pendingSegments = new ArrayList<>(segments);
        speaker.pendingCallback = callback;
    }


    /**
     * Precondition: the chunk with index 0 comes first, because it creates or empties the player
     * and starts playback; later indexes are only added to the playlist and are skipped if no
     * player exists yet.
     */
    public final void playAudioFile(@NonNull File audioFile, int index) {
        MediaItem audioItem = MediaItem.fromUri(Uri.fromFile(audioFile));
        if (index == 0) {
            if (exoPlayer == null) {
                // The player is built once with normal speed and a state listener; later runs
                // reuse it after stopping it and clearing its items.
                exoPlayer = new ExoPlayer.Builder(this).build();
                exoPlayer.setPlaybackParameters(new PlaybackParameters(1.0F));
                exoPlayer.addListener(
                        new PlayerStateListener(this)
                );
            } else {
                 exoPlayer.stop();
                 exoPlayer.clearMediaItems();
            }

             if (exoPlayer != null) {
                exoPlayer.setMediaItem(audioItem);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(true);
                showVoicePlaying();
            }
        } else {
             if (exoPlayer != null) {
                 exoPlayer.addMediaItem(audioItem);
             }

         }
    }

    /**
     * Updates the media notification only while it is active, replacing a non-positive duration
     * with lastDurationMs when that is known.
     */
    public final void updateMediaControls(long duration, long position) {
        if (NewsPlayerHelper.active) {
            long fallbackDuration;
            if (duration <= 0L && this.lastDurationMs > 0L) {
                fallbackDuration = this.lastDurationMs;
            } else {
                fallbackDuration = duration;
            }

            ExoPlayer player = this.exoPlayer;
            boolean isPlaying = player != null && player.isPlaying();
            NewsPlayerHelper.updateNotification(this, position, fallbackDuration, isPlaying);
        }

    }

    /**
     * Reads duration and position from the player, falls back to lastDurationMs when the duration
     * is not positive, and feeds the same pair to the on-screen progress and the notification.
     */
    public final void refreshVoiceUi() {
        ExoPlayer player = this.exoPlayer;
        Timeline.Window listener = this.playbackListener;
        long duration = PlayerProgressUtils.getDuration(player, listener);
        long position = PlayerProgressUtils.getPosition(this.exoPlayer, listener);
        if (duration <= 0L) {
            long lastDuration = this.lastDurationMs;
            if (lastDuration > 0L) {
                duration = lastDuration;
            }
        }
        this.updateVoiceProgress(duration, position);
        this.updateMediaControls(duration, position);
    }

    /**
     * Holder for the spoken texts built from the news list; segments holds one string per news
     * item that has a title or text.
     */
    public static final class SpeechSegments {
        @NonNull
        public final ArrayList segments = new ArrayList<>();
    }

}
