/*
 * Covers the article summary screen reached from the News tab's search, served by a local HTTP
 * server that answers search, summary and translate requests. openSummary builds each screen from
 * the intent the previous one recorded, taps the single "cats" result and waits until the summary
 * has loaded and id 301 is marked read. Every test starts there. The tests cover the dropping of
 * seeded similar-news cache pages, the More menu and its Follow entry, read-aloud with pause and
 * resume through the playback service, and server translation. For translation, zh succeeds and de
 * is refused, so the screen must leave its translating state and keep the earlier text.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VideoPlayerControlsTest;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.callbacks.SearchResultFragment;
import app.date.FuidProvider;
import app.news.NewsApiClient;
import app.service.compat.NewsVoicePlaybackService;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.NewsTabFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** News article: a story found by the News tab's search opens its summary screen, which loads the summary and records the story as read; its More menu, read aloud and translate. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsSummaryActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Answers news/search with one article (no video) named from the query, news/summary with the summary of the id asked for,
     * news/translate with each text marked with the target language (zh and fr; others are refused), comments with none.
     */
    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // android.net.Uri is parsed from the request URI so query parameters can be read by
            // name.
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            String body;
            if (uri.getPath().endsWith("news/search")) {
                // The story's name echoes the q parameter, so searching "cats" returns a single
                // story, id 301, named "cats article", from domain source1.example.
                String story = "{\"id\":301,\"name\":\"" + uri.getQueryParameter("q") + " article\",\"domain\":\"source1.example\",\"url\":\"http://127.0.0.1/a\"}";
                // The same one-story list is placed under data and again at the top level of the
                // response.
                body = "{\"code\":200000,\"data\":{\"next_cursor\":\"1\",\"list\":[" + story + "]},\"list\":[" + story + "]}";
            } else if (uri.getPath().endsWith("news/summary")) {
                // Echoes the requested id, so id 301 gives name "Summary of 301" and content
                // "First point of 301".
                body = "{\"code\":200000,\"data\":{\"name\":\"Summary of " + uri.getQueryParameter("id") + "\",\"content\":\"First point of "
                        + uri.getQueryParameter("id") + "\"}}";
            } else if (uri.getPath().endsWith("news/translate")) {
                try {
                    JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    String language = request.getString("target_lang");
                    JSONObject translations = new JSONObject();
                    JSONArray texts = request.getJSONArray("texts");
                    // Maps each text to itself prefixed with the target language; "Summary of 301"
                    // to zh becomes "[zh] Summary of 301".
                    for (int i = 0; i < texts.length(); i++) translations.put(texts.getString(i), "[" + language + "] " + texts.getString(i));
                    // Only zh and fr get code "200"; any other language gets code "400" and a
                    // message, while the HTTP status is 200 either way.
                    body = language.equals("zh") || language.equals("fr")
                            ? new JSONObject().put("code", "200").put("data", new JSONObject().put("translations", translations)).toString()
                            : new JSONObject().put("code", "400").put("message", "no " + language).toString();
                } catch (JSONException e) {
                    // The handler may throw only IOException, so a malformed JSON request is
                    // wrapped in one.
                    throw new IOException(e);
                }
            } else {
                // Any other path, including the comments request, gets an empty JSON array.
                body = "[]";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        FuidProvider.PREFS.putBoolean(RuntimeEnvironment.getApplication(), "news_test_service_enable", true);
        NewsApiClient client = new NewsApiClient();
        Field http = NewsApiClient.class.getField("httpClient");
        http.setAccessible(true);
        http.set(client, client.httpClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
        NewsApiClient.instance = client;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Allows up to 200 rounds, each a 100 ms real sleep followed by 200 ms of main-looper
        // time, and returns without failing on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Returns the list only from a result fragment whose adapter already holds items, so a null
     * result means "not loaded yet" to waitFor; it gives null when no fragment qualifies.
     */
    private static RecyclerView resultList(NewsSearchResultActivity result) {
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment && ((SearchResultFragment) f).adapter != null
                    && !((SearchResultFragment) f).adapter.newsItems.isEmpty()) return ((SearchResultFragment) f).requireBinding().rvItemList;
        }
        return null;
    }

    /** The summary screen of a story the News tab's search found, its summary loaded. */
    private NewsSummaryActivity openSummary() throws Exception {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(2);
        Screens.tap(((NewsTabFragment) tabs.getFragmentByTag("News")).getView().findViewById(R.id.ib_news_search_placeholder));
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Setting the text and firing the search editor action starts the result screen with the
        // query "cats".
        search.getBinding().etvSearch.setText("cats");
        search.getBinding().etvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        NewsSearchResultActivity result = Robolectric.buildActivity(NewsSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> resultList(result) != null);
        RecyclerView list = resultList(result);
        assertNotNull(list);
        Screens.save(list, "news_search_results");
        // Position 0 is the only result, story 301.
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);

        // An article (no video) opens the summary screen, not the video player.
        Intent opened = shadowOf(result).getNextStartedActivity();
        // The story has no video, so the tap must open the summary screen.
        assertEquals(NewsSummaryActivity.class.getName(), opened.getComponent().getClassName());
        NewsSummaryActivity summary = Robolectric.buildActivity(NewsSummaryActivity.class, opened).setup().get();
        // Every test depends on both conditions, the loaded summary and the read mark for 301,
        // being met before it continues.
        waitFor(() -> summary.getSummeryInfo() != null && ReadNewsDataManager.getInstance().containsNews(301));
        return summary;
    }

    /** Taps a More button where it is drawn and gives the list of its menu's entries. */
    static RecyclerView openMore(View more) {
        Screens.tap(more);
        // Reads the newest popup window, so nothing else may open a popup between the tap and this
        // lookup.
        RecyclerView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_indices);
        // Idling after the lookup lets the list lay out its rows before anyone counts them.
        shadowOf(Looper.getMainLooper()).idle();
        return entries;
    }

    /** The words of a More menu's entries, each followed by ';'. */
    static String words(RecyclerView entries) {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < entries.getChildCount(); i++) {
            words.append(((TextView) entries.getChildAt(i).findViewById(R.id.iv_wu_refining_title)).getText()).append(';');
        }
        return words.toString();
    }

    @Test
    public void searchedArticleOpensItsSummaryAndIsRecordedRead() throws Exception {
        // A visit over an hour ago left two pages of the article's similar news.
        news.NewsFileCache.writeNewsFile(RuntimeEnvironment.getApplication(), "/similarNews/similar_301_1", "{\"code\":200000}");
        // Two pages are seeded so the test can later check that the second page for story 301 has
        // been removed.
        news.NewsFileCache.writeNewsFile(RuntimeEnvironment.getApplication(), "/similarNews/similar_301_2", "{\"code\":200000}");
        NewsSummaryActivity summary = openSummary();
        assertEquals("Summary of 301", summary.getSummeryInfo().getName());
        assertEquals("First point of 301", summary.getSummaryContent());
        assertTrue(ReadNewsDataManager.getInstance().containsNews(301));
        // Waits until the second page reads back as null, meaning the summary screen discarded
        // story 301's cached similar-news pages.
        waitFor(() -> news.NewsFileCache.readNewsFile(RuntimeEnvironment.getApplication(), "/similarNews/similar_301_2") == null);
        assertNull("the expired pages are dropped", news.NewsFileCache.readNewsFile(RuntimeEnvironment.getApplication(), "/similarNews/similar_301_2"));
        Screens.save(summary.getWindow().getDecorView(), "news_summary");
    }

    @Test
    public void moreMenuListsItsEntriesAndFollowsTheSource() throws Exception {
        NewsSummaryActivity summary = openSummary();
        RecyclerView entries = openMore(summary.requireBinding().ivMore);
        // This is the full article menu in order; a source page's menu lacks Translate and Font
        // size.
        assertEquals("Follow;Not interested;Translate;Font size;Report;", words(entries));
        Screens.save(entries, "news_summary_more");
        Screens.tap(entries.getChildAt(0));
        // The first entry is Follow, and the domain that gets followed, source1.example, comes
        // from the search result.
        assertNotNull(NewsSourceFollowDataUtil.getInstance().query("source1.example"));
    }

    @Test
    public void summaryIsReadAloudPausedAndResumed() throws Exception {
        // A text-to-speech engine installed on the device.
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.google.android.tts";
        engine.serviceInfo.name = "com.google.android.tts.Service";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        engine.serviceInfo.applicationInfo.packageName = engine.serviceInfo.packageName;
        // Marks the default locale as available in the shadow so a language check made for it
        // passes.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.TTS_SERVICE"), engine);
        NewsSummaryActivity summary = openSummary();
        // The summary is spoken to a file ahead of the tap; the engine's sound stands in as a WAV.
        TextToSpeech tts = summary.getTtsEngine().textToSpeech;
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        // The synthesis result is set before init is reported, so files requested on a successful
        // init already succeed.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> summary.getTtsState() == 3);
        // Exactly one chunk file is expected for this summary once the state reaches 3.
        assertEquals(1, summary.getAudioChunkFiles().size());
        // The chunk is rewritten before the play tap, so the player opens WAV data rather than
        // whatever the shadow engine left there.
        VideoPlayerControlsTest.writeWav(summary.getAudioChunkFiles().get(0), 4);

        Screens.tap(summary.requireBinding().ivVoicePlay);
        // The player is created only after the tap, so the condition checks for null before asking
        // isPlaying.
        waitFor(() -> summary.getPlayer() != null && summary.getPlayer().isPlaying());
        assertTrue(summary.getPlayer().isPlaying());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !NewsVoicePlaybackService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        NewsVoicePlaybackService service = Robolectric.buildService(NewsVoicePlaybackService.class, start).create().startCommand(0, 1).get();
        // The notification's title is the article's name from the search result, "cats article",
        // not the summary's "Summary of 301".
        assertEquals("cats article", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Screens.save(summary.getWindow().getDecorView(), "news_summary_listening");

        Screens.tap(summary.requireBinding().ivVoicePlay);
        // The first tap pauses, and playWhenReady drops at once, so no wait is needed here.
        assertFalse(summary.getPlayer().getPlayWhenReady());
        Screens.tap(summary.requireBinding().ivVoicePlay);
        // The second tap resumes; playback restarts asynchronously, so this check waits.
        waitFor(() -> summary.getPlayer().isPlaying());
        assertTrue(summary.getPlayer().isPlaying());
    }

    @Test
    public void summaryIsTranslatedByTheServer() throws Exception {
        NewsSummaryActivity summary = openSummary();
        // The toolbar's translate turns the translation on, into the language offered first (Chinese on an English phone).
        Screens.tap(summary.requireBinding().ivTranslate);
        // Waits on the content's prefix, then checks the title too, since both must come back
        // translated.
        waitFor(() -> summary.requireBinding().tvSummaryContent.getText().toString().startsWith("[zh]"));
        assertEquals("[zh] Summary of 301", summary.requireBinding().tvNewsTitle.getText().toString());
        assertEquals("[zh] First point of 301", summary.requireBinding().tvSummaryContent.getText().toString());
        Screens.save(summary.getWindow().getDecorView(), "news_summary_translated");

        // Another language picked from the list: the server refuses German, the screen leaves its translating state.
        Screens.tap(summary.requireBinding().ivLanguage);
        View languages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(languages, "news_summary_languages");
        RecyclerView list = languages.findViewById(R.id.rv_indices);
        // Five languages are offered, and position 4 must be German, as the code check below
        // asserts.
        assertEquals(5, list.getAdapter().getItemCount());
        Screens.tap(list.findViewHolderForAdapterPosition(4).itemView);
        // The chosen language becomes current even though the server will refuse it.
        assertEquals("de", summary.getCurrentLanguage().getCode());
        // The server answers code 400 for de, and the screen must hide its translating container.
        waitFor(() -> summary.requireBinding().translatingContainer.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, summary.requireBinding().translatingContainer.getVisibility());
        // After the refusal, the earlier Chinese text stays in place instead of being cleared or
        // replaced.
        assertEquals("[zh] First point of 301", summary.requireBinding().tvSummaryContent.getText().toString());
    }
}
