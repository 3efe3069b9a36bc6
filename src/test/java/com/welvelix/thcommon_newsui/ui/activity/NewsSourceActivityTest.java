/*
 * Follows the path from the News tab's search screen to the news-source list and on to one
 * source's news page, with a local HTTP server answering the source and following endpoints. Each
 * screen is built by the test from the intent its predecessor recorded as started. The list first
 * shows the server's two sources under the preselected Recommend tab. A category tab then narrows
 * it to one source, and opening that source must carry it to NewsFollowingActivity, whose story
 * name echoes the requested source id. The page's More menu must list its entries, and its Follow
 * entry must store the source by domain.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.explore.ui.NewsSourceAdapter;

import com.selsarel.main.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.date.FuidProvider;
import app.news.NewsApiClient;
import app.ui2.NewsTabFragment;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** News sources: the News tab's search screen's "see all" opens the sources from the news API, by tab and by category; a source opens its news, whose More menu follows it. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsSourceActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Answers news/source with two sources, one a category, news/following with a story of the source asked for; other paths are not found. */
    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("news/following")) {
                // Pulls the followed ids out of the request body: a body containing
                // "following":[1] yields "1", so the returned story is named "Story of source 1".
                // If the pattern does not match, replaceAll leaves the whole body in the name, and
                // the later name check fails.
                String ids = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\"following\":\\[?([0-9,]+).*", "$1");
                byte[] body = ("{\"code\":200000,\"data\":{\"next_cursor\":0,\"list\":[{\"id\":501,\"name\":\"Story of source " + ids
                        + "\",\"domain\":\"tech.example\",\"url\":\"http://127.0.0.1/s\"}]}}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            // Any path that is not news/following or news/source gets an empty 404.
            if (!exchange.getRequestURI().getPath().endsWith("news/source")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The server lists tech before sports, yet the tab assertion below expects sports
            // before tech, so the tab order does not simply follow the response.
            byte[] body = ("{\"code\":200000,\"data\":[{\"id\":1,\"domain\":\"tech.example\",\"name\":\"Tech Daily\",\"category\":[\"tech\"]},"
                    + "{\"id\":2,\"domain\":\"sport.example\",\"name\":\"Sport Now\",\"category\":[\"sports\"]}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Stored in preferences before any screen exists, so the flag is already set whenever news
        // code reads it.
        FuidProvider.PREFS.putBoolean(RuntimeEnvironment.getApplication(), "news_test_service_enable", true);
        NewsApiClient client = new NewsApiClient();
        // Replaces the HTTP client with a copy whose interceptor redirects scheme, host and port
        // to the local server while keeping the path, so the handler's endsWith checks still
        // match.
        Field http = NewsApiClient.class.getField("httpClient");
        http.setAccessible(true);
        http.set(client, client.httpClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
        // Only screens built after this line use the patched client, so startServer must run
        // before MainActivity is created.
        NewsApiClient.instance = client;
    }

    /**
     * Polls up to 50 times, each a 100 ms real sleep followed by 200 ms of main-looper time, and
     * returns quietly on timeout, so every call is followed by a real assertion.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void sourcesListByTabAndCategoryAndOpen() throws Exception {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The News fragment is looked up by its tag once the tab at index 2 has been selected.
        main.getTabActivityDelegate().selectTab(2);
        NewsTabFragment tab = (NewsTabFragment) main.getTabActivityDelegate().getFragmentByTag("News");
        // Drains every activity start recorded so far, so the next getNextStartedActivity returns
        // the screen opened by the search tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (licence offer)
        }
        Screens.tap(tab.getView().findViewById(R.id.ib_news_search_placeholder));
        // Robolectric only records the intent; the test builds the next screen from it.
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.save(search.getBinding().llSeeAllContainer, "news_search");
        Screens.tap(search.getBinding().llSeeAllContainer);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsSourceActivity.class.getName(), opened.getComponent().getClassName());
        NewsSourceActivity sources = Robolectric.buildActivity(NewsSourceActivity.class, opened).setup().get();

        // Nothing followed yet: the Recommend tab shows the API's sources; the categories follow the two fixed tabs.
        waitFor(() -> sources.sourceTabAdapter.categories.size() == 4 && sources.sourceListAdapter.getItemCount() == 2);
        assertEquals("[Following, Recommend, sports, tech]", sources.sourceTabAdapter.categories.toString());
        // Index 1 is Recommend, the preselected tab when nothing is followed.
        assertEquals(1, sources.sourceTabAdapter.selectedIndex);
        assertEquals(2, sources.sourceListAdapter.getItemCount());

        RecyclerView tabs = sources.getBinding().rvNewsSourceCategory;
        // Scrolls first so a view holder exists at position 3; findViewHolderForAdapterPosition
        // returns null for positions that are not laid out.
        tabs.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(tabs.findViewHolderForAdapterPosition(3).itemView);
        // Position 3 is the tech tab, and only Tech Daily carries that category, so the list
        // shrinks to one.
        waitFor(() -> sources.sourceListAdapter.getItemCount() == 1);
        assertEquals(1, sources.sourceListAdapter.getItemCount());

        RecyclerView list = sources.getBinding().rvNewsSourceContent;
        Screens.save(list, "news_sources");
        Screens.tap(((NewsSourceAdapter.SourceViewHolder) list.findViewHolderForAdapterPosition(0)).binding.card);
        Intent news = shadowOf(sources).getNextStartedActivity();
        assertEquals(NewsFollowingActivity.class.getName(), news.getComponent().getClassName());
        // The source is passed as a parcelable under news_source_info, and its name identifies
        // which row was tapped.
        assertEquals("Tech Daily", ((NewsSourceItemInfo) news.getParcelableExtra("news_source_info")).getName());
        NewsFollowingActivity following = Robolectric.buildActivity(NewsFollowingActivity.class, news).setup().get();
        waitFor(() -> !following.newsList.isEmpty());
        // The name echoes the id the page sent, so "Story of source 1" shows that the request
        // carried Tech Daily's id.
        assertEquals("Story of source 1", following.newsList.get(0).getTitle());
        Screens.save(following.getWindow().getDecorView(), "news_following");

        // The page's More lists the source's entries; Follow follows it.
        RecyclerView entries = NewsSummaryActivityTest.openMore(following.getBinding().ivFollowingNewsMore);
        // Uses the summary test's helpers; this page's menu has no Translate or Font size entry.
        assertEquals("Follow;Not interested;Report;", NewsSummaryActivityTest.words(entries));
        Screens.save(entries, "news_following_more");
        // The first entry is Follow, and afterwards the follow store holds the source under its
        // domain, tech.example.
        Screens.tap(entries.getChildAt(0));
        assertNotNull(NewsSourceFollowDataUtil.getInstance().query("tech.example"));
    }
}
