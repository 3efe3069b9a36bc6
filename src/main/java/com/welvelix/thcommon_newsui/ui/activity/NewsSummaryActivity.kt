/*
 * Shows one news item from the launch intent as a summary page: the stored headline, source and
 * summary appear at once, while the bound presenter fetches the generated summary and comments and
 * a second presenter pages in similar news. The summary can be translated as a title-plus-content
 * batch, or read aloud by splitting it into 500-character pieces that a speech helper renders to
 * files and an ExoPlayer plays as one growing playlist. Presenter callbacks drive most state
 * changes; a summary arriving replays a deferred translation and may start synthesis early.
 * Exiting may show an interstitial, records points events and picks a recommendation, and
 * onDestroy releases audio and writes daily reading stats.
 */
package com.welvelix.thcommon_newsui.ui.activity

import app.ads8.AdManager
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.core.view.ViewCompat
import app.ads8.WeatherNativeAdLoadedListener
import app.ads8.NewsNativeAdHelper
import adapter.NewsCommentAdapter
import app.explore.ui.SimilarNewsAdapter
import ads2.AdsManager
import com.velvotra.core.model.AdType
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.OnBackPressedCallback
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.news.NewsApiClient
import app.tasks2.NewsRequests
import browser.WebBrowserLauncher
import bus.OriginalNewsReadMoreEvent
import app.callback2.CommentCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.gson.Gson
import com.welvelix.thcommon_newscore.data.entity.NewsInfo
import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo
import com.welvelix.thcommon_newsui.domain.presenter.LoadTopNewsAltTask
import com.welvelix.thcommon_newsui.domain.presenter.NewsDataPresenter
import com.welvelix.thcommon_newsui.domain.presenter.NewsSummeryPresenter
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager
import com.welvelix.thcommon_newsui.manager.NewsOperateLocalDataUtil
import com.welvelix.thcommon_newsui.manager.NewsPointsManager
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager
import com.welvelix.thcommon_newsui.manager.NewsUtils
import com.welvelix.thcommon_newsui.manager.NewsShortcutHelper
import com.welvelix.thcommon_newsui.manager.NewsSourceManager
import com.welvelix.thcommon_newsui.manager.RecordWriteTask
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo
import com.welvelix.thcommon_newsui.ui.dialog.NewsCommentsDialog
import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment
import com.welvelix.thcommon_newscore.data.entity.CommentUser
import com.welvelix.thcommon_newscore.data.entity.NewsComment
import app.date.FuidProvider
import app.ui.contract.NewsPresenterContract
import contract.NewsSummaryPresenterContract
import contract.NewsSummaryViewContract
import databinding.ActivityNewsSummaryBinding
import com.welvelix.common.util.DensityUtils
import event.ReadMoreLikeNewsEvent
import translate.TranslateLanguage
import com.selsarel.common.business.LicenseController
import app.logging.Logger2
import app.news.AppRouter
import app.presenter.PresenterBinding
import newsplayer.NewsPlayerHelper
import notification.PlayerProgressUtils
import oneplayer.local.web.video.player.downloader.vault.R
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import app.util2.AppUtils
import error.ApiError
import stats.NewsReadStats
import analytics.EventTracker
import tts.TtsHelper
import news.NewsSignUtils
import tts.ReportEmailSender
import tts.NewsTextHelper
import tts.TtsInitListener
import java.io.File
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The bound presenter reports summary, comment and translation results through the view-contract
 * overrides below. onItemsUpdated and onVisibilityChanged take the similar-news page results for
 * fetchSimilarNewsList, and the report dialog hands its form to onReportSubmit.
 */
@PresenterBinding(NewsSummeryPresenter::class)
class NewsSummaryActivity : NewsBaseActivity<NewsSummaryPresenterContract>(), NewsSummaryViewContract,
    NewsPresenterContract, NewsReportDialogFragment.ReportSubmitListener {
    // 新闻类型
    var newsType: String? = null
    /**
     * Holds the similar-news rows. finishAndRecommend also reads its items when it picks a
     * recommendation on exit, so the list doubles as the candidate pool.
     */
    var similarAdapter: SimilarNewsAdapter? = null
    /**
     * A second presenter used only for the similar-news pages, separate from presenterHolder.
     * fetchSimilarNewsList recreates it if it is null, and onDestroy detaches, destroys and clears
     * it.
     */
    var dataPresenter: NewsDataPresenter? = null
    /**
     * Null until showNewsSummeryInfo stores the server summary. While it is null, translateNews
     * only records the language and returns.
     */
    var summeryInfo: NewsSummeryInfo? = null
    /**
     * Created on the first audio chunk in playAudioChunk and reused for later runs. onDestroy
     * stops, releases and clears it.
     */
    var player: ExoPlayer? = null

    // 插屏广告已展示标记
    var adShown = false

    // 评论后退出标记
    var commentPosted = false

    // 收藏后退出标记
    var favoriteSaved = false

    // TTS引擎
    var ttsEngine: TtsHelper? = null

    // TTS播放状态
    var ttsPlaying = false
    /**
     * Created once, on the first custom notification in newsVoicePlaying, then passed on every
     * later showNotification call.
     */
    var voiceNotificationListener: VoiceNotificationListener? = null
    /**
     * The translation target. onCreate picks it from the device locale, and updateTranslateTip
     * shows its name.
     */
    var currentLanguage: TranslateLanguage? = null
    /**
     * A translation request made before the summary arrived. showNewsSummeryInfo replays it, and
     * translateNews clears it once a request is actually sent.
     */
    var pendingLanguageCode: String? = null
    /**
     * The summary carried by NewsInfo, falling back to its description. It is shown until a server
     * summary is displayed, and it is reloaded when the summary request fails.
     */
    var originalSummary: String? = null
    /**
     * newsTitle and summaryContent are the source strings last sent for translation.
     * updateTranslatedNewsBatchContent uses the same strings as lookup keys in the returned map.
     */
    var newsTitle: String? = null
    var summaryContent: String? = null
    /**
     * Cached translation result. showNewsSummeryInfo clears all three fields, so a new summary
     * never shows an old translation.
     */
    var translatedTitle: String? = null
    var translatedContent: String? = null
    var translatedLanguage: String? = null
    var loadingAnimation: Animation? = null
    /**
     * Null until onCreate inflates it. isViewAlive treats a null binding as a dead view.
     */
    var binding: ActivityNewsSummaryBinding? = null
    var popupWindow: PopupWindow? = null
    /**
     * The full comment list from the presenter. arrangeCommentView shows at most three top
     * comments from it, and the dialog receives the whole list.
     */
    var comments: ArrayList<NewsComment>? = null
    var newsInfo: NewsInfo? = null
    /**
     * The most recently opened comments dialog. showNewsComments pushes fresh lists into it while
     * it exists.
     */
    var commentsDialog: NewsCommentsDialog? = null
    /**
     * Three times the pixel value of 120dp; for example, if dpToPx(120) returns 360, this holds
     * 1080.
     */
    val collapsedHeight = DensityUtils.dpToPx(120.0f) * 3
    /**
     * The entry point from the intent, or empty when absent. It is sent with the enter-detail
     * event, and finishAndRecommend uses it to skip recommendations for recommend and popup
     * entries.
     */
    var enterDetailFrom: String = ""
    /**
     * Keeps the native ad loaded in onResume on its nativeAd field.
     */
    val adHelper = NewsNativeAdHelper(this)

    // 摘要加载完成后是否直接播放
    var summaryRequested = false

    // 0=空闲; 1=合成中; 2、3=已有分段可播放
    var ttsState = 0

    // 按序保存的分段音频文件
    val audioChunkFiles: ArrayList<File> = ArrayList()

    // 按500字分段的文本列表
    val textChunks: ArrayList<String> = ArrayList()
    /**
     * Set when the user asks for playback. A synthesis error clears it together with ttsState, so
     * no stale play request survives a failed run.
     */
    var userWantsPlay = false

    // 是否已提前开始合成摘要语音
    var ttsSynthesisStarted = false

    // 正在播放的分段索引
    var ttsPlayingIndex = -1
    /**
     * One Timeline.Window reused on every progress read in updatePlaybackNotification.
     */
    val timelineWindow = Timeline.Window()

    // TTS播放期间每200ms刷新一次通知进度
    val ttsProgressTask: Runnable = object : Runnable {
        // The runnable reposts itself every 200 ms only while the player exists and is playing.
        // Once playback stops it clears ttsPlaying and does not repost. newsVoicePlaying starts
        // the loop, and newsVoicePause and onDestroy remove it.
        override fun run() {
            if (!ttsPlaying) return
            updatePlaybackNotification()
            val p: Player? = player
            if (p != null && p.isPlaying()) {
                mainHandler.postDelayed(this, 200L)
                return
            }
            ttsPlaying = false
        }
    }
    /**
     * Consumed by the next summary result: showNewsSummeryInfo then calls showSummeryContent, and
     * loadNewsSummeryDataError opens the original article instead.
     */
    var summaryPending = false
    /**
     * Once true, showSummeryContentView shows summaryContent instead of originalSummary, and
     * translateNews stops clicking the read-source button first.
     */
    var summaryShown = false
    /**
     * When true, translated text takes the place of the summary in showSummeryContent and
     * updateTranslatedNewsBatchContent. onCreate also uses it to choose the translated tag's
     * visibility.
     */
    var translationShown = false
    /**
     * Filled in onCreate from the raw languages resource. It keeps only entries that have both a
     * code and an English name.
     */
    val languages: ArrayList<TranslateLanguage> = ArrayList()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Paging state for similar news: similarLoading marks a request in flight, similarNoMore is
     * set when a page holds fewer than 20 items or is empty, and similarPage is the last page
     * shown.
     */
    var similarLoading = false
    var similarNoMore = false
    var similarPage = 1
    /**
     * Unscaled text sizes in pixels, captured on the first applyNewsFontSize call. Every later
     * scale multiplies these bases, so scales do not compound.
     */
    var baseTitleSize = 0f
    var baseAuthorSize = 0f
    var baseDateSize = 0f
    var baseBodySize = 0f

    // 字体大小级别：0=最小，1=默认，2=较大，3=更大，4=最大
    var fontSizeIndex = 1 // 默认：中
    /**
     * Both system back and ivBack come here. If the I_ExitNewsSummary interstitial is ready it is
     * shown first and the exit runs from its callback; otherwise finishAndRecommend runs right
     * away.
     */
    val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val activity = this@NewsSummaryActivity
            if (AdManager.isInterstitialReady(activity, "I_ExitNewsSummary")) {
                AdManager.showInterstitial(activity, "I_ExitNewsSummary", object : AdManager.AdShowCallback {
                    // Fires when the ad flow ends. It only exits if the activity is still alive,
                    // and it marks the ad as shown only when isShown is true.
                    override fun onFinished(isShown: Boolean) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            if (isShown) {
                                activity.adShown = true
                            }
                            finishAndRecommend(activity)
                        }
                    }

                    // Exits as soon as the ad appears, with adShown already set, so the points
                    // events report the ad.
                    override fun onAdShowed() {
                        activity.adShown = true
                        finishAndRecommend(activity)
                    }
                })
                // Returning here keeps the direct exit below from running while the ad is on
                // screen.
                return
            }
            finishAndRecommend(activity)
        }
    }

    override fun getContext(): Context = this

    /**
     * Order matters: the content view and back callback are set first, then the intent is read.
     * Without a NewsInfo the method routes home and returns before any view setup that needs the
     * item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var tagVisibility = View.VISIBLE
        // Both scrim colors are 0, so content draws behind the system bars. NewsInsetsListener on
        // rootLayout then applies the insets.
        enableEdgeToEdge(SystemBarStyle.auto(0, 0))
        binding = ActivityNewsSummaryBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        val rootLayout = binding!!.rootLayout
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, NewsInsetsListener())
        // Registers for the two readMoreLikeNews subscribers; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        val preferencesHelper = FuidProvider.PREFS
        // The flag is written before NewsShortcutHelper.check runs, so the check sees it.
        preferencesHelper.putBoolean(this, "isCanAddNewsShortCut", true)
        NewsShortcutHelper.check(this)
        loadingAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.news_bottom_loading_anim
        )
        dataPresenter = NewsDataPresenter()
        dataPresenter!!.attachView(this)
        val intent = intent
        val emptyIconUrl = ""
        if (intent != null) {
            // These keys match the extras written by start and by the notification intent in
            // newsVoicePlaying.
            newsInfo = intent.getParcelableExtra<NewsInfo>("intent_key_from_news")
            newsType = intent.getStringExtra("intent_key_from_news_type")
            enterDetailFrom = intent.getStringExtra("intent_key_enter_detail_from") ?: ""
            // Summary and comments are requested only when the type is present too. A NewsInfo
            // without a type still renders, but nothing is fetched.
            if (newsInfo != null && !TextUtils.isEmpty(newsType)) {
                val delegate = presenterHolder
                delegate.getPresenter().loadNewsSummery(newsInfo!!.getId(), newsType)
                delegate.getPresenter().loadNewsComments(newsInfo!!.getId())
                logger.debug("mCurrentNewsInfo = $newsInfo")
                // 预热TTS引擎
                initTtsEngine()
                // Creates the TextToSpeech ahead of time with the helper as its init listener, so
                // synthesis can start sooner. Nothing is created when no engine package is found.
                val engine = ttsEngine
                if (engine != null) {
                    TtsHelper.logger.debug("==> warmUp TTS engine")
                    val engineContext = engine.appContext
                    if (engine.textToSpeech == null) {
                        val enginePackage = TtsHelper.getEnginePackage(engineContext)
                        if (enginePackage != null) {
                            engine.textToSpeech = TextToSpeech(engineContext, engine, enginePackage)
                        }
                    }
                }
                val currentCategory = newsType
                val currentTime = System.currentTimeMillis()
                // Daily counters left over from another day are reset before this read starts.
                if (!NewsReadStats.isSameDay(currentTime, preferencesHelper.getLong(this, "today_record_time", 0L))) {
                    NewsReadStats.resetTodayRecord(this, currentTime)
                }
                // The shared start time is set only when no read is open, so an earlier unclosed
                // start is kept.
                if (NewsReadStats.readStartTime <= 0L) {
                    NewsReadStats.readStartTime = currentTime
                    NewsReadStats.readCategory = currentCategory
                }
                val params = HashMap<String, Any?>()
                params["news_id"] = newsInfo!!.getId()
                params["category"] = newsInfo!!.getCategory()
                params["from"] = enterDetailFrom
                EventTracker.getInstance().trackEvent("CLK_EnterNewsDetail", params)
            }
        }
        // Without an item there is nothing to show: the home activity from the router is brought
        // to front with CLEAR_TOP and SINGLE_TOP when one is registered, and this activity
        // finishes either way.
        if (newsInfo == null) {
            val homeActivityClass = AppRouter.Singleton.instance.routes.info.activityClass
            if (homeActivityClass != null) {
                val homeIntent = Intent(this, homeActivityClass)
                homeIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                startActivity(homeIntent)
            }
            finish()
            return
        }
        // 从 raw 资源中读取可翻译的语言列表
        val languageList = languages
        // The list is rebuilt on each create. A parse error is only logged, leaving the list
        // partly filled or empty; the fallbacks below cope with an empty list.
        languageList.clear()
        try {
            resources.openRawResource(R.raw.languages).use { inputStream ->
                InputStreamReader(inputStream).use { reader ->
                    val type = NewsSourceListTypeToken().type
                    // The token type describes a list of TranslateLanguage, so Gson returns typed
                    // entries; null items and null results are skipped.
                    val parsed = Gson().fromJson<List<TranslateLanguage?>?>(reader, type)
                    if (parsed != null) {
                        for (item in parsed) {
                            if (item != null && !TextUtils.isEmpty(item.getCode())
                                && !TextUtils.isEmpty(item.getName("en"))
                            ) {
                                languageList.add(item)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("loadTranslateLanguages error: " + e.message, e)
        }
        // An English device locale picks zh as the target, and any other locale picks en. If that
        // code is missing, en is tried, then the first loaded entry; otherwise currentLanguage
        // stays null.
        val languageCode = Locale.getDefault().language
        val isEnglish = TextUtils.equals("en", languageCode)
        var selected = "zh"
        if (!isEnglish) {
            TextUtils.equals("zh", languageCode)
            selected = "en"
        }
        currentLanguage = getLanguageByCode(selected)
        if (currentLanguage == null) currentLanguage = getLanguageByCode("en")
        if (currentLanguage == null && !languageList.isEmpty()) currentLanguage = languageList[0]
        // Routing the button through the callback gives it the same interstitial and exit steps as
        // system back.
        requireBinding().ivBack.setOnClickListener { backPressedCallback.handleOnBackPressed() }
        requireBinding().ivShare.setOnClickListener(NewsSummaryShareClickListener(this, 0))
        requireBinding().ivTranslate.setOnClickListener(TranslateClickListener(this))
        requireBinding().ivLanguage.setOnClickListener(LanguagePopupClickListener(this))
        requireBinding().ivHome.setOnClickListener(HomeClickListener(this))
        // The click handler looks the source up by the item's domain each time it is clicked.
        requireBinding().ivSourceIcon.setOnClickListener {
            // Opens the news source's page; a domain with no known source opens nothing.
            val source = newsInfo?.let { NewsSourceManager.getInstance().findByDomain(it.getDomain()) }
            if (source != null) {
                NewsFollowingActivity.start(this, source)
            }
        }
        val newsCollectManager = FavoriteNewsDataManager.getInstance()
        requireBinding().likeContainer.setOnClickListener(ActionClickListener4(this, 0))
        requireBinding().ivFavorite.setOnClickListener(FavoriteClickListener(this, newsCollectManager))
        // 将当前新闻记入已读列表
        val readManager = ReadNewsDataManager.getInstance()
        // Adds the item to the stored read list only if the manager does not already hold it.
        // Items with an id of 0 or less are skipped.
        val current = newsInfo
        if (current != null && !readManager.containsNews(current.getId())) {
            val readNews = newsInfo
            val savedCallback = ReadNewsSavedCallback()
            if (readNews != null && readNews.getId() > 0) {
                // Scans read_news_list for the id. Reaching the end without a match appends the
                // item, stamps read_update_time and queues the write on the manager's executor; a
                // match leaves the JSON unchanged. A JSONException is only logged.
                val readJson = readManager.readJson()
                try {
                    val jsonArray = readJson.getJSONObject("data").getJSONArray("read_news_list")
                    var index = 0
                    while (true) {
                        if (index >= jsonArray.length()) {
                            jsonArray.put(ReadNewsDataManager.newsInfoToJson(readNews))
                            readJson.put("read_update_time", System.currentTimeMillis())
                            readManager.executor.execute(RecordWriteTask(readManager, readJson, savedCallback))
                            break
                        }
                        val jsonObject = jsonArray.getJSONObject(index)
                        if (readNews.getId() == jsonObject.getInt("id")) {
                            break
                        }
                        index++
                    }
                } catch (e: JSONException) {
                    ReadNewsDataManager.logger.debug("add error: $e")
                }
            } else {
                IllegalArgumentException("\u65e0\u6548\u7684 NewsInfo")
            }
        }
        if (newsInfo != null) {
            if (newsCollectManager != null) {
                // The favorite icon reflects the stored favorite state for this id.
                requireBinding().ivFavorite.isSelected = newsCollectManager.isFavorite(newsInfo!!.getId())
            }
            // The stored summary falls back to the description and is rendered as legacy-mode
            // HTML.
            originalSummary = newsInfo!!.getContentSummary()
            if (TextUtils.isEmpty(originalSummary)) originalSummary = newsInfo!!.getDescription()
            if (!TextUtils.isEmpty(originalSummary)) requireBinding().tvSummaryContent.text = Html.fromHtml(
                originalSummary, Html.FROM_HTML_MODE_LEGACY
            )
            // A local like record wins over the server count, so a like made here stays visible
            // with its saved count.
            val likeRecord = NewsOperateLocalDataUtil.getInstance().getById(newsInfo!!.getId())
            if (likeRecord != null) {
                requireBinding().ivLike.isSelected = true
                requireBinding().tvLikeCount.isSelected = true
                requireBinding().tvLikeCount.text = likeRecord.likeCount.toString()
            } else {
                requireBinding().ivLike.isSelected = false
                requireBinding().tvLikeCount.isSelected = false
                requireBinding().tvLikeCount.text = newsInfo!!.getLikes().toString()
            }
            val title = newsInfo!!.getTitle()
            val sourceName = newsInfo!!.getProviderName()
            val publishTime = newsInfo!!.getPublishTime()
            val thumbnailUrl = newsInfo!!.getImageUrl()
            val source = newsInfo!!.getDomain()
            // tvRelativeTime gets the relative form, and tvPublishTime gets a local absolute time
            // built below.
            val relativeTime = NewsTextHelper.formatTimeAgo(publishTime)
            requireBinding().tvSource.text = sourceName
            requireBinding().tvRelativeTime.text = relativeTime
            requireBinding().tvNewsTitle.text = title
            newsTitle = title
            requireBinding().tvSourceName.text = sourceName
            var formattedTime = ""
            // The publish time is read as UTC and printed in the device zone; 08:30:00 UTC shows
            // as 16:30 on a UTC+8 device. DateFormat.parse stops after the pattern, so a trailing
            // zone suffix is ignored. A parse failure leaves the text empty.
            if (publishTime != null && !publishTime.isEmpty()) {
                try {
                    val inputFormat = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss",
                        Locale.US
                    )
                    inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val date = inputFormat.parse(publishTime)
                    if (date != null) {
                        val outputFormat = SimpleDateFormat(
                            "yyyy-MM-dd HH:mm",
                            Locale.getDefault()
                        )
                        outputFormat.timeZone = TimeZone.getDefault()
                        formattedTime = outputFormat.format(date)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            requireBinding().tvPublishTime.text = formattedTime
            if (!TextUtils.isEmpty(source)) {
                // The logo comes from the source registry by domain. Glide shows the placeholder
                // while it loads and on error.
                val sourceItem = NewsSourceManager.getInstance().getSourceInfo(source)
                Glide.with(this).load(
                    if (sourceItem != null) sourceItem.getLogoUrl() else emptyIconUrl
                ).priority(Priority.HIGH).error(R.drawable.ic_vector_place_holder).placeholder(R.drawable.ic_vector_place_holder)
                    .into(requireBinding().ivSourceIcon)
            }
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                logger.debug("==> news thumbnail Url:$thumbnailUrl")
                Glide.with(this).load(thumbnailUrl).priority(Priority.HIGH)
                    .error(R.drawable.news_ic_vector_news_default_img)
                    .placeholder(R.drawable.news_ic_vector_news_default_img).into(requireBinding().ivNewsThumbnail)
            } else {
                // Without a thumbnail URL the image view is removed from the layout.
                requireBinding().ivNewsThumbnail.visibility = View.GONE
            }
        }
        requireBinding().readSourceButton.setOnClickListener(ReadSourceClickListener(this))
        requireBinding().ivVoicePlay.setOnClickListener(VoicePlayClickListener(this))
        val similarLayoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        requireBinding().rvSimilarNews.layoutManager = similarLayoutManager
        similarAdapter = SimilarNewsAdapter()
        similarAdapter!!.listener = FavoriteStateListener(this)
        requireBinding().rvSimilarNews.adapter = similarAdapter
        // Hidden until onItemsUpdated receives a non-empty page.
        requireBinding().similarNewsContainer.visibility = View.GONE
        requireBinding().btnComments.setOnClickListener(CommentsEntryClickListener(this))
        requireBinding().translateButton.setOnClickListener(TranslateButtonClickListener(this))
        requireBinding().ivMore.setOnClickListener(MoreClickListener(this, 0))
        // Starts in the idle translate state. The translated tag stays hidden unless
        // translationShown is already set.
        updateTranslateTip()
        showTranslatingState(false)
        if (!translationShown) {
            tagVisibility = View.GONE
        }
        requireBinding().translatedTag.visibility = tagVisibility
        requireBinding().translatedTagDivider.visibility = tagVisibility
        requireBinding().scrollView.setOnScrollChangeListener(SummaryScrollChangeListener(this))
        // Runs once with an empty list, so the count shows 0 until showNewsComments delivers data.
        arrangeCommentView()
        val containerView = requireBinding().containerLayout
        val loadingPanel = requireBinding().loadingPanelLayout
        val buttonContainer = requireBinding().buttonContainerLayout
        val screenWidth = resources.displayMetrics.widthPixels
        val density = resources.displayMetrics.density
        // The drag listener is set up after the container is laid out. The offsets are 16dp, 10dp and
        // 100dp in px; at density 3 they become 48, 30 and 300.
        containerView.post(
            TouchViewSetup(
                this, loadingPanel, (16.0f * density).toInt(),
                buttonContainer, containerView,
                screenWidth, (10.0f * density).toInt(), (density * 100.0f).toInt()
            )
        )
        // getInt takes the default before the key here. A missing value reads as 1, and any stored
        // value outside 0 to 4 is treated as 1.
        val savedFontSizeIndex =
            FuidProvider.PREFS.getInt(
                this, 1, "key_news_summary_font_size_index"
            )
        fontSizeIndex = if (savedFontSizeIndex >= 0 && savedFontSizeIndex <= 4) savedFontSizeIndex else 1
        // 加载并应用字体大小
        var scale = 1.0f
        // Index 1 keeps the scale at 1.0; for example, index 3 turns a 40px base body size into
        // 56px.
        when (fontSizeIndex) {
            0 -> scale = 0.8f
            2 -> scale = 1.2f
            3 -> scale = 1.4f
            4 -> scale = 1.6f
        }
        applyNewsFontSize(scale)
        // Requests the first similar page; results come back through onItemsUpdated or
        // onVisibilityChanged.
        fetchSimilarNewsList(similarPage)
    }

    /**
     * Linear search over languages. An empty code, or no match, returns null.
     */
    fun getLanguageByCode(code: String?): TranslateLanguage? {
        if (!TextUtils.isEmpty(code)) {
            for (language in languages) {
                if (isLanguageCodeMatch(code, language)) {
                    return language
                }
            }
        }
        return null
    }

    /**
     * Returns the binding set in onCreate. Before that, each call inflates a separate binding
     * instead of failing with a null error.
     */
    fun requireBinding(): ActivityNewsSummaryBinding {
        val current = binding
        return current ?: ActivityNewsSummaryBinding.inflate(layoutInflater)
    }

    /**
     * Restyles the read-source button as the read-full-article link, hides its hint and sets
     * margins of 16dp on top and 80dp on each side. It also sets summaryShown, which switches the
     * text source in showSummeryContentView.
     */
    fun showSummeryView() {
        summaryShown = true
        requireBinding().tvReadSource.setText(R.string.text_summery_read_all_content_btn)
        requireBinding().tvReadSource.setTextColor(
            getColor(
                R.color.refining_news_primary_color
            )
        )
        requireBinding().ivReadSource.setImageResource(R.drawable.ic_news_source_link)
        requireBinding().readSourceHint.visibility = View.GONE
        val params = requireBinding().readSourceButton.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = DensityUtils.dpToPx(16.0f)
        params.marginStart = DensityUtils.dpToPx(80.0f)
        params.marginEnd = DensityUtils.dpToPx(80.0f)
        requireBinding().readSourceButton.layoutParams = params
        requireBinding().readSourceButton.setBackgroundResource(R.drawable.shape_summery_expand_read_source)
        requireBinding().ivReadSource.setImageResource(R.drawable.ic_vector_read_news_source)
    }

    /**
     * Rebuilds the comment section on every call with a fresh adapter. The count includes all
     * nested replies, and the empty and list layouts switch on whether the top-level list is
     * empty.
     */
    fun arrangeCommentView() {
        if (comments == null) comments = ArrayList()
        val commentsInclude = requireBinding().root.findViewById<View>(
            R.id.include_comments
        )
        if (commentsInclude != null) {
            val empty = comments!!.isEmpty()
            commentsInclude.visibility = View.GONE
            val titleTextView: TextView? = commentsInclude.findViewById<AppCompatTextView>(
                R.id.tv_comment_title
            )
            val commentCount = getTotalCommentCount(comments)
            requireBinding().tvCommentCount.text = commentCount.toString()
            if (titleTextView != null) titleTextView.text =
                getString(R.string.text_news_comments_title, commentCount)
            val commentContainerLayout = commentsInclude.findViewById<View>(
                R.id.ll_comment_container
            )
            val emptyLayout = commentsInclude.findViewById<View>(
                R.id.ll_empty_comment_container
            )
            if (commentContainerLayout != null) commentContainerLayout.visibility =
                if (empty) View.GONE else View.VISIBLE
            if (emptyLayout != null) emptyLayout.visibility =
                if (empty) View.VISIBLE else View.GONE
            val commentBtn = commentsInclude.findViewById<AppCompatTextView>(
                R.id.tv_comment_btn
            )
            val emptyCommentBtn = commentsInclude.findViewById<AppCompatTextView>(
                R.id.tv_empty_btn
            )
            val rvComments = commentsInclude.findViewById<RecyclerView>(
                R.id.rv_comments
            )
            if (rvComments != null) {
                rvComments.visibility = if (empty) View.GONE else View.VISIBLE
                rvComments.layoutManager = LinearLayoutManager(this)
                val adapter = NewsCommentAdapter()
                // Like and dislike toggles go to the presenter as separate set and unset calls,
                // and a reply opens the dialog aimed at that comment.
                adapter.listener = object : NewsCommentAdapter.Listener {
                    override fun onLikeClick(comment: NewsComment, liked: Boolean) {
                        val delegate = presenterHolder
                        if (liked) {
                            delegate.getPresenter().likeComment(comment.getId())
                            return
                        }
                        delegate.getPresenter().unlikeComment(comment.getId())
                    }

                    override fun onDislikeClick(comment: NewsComment, disliked: Boolean) {
                        val delegate = presenterHolder
                        if (disliked) {
                            delegate.getPresenter().dislikeComment(comment.getId())
                            return
                        }
                        delegate.getPresenter().undislikeComment(comment.getId())
                    }

                    override fun onReplyClick(comment: NewsComment) {
                        showCommentsDialog(comment, false)
                    }
                }
                // 评论列表只展示前3条评论
                val sourceComments = comments
                // Only comments flagged as top comments are shown, as field copies with replies
                // set to null, so the rows carry no nested threads and the source list is left
                // unchanged.
                val displayedComments: ArrayList<NewsComment>
                if (sourceComments != null && !sourceComments.isEmpty()) {
                    displayedComments = ArrayList()
                    for (comment in sourceComments) {
                        if (comment != null && comment.isTopComment()) {
                            val copy = NewsComment()
                            copy.setId(comment.getId())
                            val user = comment.getUser()
                            val copyUser: CommentUser?
                            if (user == null) {
                                copyUser = null
                            } else {
                                copyUser = CommentUser()
                                copyUser.setUserId(user.getUserId())
                                copyUser.setAvatarUrl(user.getAvatarUrl())
                                copyUser.setNickname(user.getNickname())
                                copyUser.setRegion(user.getRegion())
                            }
                            copy.setUser(copyUser)
                            copy.setCreateTime(comment.getCreateTime())
                            copy.setContent(comment.getContent())
                            copy.setLikeCount(comment.getLikeCount())
                            copy.setReplies(null)
                            copy.setDislikeCount(comment.getDislikeCount())
                            copy.setReplyCount(comment.getReplyCount())
                            copy.setLikeState(comment.getLikeState())
                            copy.setDislikeState(comment.getDislikeState())
                            displayedComments.add(copy)
                            // Stops after three copies; with five top comments, only the first
                            // three in list order appear.
                            if (displayedComments.size >= 3) {
                                break
                            }
                        }
                    }
                } else {
                    displayedComments = ArrayList()
                }
                adapter.setData(displayedComments)
                rvComments.adapter = adapter
            }
            val commentExpandBtn = commentsInclude.findViewById<AppCompatTextView>(
                R.id.tv_comment_expand_btn
            )
            if (commentExpandBtn != null) {
                commentExpandBtn.visibility = if (empty) View.GONE else View.VISIBLE
                commentExpandBtn.text =
                    getString(R.string.text_news_comments_btn, commentCount)
                // The expand, comment and empty-state buttons are rebound on each rebuild, so
                // every listener receives this activity.
                commentExpandBtn.setOnClickListener(CommentExpandClickListener(this))
            }
            if (commentBtn != null) commentBtn.setOnClickListener(ShareCommentClickListener(this, 0))
            if (emptyCommentBtn != null) emptyCommentBtn.setOnClickListener(EmptyCommentClickListener(this))
        }
    }

    /**
     * Ignored once the view is gone. The list is copied before it is shown, and an open dialog
     * receives the new copy too.
     */
    override fun showNewsComments(list: List<NewsComment>) {
        if (!isViewAlive()) return
        comments = ArrayList(list)
        arrangeCommentView()
        val dialog = commentsDialog
        if (dialog != null) dialog.setComments(comments)
    }

    /**
     * Creates a new dialog on every call and keeps the latest one in commentsDialog. Passing a
     * comment, or showInput, opens the input; a comment with an id above 0 also sets the reply
     * target and nickname.
     */
    fun showCommentsDialog(comment: NewsComment?, showInput: Boolean) {
        val info = newsInfo ?: return
        commentsDialog = NewsCommentsDialog.newInstance(
            NewsDialogContentInfo.from(info)
        )
        commentsDialog!!.setComments(comments)
        val dialog = commentsDialog!!
        dialog.autoShowInput = showInput || comment != null
        if (comment != null && comment.getId() > 0) {
            dialog.replyCommentId = comment.getId()
            dialog.replyUserName =
                if (comment.getUser() != null) comment.getUser().getNickname() else null
            dialog.autoShowInput = true
            // refreshReplyTarget is called only when the dialog already has a root view; otherwise
            // the fields set above are read when its view is built.
            if (dialog.rootView != null) dialog.refreshReplyTarget()
        }
        val callbackDialog = commentsDialog!!
        // Each dialog action is forwarded unchanged to the matching presenter call by comment id.
        callbackDialog.callback = object : NewsCommentsDialog.Callback {
            override fun onUnlike(commentId: Int) {
                presenterHolder.getPresenter().unlikeComment(commentId)
            }

            override fun onReply(commentId: Int, content: String) {
                presenterHolder.getPresenter().submitCommentReply(commentId, content)
            }

            override fun onDislike(commentId: Int) {
                presenterHolder.getPresenter().dislikeComment(commentId)
            }

            override fun onUndislike(commentId: Int) {
                presenterHolder.getPresenter().undislikeComment(commentId)
            }

            override fun onReport(commentId: Int, content: String) {
                presenterHolder.getPresenter().submitCommentReport(commentId, content)
            }

            override fun onLike(commentId: Int) {
                presenterHolder.getPresenter().likeComment(commentId)
            }
        }
        callbackDialog.showSafely(this, "NewsCommentsDialog")
    }

    /**
     * Empty strings leave the current text in place, so a missing summary never blanks the view.
     */
    fun showSummeryContentView() {
        if (!TextUtils.isEmpty(newsTitle)) {
            requireBinding().tvNewsTitle.text = newsTitle
        }
        if (summaryShown) {
            if (!TextUtils.isEmpty(summaryContent)) {
                requireBinding().tvSummaryContent.text = summaryContent
            }
        } else if (!TextUtils.isEmpty(originalSummary)) {
            requireBinding().tvSummaryContent.text = originalSummary
        }
    }

    /**
     * A cached translation takes priority when translation mode is on; otherwise the formatted
     * summary is shown. The button is restyled either way.
     */
    fun showSummeryContent(info: NewsSummeryInfo) {
        summaryShown = true
        summaryContent = formatSummeryContent(info)
        if (translationShown && !TextUtils.isEmpty(translatedContent)) {
            showTranslatedContent()
        } else {
            showSummeryContentView()
        }
        showSummeryView()
    }

    /**
     * Page 1 or lower replaces the adapter's items and later pages append. A page shorter than 20
     * marks the end; for example, 20 items may be followed by more, while 13 items mean no more.
     * An empty first page hides the whole section.
     */
    override fun onItemsUpdated(pageNum: Int, items: List<*>?) {
        @Suppress("UNCHECKED_CAST")
        val list = (items ?: emptyList<NewsInfo>()) as List<NewsInfo>
        if (!isViewAlive()) return
        logger.debug("showSimilarNewsList newsListInfo = $list, pageNum = $pageNum")
        val isFirstPage = pageNum <= 1
        if (list.isEmpty()) {
            similarLoading = false
            if (isFirstPage) {
                similarNoMore = true
                requireBinding().similarNewsContainer.visibility = View.GONE
            } else {
                similarNoMore = true
            }
            hideLoadMoreView()
            return
        }
        similarNoMore = list.size < 20
        similarPage = pageNum
        requireBinding().similarNewsContainer.visibility = View.VISIBLE
        val adapter = similarAdapter
        if (isFirstPage) {
            if (adapter != null) {
                val newsList = adapter.items
                newsList.clear()
                newsList.addAll(list)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (adapter != null) {
                adapter.items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
        similarLoading = false
        hideLoadMoreView()
    }

    /**
     * Without an item, the loading state is cleared at once. The category defaults to top, and the
     * task is queued only when the presenter's attached view has a context and the network is
     * available.
     */
    fun fetchSimilarNewsList(pageNum: Int) {
        val info = newsInfo
        if (info == null) {
            similarLoading = false
            hideLoadMoreView()
            return
        }
        similarLoading = true
        if (dataPresenter == null) {
            dataPresenter = NewsDataPresenter()
            dataPresenter!!.attachView(this)
        }
        val category = info.getCategory()
        val requestCategory = if (TextUtils.isEmpty(category)) "top" else category
        val presenter = dataPresenter!!
        val newsId = info.getId().toString()
        val view = NewsDataPresenter.getAttachedView(presenter)
        if (view != null) {
            val viewContext = view.getContext()
            if (viewContext != null && NewsSignUtils.isNetworkAvailable(viewContext)) {
                val applicationContext = viewContext.applicationContext
                // The page number is passed twice to LoadTopNewsAltTask along with the application
                // context, so the task holds no reference to the activity.
                presenter.executeTask(
                    LoadTopNewsAltTask(
                        presenter, newsId, requestCategory, pageNum,
                        applicationContext, pageNum
                    )
                )
            }
        }
    }

    /**
     * Hides the load-more row and stops its animation; it does nothing after the view is gone.
     */
    fun hideLoadMoreView() {
        if (!isViewAlive()) return
        requireBinding().loadMoreContainer.visibility = View.GONE
        requireBinding().ivLoadMore.clearAnimation()
    }

    /**
     * Needs a known source for the item, otherwise nothing is sent. As in NewsActionHandler, true
     * posts the source to news/interested and false to news/uninterested; both send the source id.
     */
    fun requestNotInterested(blockSource: Boolean) {
        val info = newsInfo
        if (info != null) {
            val source = NewsSourceManager.getInstance().getSourceInfo(info.getDomain())
            if (source != null) {
                val sourceId = source.getId()
                if (blockSource) {
                    // The blocking path uses a different request and returns, so only one request
                    // goes out per call.
                    NewsRequests.fetchAppInstanceIdAsync(
                        this, sourceId,
                        NotInterestedFirstListener()
                    )
                    return
                }
                NewsApiClient.requestNotInterestedNewsItem(
                    this, sourceId,
                    NotInterestedSecondListener()
                )
            }
        }
    }

    /**
     * Each resume re-checks the license. Non-pro users get a native ad loaded into adLayout and
     * adContainer when N_NewsSummery is allowed and the ads SDK is initialized; in every other
     * case the container is hidden.
     */
    override fun onResume() {
        super.onResume()
        val adHelpers = adHelper
        if (!LicenseController.isPro(this)) {
            val adType = AdType.Native
            if (AdsManager.getInstance().shouldShowAd(adType, "N_NewsSummery")
                && AdsManager.getInstance().isInitialized()
            ) {
                val adContainer = requireBinding().adContainer
                val adLayout = requireBinding().adLayout
                val showCallback = NewsActivityHelper()
                val adLogger = NewsNativeAdHelper.LOG
                adLogger.debug("loadAndShowAd enter")
                if (!LicenseController.isPro(this)
                    && AdsManager.getInstance().shouldShowAd(adType, "N_NewsSummery")
                ) {
                    adLogger.debug("loadAndShowAd: start load")
                    adHelpers.nativeAd = AdsManager.getInstance().loadNativeAd(
                        WeatherNativeAdLoadedListener(adLayout, adContainer, showCallback, this, adHelpers)
                    )
                    return
                }
                adLogger.debug("loadAndShowAd: not need load")
                adContainer.visibility = View.GONE
                requireBinding().adContainer.visibility = View.GONE
                return
            }
        }
        requireBinding().adContainer.visibility = View.GONE
    }

    /**
     * Order matters: progress updates stop first, then a cut-off playback is logged before the
     * player is released, and the engine, chunk files and presenter go next. The daily stats are
     * written before super.onDestroy.
     */
    override fun onDestroy() {
        // 停止进度任务
        ttsPlaying = false
        mainHandler.removeCallbacks(ttsProgressTask)
        NewsPlayerHelper.stop(this)
        // 播放中途被销毁时记录播放失败
        val p = player
        // A destroy while a chunk is mid-playback is logged as a failure before release, so the
        // log names the chunk that was interrupted.
        if (p != null && ttsPlayingIndex >= 0
            && (p.isPlaying() || p.getPlaybackState() == 2) && p.getPlaybackState() != 4
        ) {
            onTtsPlaybackFailed("activity destroyed")
        }
        if (player != null) {
            logger.debug("==> onDestroy,release exoPlayer")
            player!!.stop()
            player!!.release()
            player = null
        }
        // 释放TTS引擎资源
        if (ttsEngine != null) {
            // Releasing the engine and resetting ttsState means a new instance starts synthesis
            // from idle.
            ttsEngine!!.release()
            ttsEngine = null
        }
        ttsState = 0
        // 删除本地音频文件并清空分段列表
        for (f in audioChunkFiles) {
            // Deletes every chunk file this page produced, so no audio is left in storage.
            if (f != null && f.exists()) f.delete()
        }
        audioChunkFiles.clear()
        textChunks.clear()
        ttsPlayingIndex = -1
        if (dataPresenter != null) {
            dataPresenter!!.detach()
            dataPresenter!!.destroy()
            dataPresenter = null
        }
        // Clears every pending post on the handler, including chunk-ready runnables queued by
        // synthesis callbacks.
        mainHandler.removeCallbacksAndMessages(null)
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        // Runs only if a read was started in onCreate. Duration is whole seconds with a floor of
        // 1; 2500 ms counts as 2, and 400 ms counts as 1.
        if (NewsReadStats.readStartTime != 0L && NewsReadStats.readCategory != null) {
            val endTime = System.currentTimeMillis()
            val preferencesHelper = FuidProvider.PREFS
            val lastRecordTime =
                preferencesHelper.getLong(this, "today_record_time", 0L)
            var readDuration = (endTime - NewsReadStats.readStartTime) / 1000L
            if (readDuration < 1L) readDuration = 1L
            val newCount: Int
            val newDuration: Long
            val newCategoryData: String
            // A new day restarts the count, duration and category string from this read alone.
            if (!NewsReadStats.isSameDay(endTime, lastRecordTime)) {
                NewsReadStats.resetTodayRecord(this, endTime)
                newCount = 1
                newDuration = readDuration
                newCategoryData = NewsReadStats.readCategory + ":1"
            } else {
                val currentCount = preferencesHelper.getInt(
                    this, 0, "today_news_read_count"
                )
                newCount = currentCount + 1
                newDuration = preferencesHelper.getLong(
                    this, "today_news_read_duration", 0L
                ) + readDuration
                val currentCategoryData = preferencesHelper.getString(
                    this, "today_news_read_category", null
                )
                val currentCategory = NewsReadStats.readCategory
                if (currentCategoryData.isNullOrEmpty()) {
                    newCategoryData = "$currentCategory:1"
                } else {
                    // 分类阅读数据格式：分类:次数,分类:次数
                    val categoryMap =
                        HashMap<String?, Int?>()
                    // The category string is parsed into a map. Malformed pairs and non-numeric
                    // counts are dropped, this category's count goes up by one, and the string is
                    // rebuilt. For example, top:2,sports:1 read as top becomes top:3 and sports:1,
                    // in the map's key order.
                    val parts = currentCategoryData.split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    for (part in parts) {
                        val item = part.split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (item.size == 2) {
                            try {
                                categoryMap.put(
                                    item[0],
                                    item[1].toInt()
                                )
                            } catch (e: NumberFormatException) {
                            }
                        }
                    }
                    val categoryCount =
                        categoryMap[currentCategory]
                            ?: 0
                    categoryMap.put(
                        currentCategory,
                        categoryCount + 1
                    )
                    val sb = StringBuilder()
                    for (cat in categoryMap.keys) {
                        if (sb.length > 0) sb.append(",")
                        sb.append(cat).append(":")
                            .append(categoryMap[cat])
                    }
                    newCategoryData = sb.toString()
                }
            }
            // Writes all four stat keys, then clears the shared start time so the next page can
            // open a new read.
            preferencesHelper
                .putInt(this, newCount, "today_news_read_count")
            preferencesHelper
                .putLong(this, "today_news_read_duration", newDuration)
            preferencesHelper
                .putString(this, "today_news_read_category", newCategoryData)
            preferencesHelper
                .putLong(this, "today_record_time", endTime)
            NewsReadStats.readStartTime = 0L
            NewsReadStats.readCategory = null
        }

        // 保存新闻全屏详情阅读数
        val today = NewsUtils.formatDate(Date())
        // The daily full-screen detail count, keyed by date. finish runs before onDestroy, so the
        // three-read check in finishAndRecommend sees the count without the page being closed.
        val preferencesHelper = FuidProvider.PREFS
        val fullScreenData = preferencesHelper
            .getString(this, "news_full_screen_detail_read_date", null)
        var count = preferencesHelper.getInt(
            this, 0, "news_full_screen_detail_read_count"
        )

        // 判断是否为今天，不是则重置
        if (today != fullScreenData) {
            // A stored date other than today restarts the count before this read adds one.
            count = 0
        }
        preferencesHelper
            .putString(this, "news_full_screen_detail_read_date", today)
        // 计数
        count++
        preferencesHelper
            .putInt(this, count, "news_full_screen_detail_read_count")
        super.onDestroy()
    }

    /**
     * The language name is localized for the device, using getLocaleLanguageCode. With no target
     * language, the label is cleared and the tip is left as it was.
     */
    fun updateTranslateTip() {
        if (currentLanguage == null) {
            requireBinding().tvTranslateLanguage.text = ""
            return
        }
        val languageName = currentLanguage!!.getName(getLocaleLanguageCode())
        requireBinding().tvTranslateLanguage.isSelected = true
        requireBinding().tvTranslateLanguage.text = languageName
        requireBinding().tvTranslateTip.isSelected = true
        requireBinding().tvTranslateTip.text = getString(R.string.text_news_summary_tip, languageName)
    }

    /**
     * While translating, the progress text replaces the tip and the language picker and button are
     * hidden. When it ends, updateTranslateTip restores the tip.
     */
    fun showTranslatingState(translating: Boolean) {
        requireBinding().translatingContainer.visibility = if (translating) View.VISIBLE else View.GONE
        requireBinding().languageContainer.visibility = if (translating) View.GONE else View.VISIBLE
        requireBinding().translateButton.visibility = if (!translating) View.VISIBLE else View.GONE
        if (translating) {
            requireBinding().tvTranslateTip.isSelected = false
            requireBinding().tvTranslateTip.text = getString(R.string.text_news_summary_translate_progress)
            return
        }
        updateTranslateTip()
    }

    /**
     * Empty translations leave the current title or summary in place.
     */
    fun showTranslatedContent() {
        if (!TextUtils.isEmpty(translatedTitle)) {
            requireBinding().tvNewsTitle.text = translatedTitle
        }
        if (!TextUtils.isEmpty(translatedContent)) {
            requireBinding().tvSummaryContent.text = translatedContent
        }
    }

    /**
     * Shows the summary first if it is not shown yet, by clicking the read-source button. The
     * title and content sent for translation fall back from the server summary to the stored
     * fields to the visible text. A cached result for the same language is reused without a
     * request.
     */
    fun translateNews(languageCode: String?) {
        if (TextUtils.isEmpty(languageCode)) return
        if (!summaryShown) {
            requireBinding().readSourceButton.performClick()
        }
        val info = summeryInfo
        // Requests made before the summary arrives are kept here and replayed by
        // showNewsSummeryInfo.
        if (info == null) {
            // 摘要尚未返回，待摘要加载后再翻译
            pendingLanguageCode = languageCode
            return
        }
        var content = formatSummeryContent(info)
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(summaryContent)) {
            content = summaryContent
        }
        if (TextUtils.isEmpty(content)) {
            content = requireBinding().tvSummaryContent.text.toString()
        }
        var title = summeryInfo!!.getName()
        if (TextUtils.isEmpty(title)) {
            val current = newsInfo
            if (current != null) {
                title = current.getTitle()
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = requireBinding().tvNewsTitle.text.toString()
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            // Storing the sent strings is required: updateTranslatedNewsBatchContent looks the
            // translations up by these exact values.
            newsTitle = title
            summaryContent = content
            if (TextUtils.equals(languageCode, translatedLanguage)
                && !TextUtils.isEmpty(translatedTitle) && !TextUtils.isEmpty(translatedContent)
            ) {
                showTranslatedContent()
                return
            }
            pendingLanguageCode = null
            showTranslatingState(true)
            // The batch is ordered title first, then content; the fallback in
            // updateTranslatedNewsBatchContent relies on that order.
            presenterHolder.getPresenter().translateNewsBatch(languageCode, Arrays.asList(title, content))
        }
    }

    /**
     * Creates the helper only once. Rate and pitch are 1.0 and the locale is the device default;
     * each is applied to an existing TextToSpeech, and without one the helper is marked not ready.
     * The chunk size resolves to 500 characters.
     */
    fun initTtsEngine() {
        if (ttsEngine == null) {
            val engine = TtsHelper(this)
            engine.speechRate = 1.0f
            val speechRateTts = engine.textToSpeech
            if (speechRateTts != null) {
                speechRateTts.setSpeechRate(1.0f)
            }
            engine.pitch = 1.0f
            val pitchTts = engine.textToSpeech
            if (pitchTts != null) {
                pitchTts.setPitch(1.0f)
            }
            val locale = Locale.getDefault()
            engine.locale = locale
            val languageTts = engine.textToSpeech
            if (languageTts != null) {
                languageTts.setLanguage(locale)
            } else {
                engine.isReady = false
            }
            engine.chunkSize = Math.min(500, 8000)
            ttsEngine = engine
        }
    }

    /**
     * Starts a new synthesis run in state 1, deleting the files of any earlier run. The text is
     * cut into 500-character pieces for logging; for example, 1234 characters give pieces of 500,
     * 500 and 234. Null or empty text gives no pieces.
     */
    fun startTtsSynthesis(text: String?) {
        ttsState = 1
        for (f in audioChunkFiles) {
            if (f != null && f.exists()) f.delete()
        }
        audioChunkFiles.clear()
        textChunks.clear()

        // 将长文本按500字分段
        val segments = ArrayList<String>()
        if (!TextUtils.isEmpty(text)) {
            val length = text!!.length
            var start = 0
            while (start < length) {
                val end = start + 500
                segments.add(text.substring(start, Math.min(length, end)))
                start = end
            }
        }
        textChunks.addAll(segments)

        logger.debug("==> startTtsSynthesis text=" + quotePreview(text) + ", chunkCount=" + textChunks.size)
        initTtsEngine()
        val engine = ttsEngine
        if (engine != null) {
            engine.chunkSize = Math.min(500, 8000)
            // Engine callbacks may come off the main thread, so each one posts its work to
            // mainHandler and does nothing once the activity is finishing or destroyed.
            val synthesisCallback = object : TtsHelper.SynthesisCallback {
                override fun onChunkReady(file: File, index: Int, total: Int) {
                    val activity = this@NewsSummaryActivity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        logger.debug("==> TTS chunk " + (index + 1) + "/" + total + " ready: " + file.absolutePath)
                        activity.mainHandler.post(TtsChunkReadyRunnable(activity, file, index))
                    }
                }

                override fun onAllDone() {
                    val activity = this@NewsSummaryActivity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        logger.debug("==> TTS all chunks completed")
                        activity.mainHandler.post { activity.ttsState = 3 }
                    }
                }

                override fun onError(error: String) {
                    val activity = this@NewsSummaryActivity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        logger.error("TTS synthesis failed, reason = $error", null)
                        // A failed run goes back to idle, so the next play starts synthesis again.
                        activity.mainHandler.post { activity.ttsState = 0; activity.userWantsPlay = false; activity.newsVoicePause() }
                    }
                }
            }
            val engineContext = engine.appContext
            val engineLogger = TtsHelper.logger
            engineLogger.debug("==> start process long text, chunkSizeChars=" + engine.chunkSize)
            val currentTimeMillis = System.currentTimeMillis()
            // Clearing the pending fields drops any request queued by an earlier run before the
            // new one is placed.
            engine.pendingSegments = null
            engine.pendingText = null
            // With no TextToSpeech yet, one is created with a TtsInitListener that carries the
            // text and callback, and synthesis starts when initialization completes. Without an
            // engine package, the error callback runs and resets the state.
            if (engine.textToSpeech == null) {
                // 引擎尚未创建：创建后在初始化回调里开始合成
                val enginePackage = TtsHelper.getEnginePackage(engineContext)
                if (enginePackage != null) {
                    engine.textToSpeech = TextToSpeech(
                        engineContext,
                        TtsInitListener(engine, currentTimeMillis, synthesisCallback, text),
                        enginePackage
                    )
                    return
                }
                synthesisCallback.onError("TTS \u4e0d\u652f\u6301")
                return
            }
            // A ready engine starts synthesizing right away.
            if (engine.isReady) {
                engine.synthesizeLongText(text, synthesisCallback)
                return
            }
            // Created but not ready: the text and callback are stored on the helper for its own
            // init callback to pick up.
            engineLogger.debug("==> tts created but not ready yet, save as pending long text")
            engine.pendingText = text
            engine.pendingCallback = synthesisCallback
        }
    }

    /**
     * Index 0 starts a new playlist, creating the player at 0.9x speed with TtsPlayerListener or
     * clearing the existing one. Later indexes are appended to the running playlist, and a later
     * index with no player is dropped.
     */
    fun playAudioChunk(chunkFile: File, index: Int) {
        val mediaItem = MediaItem.fromUri(Uri.fromFile(chunkFile))
        if (index == 0) {
            logger.debug("==> First chunk, init player and start")
            val currentPlayer = player
            if (currentPlayer == null) {
                player = ExoPlayer.Builder(this).build()
                player!!.setPlaybackParameters(PlaybackParameters(0.9f))
                player!!.addListener(TtsPlayerListener(this))
            } else {
                currentPlayer.stop()
                player!!.clearMediaItems()
                ttsPlayingIndex = -1
            }
            if (player != null) {
                logger.debug("==> Start chunk playback: " + describeChunk(index))
                player!!.setMediaItem(mediaItem)
                player!!.prepare()
                player!!.setPlayWhenReady(true)
                newsVoicePlaying()
                onTtsPlaybackStarted(index)
                return
            }
        } else if (player != null) {
            logger.debug("==> Append chunk " + index + " to playlist, " + describeChunk(index))
            player!!.addMediaItem(mediaItem)
        }
    }

    /**
     * Sizes are in pixels. The bases are read once while still unscaled, so a 48px title at scale
     * 1.2 becomes 57.6px however often this runs.
     */
    fun applyNewsFontSize(scale: Float) {
        if (!(baseTitleSize > 0f)) {
            baseTitleSize = requireBinding().tvNewsTitle.textSize
            baseAuthorSize = requireBinding().tvSourceName.textSize
            baseDateSize = requireBinding().tvPublishTime.textSize
            baseBodySize = requireBinding().tvSummaryContent.textSize
        }
        requireBinding().tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTitleSize * scale)
        requireBinding().tvSourceName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            baseAuthorSize * scale
        )
        requireBinding().tvPublishTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseDateSize * scale)
        requireBinding().tvSummaryContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseBodySize * scale)
    }

    /**
     * Chunk numbers in the log are 1-based; an index outside textChunks gives the unavailable
     * text.
     */
    fun describeChunk(index: Int): String {
        if (index >= 0) {
            val chunks = textChunks
            if (index < chunks.size) {
                return "chunk=" + (index + 1) + "/" + chunks.size + ", preview=" + quotePreview(chunks[index])
            }
        }
        return "chunk=<unavailable>, preview=<unavailable>"
    }

    /**
     * Without a URL, a network-error toast appears. The news_load_use_ThWebView preference, true
     * by default, opens ItemNewsActivity with the item; otherwise a configured WebBrowserLauncher
     * opens the URL.
     */
    fun openNewsSource(info: NewsInfo) {
        if (TextUtils.isEmpty(info.getUrl())) {
            Toast.makeText(
                this,
                R.string.network_error, Toast.LENGTH_SHORT
            ).show()
            return
        }
        val isUseThWeb =
            FuidProvider.PREFS.getBoolean(
                this, "news_load_use_ThWebView", true
            )
        if (isUseThWeb) {
            val intent = Intent(
                this,
                ItemNewsActivity::class.java
            )
            intent.putExtra(
                "ley_from",
                "main_page_item_news"
            )
            intent.putExtra("keyNewsItem", info)
            startActivity(intent)
            return
        }
        val launcher = WebBrowserLauncher(this)
        launcher.toolbarColor = getColor(R.color.finestWhite)
        launcher.title = info.getProviderName()
        launcher.titleColor = getColor(R.color.finestBlack)
        launcher.showTitle = true
        launcher.iconColor = getColor(R.color.finestBlack)
        launcher.showBackButton = true
        launcher.showCloseButton = true
        launcher.showMenuButton = false
        launcher.showShareButton = true
        launcher.progressColor = getColor(R.color.news_primary_color)
        launcher.showProgressBar = true
        launcher.enableJavaScript = true
        launcher.enableDomStorage = true
        launcher.supportZoom = true
        launcher.enableRefresh = true
        launcher.enableNightMode = false
        launcher.screenOrientation = -1
        launcher.enableDownload = true
        launcher.enableFileAccess = true
        launcher.shareTitleRes = R.string.news_share_to
        launcher.open(info.getUrl())
    }

    /**
     * Shows the summary and its image, then picks one of three paths. Existing chunks in states 1
     * to 3 go straight to the player; synthesis in progress only records the play wish and shows
     * loading; otherwise a new synthesis starts.
     */
    fun playNewsSummery(info: NewsSummeryInfo) {
        if (!isViewAlive()) return
        logger.debug("Voice play container set to VISIBLE")
        val thumbnail = info.getImageUrl()
        logger.debug("Loading news image thumbUrl = $thumbnail")
        val contentText = info.getSummeryContent()
        logger.debug("summeryContent  = $contentText")
        showSummeryContent(info)
        Glide.with(requireBinding().ivSummaryImage).load(thumbnail)
            .priority(Priority.HIGH).error(R.drawable.news_ic_vector_news_default_img)
            .placeholder(R.drawable.news_ic_vector_news_default_img).into(requireBinding().ivSummaryImage)
        // 已有合成好的分段音频，直接按序加入播放列表
        if (!audioChunkFiles.isEmpty() && (ttsState == 3 || ttsState == 2 || ttsState == 1)) {
            // All ready files are queued in order; index 0 restarts the player, so playback begins
            // from the first chunk.
            logger.debug("==> " + audioChunkFiles.size + " chunks ready, start playlist playback")
            userWantsPlay = true
            for (i in audioChunkFiles.indices) playAudioChunk(
                audioChunkFiles[i], i
            )
            return
        }
        // 若 TTS 正在合成中（state==1），标记播放，等分段就绪后开播
        if (ttsState == 1) {
            // Only the wish is recorded here; playback starts once a chunk becomes ready.
            logger.debug("==> TTS is synthesizing, mark user wants to play")
            userWantsPlay = true
            newsVoiceLoading()
            return
        }
        // 否则开始合成
        newsVoiceLoading()
        logger.debug("Called newsVoiceLoading() to show Lottie animation")
        userWantsPlay = true
        startTtsSynthesis(contentText)
    }

    /**
     * Shows the pause icon. When NewsPlayerHelper is active, only the progress is refreshed;
     * otherwise a custom notification is posted with a title that falls back from the item title
     * to the summary name to a string resource.
     */
    fun newsVoicePlaying() {
        logger.debug("newsVoicePlaying() -> hide Lottie, show play arrow icon")
        // 隐藏Lottie，显示 pause 图标
        requireBinding().voiceLoadingView.visibility = View.GONE
        requireBinding().ivVoicePlay.visibility = View.VISIBLE
        requireBinding().ivVoicePlay.setImageResource(R.drawable.ic_vector_voice_pause)
        // 判断是否使用系统媒体通知
        if (NewsPlayerHelper.active) {
            // 使用系统媒体通知时只刷新进度
            updatePlaybackNotification()
        } else {
            // 否则显示自定义通知
            var title = newsInfo?.getTitle()
            if (TextUtils.isEmpty(title)) {
                val info = summeryInfo
                if (info != null) {
                    title = info.getName()
                }
            }
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.news_voice_notification_title_fallback)
            }
            val summary = if (newsInfo != null) newsInfo!!.getProviderName() else ""
            // 点击通知回到当前新闻详情
            val intent =
                Intent(this, NewsSummaryActivity::class.java)
            // The intent carries the same extras as start. CLEAR_TOP with SINGLE_TOP brings an
            // existing instance back instead of stacking a new one.
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (newsInfo != null) {
                intent.putExtra("intent_key_from_news", newsInfo)
                intent.putExtra("intent_key_from_news_type", newsType)
                intent.putExtra(
                    "intent_key_enter_detail_from",
                    enterDetailFrom
                )
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
            // earlier pending intent.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // 发送通知
            if (voiceNotificationListener == null) voiceNotificationListener =
                VoiceNotificationListener(this)
            NewsPlayerHelper.showNotification(
                this, title, summary,
                pendingIntent, voiceNotificationListener
            )
        }

        // 启动进度刷新任务（每200ms刷新一次通知进度）
        ttsPlaying = true
        // The progress loop is removed before it is posted again, so two loops never run at once.
        mainHandler.removeCallbacks(ttsProgressTask)
        updatePlaybackNotification()
        mainHandler.post(ttsProgressTask)
    }

    /**
     * Stops the progress loop and pushes one last update, so the notification shows the paused
     * position.
     */
    fun newsVoicePause() {
        logger.debug("newsVoicePause() -> hide Lottie, set pause icon")
        // 隐藏Lottie，显示 play 图标
        requireBinding().voiceLoadingView.visibility = View.GONE
        requireBinding().ivVoicePlay.visibility = View.VISIBLE
        requireBinding().ivVoicePlay.setImageResource(R.drawable.ic_vector_voice_play_arrow)
        ttsPlaying = false
        mainHandler.removeCallbacks(ttsProgressTask)
        updatePlaybackNotification()
    }

    /**
     * Does nothing unless NewsPlayerHelper is active. Position and duration come from the player
     * through the shared window, and the player's isPlaying value is sent along.
     */
    fun updatePlaybackNotification() {
        if (!NewsPlayerHelper.active) return
        val playerWindow = timelineWindow
        val duration = PlayerProgressUtils.getDuration(player, playerWindow)
        val position = PlayerProgressUtils.getPosition(player, playerWindow)
        val p: Player? = player
        NewsPlayerHelper.updateNotification(this, position, duration, p != null && p.isPlaying())
    }

    /**
     * An empty reason is logged as unknown, together with the chunk that was playing.
     */
    fun onTtsPlaybackFailed(reason: String?) {
        val reasonText = if (TextUtils.isEmpty(reason)) "unknown" else reason
        logger.error("==> TTS playback failed: " + describeChunk(ttsPlayingIndex) + ", reason=" + reasonText, null)
        if (ttsPlayingIndex >= 0) {
            notifyTtsPlaybackState()
        }
    }

    /**
     * Negative indexes are ignored; otherwise ttsPlayingIndex records the chunk that onDestroy and
     * the failure log refer to.
     */
    fun onTtsPlaybackStarted(index: Int) {
        if (index < 0) return
        ttsPlayingIndex = index
        logger.debug("==> TTS playback started: " + describeChunk(index))
        notifyTtsPlaybackState()
    }

    /**
     * Every presenter callback checks this first, since results can arrive after the page has
     * closed.
     */
    fun isViewAlive(): Boolean {
        return binding != null && !isFinishing && !isDestroyed
    }

    fun newsVoiceLoading() {
        // 显示Lottie（加载态），隐藏播放图标
        logger.debug("newsVoiceLoading() -> show Lottie, hide play icon")
        requireBinding().voiceLoadingView.visibility = View.VISIBLE
        requireBinding().ivVoicePlay.visibility = View.GONE
    }

    /**
     * Stores the summary and drops any earlier translation. The title falls back to the item title
     * and the content to the item summary. A waiting play request starts playback; otherwise
     * speech is synthesized in advance, at most once per page. A deferred translation is replayed
     * last.
     */
    override fun showNewsSummeryInfo(info: NewsSummeryInfo) {
        if (!isViewAlive()) return
        val summeryStr = "newsSummeryInfo = $info"
        logger.debug(summeryStr)
        summeryInfo = info
        translatedTitle = null
        translatedContent = null
        translatedLanguage = null
        if (!TextUtils.isEmpty(info.getName())) {
            newsTitle = summeryInfo!!.getName()
        } else {
            val current = newsInfo
            if (current != null && !TextUtils.isEmpty(current.getTitle())) {
                newsTitle = newsInfo!!.getTitle()
            }
        }
        var content = formatSummeryContent(info)
        if (TextUtils.isEmpty(content)) {
            val current = newsInfo
            if (current != null) {
                content = current.getContentSummary()
            }
        }
        summaryContent = content
        // Display happens before the pending and play checks, so the text is on screen when
        // playback starts.
        showSummeryContentView()
        requireBinding().summaryLoadingView.visibility = View.GONE
        val currentSummery = summeryInfo
        if (currentSummery != null) {
            if (summaryPending) {
                summaryPending = false
                showSummeryContent(currentSummery)
            }
            if (summaryRequested) {
                summaryRequested = false
                playNewsSummery(summeryInfo!!)
            } else {
                val loadedSummery = summeryInfo!!
                // 摘要返回后提前合成语音，减少点击播放后的等待
                if (!ttsSynthesisStarted) {
                    val summeryText = loadedSummery.getSummeryContent()
                    if (!TextUtils.isEmpty(summeryText)) {
                        ttsSynthesisStarted = true
                        startTtsSynthesis(summeryText)
                    }
                }
            }
            if (!TextUtils.isEmpty(pendingLanguageCode)) {
                translateNews(pendingLanguageCode)
            }
        }
    }

    /**
     * Matches translations by the exact source strings sent by translateNews. Missing matches fall
     * back to the first and second values in the map's iteration order, following the
     * title-then-content order of the request. Only when both are found is the language cached.
     */
    override fun updateTranslatedNewsBatchContent(translationMap: Map<String, String>) {
        if (!isViewAlive()) return
        showTranslatingState(false)
        if (translationMap.isEmpty()) {
            logger.debug("updateTranslatedNewsBatchContent empty data")
            return
        }
        if (!TextUtils.isEmpty(newsTitle)) {
            translatedTitle = translationMap[newsTitle!!]
        }
        if (!TextUtils.isEmpty(summaryContent)) {
            translatedContent = translationMap[summaryContent!!]
        }
        // 按原文找不到译文时，按返回顺序取标题和内容
        if (TextUtils.isEmpty(translatedTitle) || TextUtils.isEmpty(translatedContent)) {
            // For example, if the service returns values keyed by altered source text, the first
            // value becomes the title and the second the content.
            val translatedValues = ArrayList(translationMap.values)
            if (TextUtils.isEmpty(translatedTitle) && !translatedValues.isEmpty()) {
                translatedTitle = translatedValues[0]
            }
            if (TextUtils.isEmpty(translatedContent) && translatedValues.size > 1) {
                translatedContent = translatedValues[1]
            }
        }
        if (!TextUtils.isEmpty(translatedTitle) && !TextUtils.isEmpty(translatedContent)) {
            val language = currentLanguage
            if (language != null) {
                translatedLanguage = language.getCode()
            }
            logger.debug("updateTranslatedNewsBatchContent success")
            if (translationShown) {
                showTranslatedContent()
                return
            }
            // With translation mode off, the original text stays on screen and the result is only
            // cached for later.
            showSummeryContentView()
            return
        }
        logger.debug("updateTranslatedNewsBatchContent invalid data")
    }

    /**
     * Ends the progress state; the previous text stays and nothing is cached.
     */
    override fun loadTranslateNewsBatchError() {
        if (!isViewAlive()) return
        showTranslatingState(false)
        logger.error("loadTranslateNewsBatchError", null)
    }

    override fun loadNewsCommentsDataError() {
        if (!isViewAlive()) return
        logger.debug("loadNewsCommentsDataError")
    }

    /**
     * Clears loading and any pending play, and reloads the stored summary as the displayed
     * content. When the item has a URL, the button becomes the read-full link, and a user who was
     * waiting for the summary is sent straight to the article.
     */
    override fun loadNewsSummeryDataError() {
        if (!isViewAlive()) return
        logger.error("loadNewsSummeryDataError", null)
        requireBinding().summaryLoadingView.visibility = View.GONE
        summaryRequested = false
        val fallbackToOriginal = summaryPending
        summaryPending = false
        val info = newsInfo
        if (info != null) {
            originalSummary = info.getContentSummary()
            if (TextUtils.isEmpty(originalSummary)) originalSummary =
                newsInfo!!.getDescription()
            summaryContent = originalSummary
            showSummeryContentView()
            if (TextUtils.isEmpty(originalSummary)) {
                TextUtils.isEmpty(newsInfo!!.getUrl())
            }
            if (!TextUtils.isEmpty(newsInfo!!.getUrl())) {
                showSummeryView()
                // 摘要加载失败时，若用户在等待摘要则直接打开原文
                if (fallbackToOriginal) {
                    // Only when summaryPending was set before this error, which keeps a failed
                    // background load from opening the browser.
                    openNewsSource(newsInfo!!)
                }
            }
        }
    }

    /**
     * Handles empty or offline results. The section is hidden only on the first page with no rows,
     * and later pages just stop the loading state.
     */
    override fun onVisibilityChanged(pageNum: Int, isNoNetwork: Boolean) {
        if (!isViewAlive()) return
        logger.debug("showSimilarEmptyView, isNoNetwork = $isNoNetwork, pageNum = $pageNum")
        similarLoading = false
        if (pageNum <= 1) {
            val adapter = similarAdapter
            if (adapter == null || adapter.items.size == 0) {
                similarNoMore = true
                requireBinding().similarNewsContainer.visibility = View.GONE
            }
        }
        hideLoadMoreView()
    }

    override fun publishNewsCommentError() {
        if (!isViewAlive()) return
        logger.error("publishNewsCommentError", null)
    }

    /**
     * commentPosted feeds the comment points event on exit; the comments are reloaded so the new
     * one appears.
     */
    override fun publishNewsCommentSuccess() {
        if (!isViewAlive()) return
        logger.debug("publishNewsCommentSuccess")
        commentPosted = true
        if (newsInfo != null) {
            presenterHolder.getPresenter().reloadNewsComments(newsInfo!!.getId(), false)
        }
    }

    /**
     * Forwards the report form, with the item's URL, to ReportEmailSender; the tag lists are cast
     * to string lists.
     */
    override fun onReportSubmit(
        copyrightTags: ArrayList<*>,
        contentTags: ArrayList<*>,
        description: String,
        email: String
    ) {
        @Suppress("UNCHECKED_CAST")
        ReportEmailSender.sendReport(
            this, copyrightTags as ArrayList<String>,
            contentTags as ArrayList<String>,
            description,
            email,
            if (newsInfo != null) newsInfo!!.getUrl() else ""
        )
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun readMoreLikeNews(event: ReadMoreLikeNewsEvent) {
        logger.debug("readMoreLikeNews = ")
        // Scrolls down to the similar-news list.
        requireBinding().scrollView.post {
            requireBinding().scrollView.smoothScrollTo(0, requireBinding().similarNewsContainer.top)
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun readMoreLikeNews(event: OriginalNewsReadMoreEvent) {
        logger.debug("readMoreLikeNews = ")
        if (newsInfo == null) return
        // Records the read-more click with the item's category and id before scrolling.
        val params = HashMap<String, Any?>()
        params["category"] = newsInfo!!.getCategory()
        params["news_id"] = newsInfo!!.getId()
        EventTracker.getInstance().trackEvent("CLK_OriginalNewsReadMore", params)
        // Scrolls down to the similar-news list, as for ReadMoreLikeNewsEvent.
        requireBinding().scrollView.post {
            requireBinding().scrollView.smoothScrollTo(0, requireBinding().similarNewsContainer.top)
        }
    }

    /**
     * Both listeners only log the outcome; success and failure change nothing on screen.
     */
    class NotInterestedFirstListener : CommentCallback {
        override fun onCleared() {
            logger.debug("requestNotInterestedNewsItem onResponseSuccess = ")
        }

        override fun onLoaded(error: ApiError) {
            logger.debug("requestNotInterestedNewsItem onResponseError = ")
        }
    }

    class NotInterestedSecondListener : CommentCallback {
        override fun onCleared() {
            logger.debug("requestNotInterestedNewsItem onResponseSuccess = ")
        }

        override fun onLoaded(error: ApiError) {
            logger.debug("requestNotInterestedNewsItem onResponseError = ")
        }
    }

    companion object {
        @JvmField
        val logger = Logger2("NewsSummaryActivity")

        // 退出详情页：处理通知权限弹窗标记、积分事件和返回推荐新闻，然后关闭页面
        @JvmStatic
        fun finishAndRecommend(activity: NewsSummaryActivity) {
            // The notification flag is set only on Android 13 and later without permission, after
            // fewer than 5 dialog showings and at least 86,400,000 ms (24 hours) since the last
            // one, and only for a new date or a zero return count.
            val sdkInt = Build.VERSION.SDK_INT
            var recommendNews: NewsInfo? = null
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU && !AppUtils.hasNotificationPermission(activity)) {
                val preferencesHelper = FuidProvider.PREFS
                val dialogShowCount: Int = preferencesHelper.getInt(
                    activity, 0, "news_notification_permission_dialog_show_count"
                )
                if (dialogShowCount < 5) {
                    val lastShowTime: Long =
                        preferencesHelper.getLong(
                            activity,
                            "news_notification_permission_last_show_time",
                            0L
                        )
                    if ((lastShowTime <= 0L || System.currentTimeMillis() - lastShowTime >= 24 * 60 * 60 * 1000)
                        && sdkInt >= Build.VERSION_CODES.TIRAMISU && !AppUtils.hasNotificationPermission(activity)
                    ) {
                        val today = Date()
                        val currentDate: String =
                            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today)
                        val savedDate: String? =
                            preferencesHelper.getString(
                                activity,
                                "news_recommend_return_from_detail_date",
                                null
                            )
                        val returnCount: Int = preferencesHelper.getInt(
                            activity, 0, "news_recommend_return_from_detail_count"
                        )

                        // 新的一天或当天尚未从详情页返回过时，标记待弹出通知权限弹窗
                        if (currentDate != savedDate || returnCount == 0) {
                            preferencesHelper.putBoolean(
                                activity, "news_pending_notification_permission_dialog", true
                            )
                        }
                    }
                }
            }

            // The ad flag is read before the reset below, so each points event knows whether the
            // exit interstitial appeared.
            val isAdShown = activity.adShown
            // 判断评论和收藏是否触发积分条件
            val commentPosted = activity.commentPosted
            val favoriteSaved = activity.favoriteSaved

            // 积分事件响应
            if (commentPosted) {
                NewsPointsManager.reportEvent(
                    activity,
                    NewsPointsManager.PointsEvent.COMMENT_POSTED,
                    isAdShown
                )
            }
            if (favoriteSaved) {
                NewsPointsManager.reportEvent(
                    activity,
                    NewsPointsManager.PointsEvent.FAVORITE_SAVED,
                    isAdShown
                )
            }

            // 当天阅读新闻详情满3条
            val todayStr = NewsUtils.formatDate(Date())
            val prefHelper = FuidProvider.PREFS
            // Reports the three-reads event once today's count reaches 3. The count is written in
            // onDestroy, which runs after this exit.
            if (todayStr == prefHelper.getString(activity, "news_full_screen_detail_read_date", null)
                && prefHelper.getInt(activity, 0, "news_full_screen_detail_read_count") >= 3
            ) {
                NewsPointsManager.reportEvent(
                    activity,
                    NewsPointsManager.PointsEvent.READ_THREE_NEWS_DETAIL,
                    isAdShown
                )
            }

            // 重置评论、收藏和广告标记
            activity.commentPosted = false
            activity.favoriteSaved = false
            activity.adShown = false
            if (activity.newsInfo != null) {
                val adapter = activity.similarAdapter
                if (adapter != null) {
                    @Suppress("UNCHECKED_CAST")
                    val mCurrentNewsList = ArrayList(adapter.items as List<NewsInfo?>)
                    val currentNewsId: Int = activity.newsInfo!!.getId()
                    val enterFrom: String? = activity.enterDetailFrom

                    // The return count restarts on a new day; for example, a stored count of 4
                    // from an earlier day becomes 1 today.
                    val lastRecommendDate = NewsUtils.formatDate(Date())
                    val savedRecommendDate = prefHelper
                        .getString(activity, "news_recommend_return_from_detail_date", null)
                    val savedReturnCount =
                        prefHelper.getInt(
                            activity, 0, "news_recommend_return_from_detail_count"
                        )
                    // 如果是新的一天，重置计数，再增加今天的返回计数
                    val todayReturnCount = (if (lastRecommendDate != savedRecommendDate) 0 else savedReturnCount) + 1
                    // 保存更新后的计数
                    prefHelper
                        .putString(
                            activity,
                            "news_recommend_return_from_detail_date",
                            lastRecommendDate
                        )
                    prefHelper
                        .putInt(
                            activity, todayReturnCount, "news_recommend_return_from_detail_count"
                        )

                    // 当天第一次从详情页返回、当天未展示过推荐，且不是从推荐/弹窗新闻进入时，挑选一条待推荐新闻
                    if (todayReturnCount == 1
                        && NewsUtils.formatDate(Date()) != prefHelper.getString(activity, "news_recommend_shown_date", null)
                        && (enterFrom == null || !"recommend_news".equals(enterFrom, ignoreCase = true)
                                && !"popup_news".equals(enterFrom, ignoreCase = true)
                                && !"recommend".equals(enterFrom, ignoreCase = true))
                    ) {
                        // ReadNewsDataManager.init runs before getInstance, since the stored read list
                        // decides which items qualify.
                        ReadNewsDataManager.init(activity)
                        // Candidates must have an id above 0, differ from the current item and not
                        // be in the read list; with none, nothing is stored.
                        val readManager = ReadNewsDataManager.getInstance()
                        val availableNewsList = ArrayList<NewsInfo>()
                        for (news in mCurrentNewsList) {
                            if (news != null && news.getId() > 0 && news.getId() != currentNewsId
                                && !readManager.containsNews(news.getId())
                            ) {
                                availableNewsList.add(news)
                            }
                        }
                        // 随机从可用列表中选一条推荐新闻（不包括当前新闻和已读新闻）
                        if (!availableNewsList.isEmpty()) {
                            // One candidate is picked at random and stored as JSON under
                            // news_recommend_pending_return for the next screen to read.
                            recommendNews =
                                availableNewsList[NewsUtils.random.nextInt(availableNewsList.size)]
                        }
                        if (recommendNews != null) {
                            val newsJson =
                                NewsUtils.gson.toJson(recommendNews)
                            FuidProvider.PREFS
                                .putString(
                                    activity, "news_recommend_pending_return", newsJson
                                )
                        }
                    }
                }
            }
            // 退出当前页面
            activity.finish()
        }

        /**
         * Writes the three extras that onCreate reads; a null newsType leads onCreate to skip the
         * summary and comment requests.
         */
        @JvmStatic
        fun start(context: Context, info: NewsInfo, newsType: String?, enterDetailFrom: String) {
            val intent = Intent(
                context,
                NewsSummaryActivity::class.java
            )
            intent.putExtra("intent_key_from_news", info)
            intent.putExtra("intent_key_from_news_type", newsType)
            intent.putExtra("intent_key_enter_detail_from", enterDetailFrom)
            context.startActivity(intent)
        }

        // 日志预览：换行替换为空格，超过120字截断，并加上引号
        @JvmStatic
        fun quotePreview(text: String?): String {
            // Empty input gives a pair of quotes. Newlines become spaces and the text is trimmed;
            // a 130-character text is cut to its first 120 characters plus three dots.
            if (TextUtils.isEmpty(text)) return "\"\""
            var normalized = text!!.replace('\n', ' ').trim { it <= ' ' }
            if (normalized.length > 120) {
                normalized = normalized.substring(0, 120) + "..."
            }
            return "\"" + normalized + "\""
        }

        @JvmStatic
        fun getLocaleLanguageCode(): String {
            // Chinese locales map to zh-rHK, zh-rTW or zh, and an empty language falls back to en;
            // any other language code is returned as is.
            val locale = Locale.getDefault()
            val language = locale.language
            val country = locale.country
            if ("zh" == language) {
                if ("HK" == country) return "zh-rHK"
                if ("TW" == country) return "zh-rTW"
                return "zh"
            }
            return if (TextUtils.isEmpty(language)) "en" else language
        }

        // 整理摘要文本的换行：较长的行与下一非空行之间空一行
        @JvmStatic
        fun formatSummeryContent(summeryInfo: NewsSummeryInfo): String? {
            // Lines are trimmed and trailing empty lines dropped. A line of 10 or more characters
            // followed by a non-empty line gets a blank line after it, and other breaks stay
            // single; for example, a 17-character line followed by Next gives a blank line, but a
            // 5-character heading keeps one break.
            val rawText = summeryInfo.getSummeryContent()
            if (rawText != null && !rawText.isEmpty()) {
                val lines =
                    rawText.replace("\r\n", "\n").split("\n".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                val formattedText = StringBuilder()
                for (i in lines.indices) {
                    val currentLine = lines[i].trim { it <= ' ' }
                    formattedText.append(currentLine)
                    if (i < lines.size - 1) {
                        val nextLine = lines[i + 1].trim { it <= ' ' }
                        if (currentLine.length >= 10 && !nextLine.isEmpty()) {
                            formattedText.append("\n\n") // 段落间空一行
                        } else {
                            formattedText.append("\n") // 行间不空行
                        }
                    }
                }
                return formattedText.toString()
            }
            return rawText
        }

        // 统计评论总数（包括所有层级的回复）
        @JvmStatic
        fun getTotalCommentCount(commentBeans: List<NewsComment?>?): Int {
            // Recursive count of comments and replies at every depth, skipping nulls; two comments
            // where one has 3 replies, one of which has 1 reply, count 2 + 3 + 1 = 6.
            var total = 0
            if (commentBeans != null && !commentBeans.isEmpty()) {
                for (comment in commentBeans) {
                    if (comment == null) {
                        continue
                    }
                    total++
                    total += getTotalCommentCount(comment.getReplies())
                }
            }
            return total
        }

        @JvmStatic
        fun isLanguageCodeMatch(targetCode: String?, language: TranslateLanguage?): Boolean {
            // Empty codes never match, and neither does a null language; otherwise the codes must
            // be exactly equal.
            return !TextUtils.isEmpty(
                targetCode
            ) && language != null && TextUtils.equals(
                targetCode,
                language.getCode()
            )
        }

        @JvmStatic
        fun notifyTtsPlaybackState() {
            val settings = AppRouter.Singleton.instance.routes.info
        }
    }
}
