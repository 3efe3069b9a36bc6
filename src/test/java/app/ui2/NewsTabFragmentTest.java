/*
 * Drives the News tab end to end under Robolectric against a local HttpServer that answers the
 * news API's paths. startServer must run before MainActivity is built, because it replaces the
 * app's NewsApiClient singleton with one whose requests are rewritten to the loopback port;
 * openNewsTab does both and then selects the tab. Each test waits for the feed with firstStory,
 * taps views through Screens, and checks what the taps start, store or send. Between steps, idle
 * gives real time to the server thread and virtual time to the main looper. The requested list
 * records every path, so a test can check calls that change nothing on screen.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selsarel.main.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchResultActivity;
import com.welvelix.thcommon_newsui.ui.activity.VideoNewsDetailActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.callbacks.SearchResultFragment;
import comment.Comment;
import app.callbacks.VideoNewsFragment;
import app.explore.ui.SearchNewsAdapter;
import app.date.FuidProvider;
import app.news.NewsApiClient;
import newsdialog.ShareDialogFragment;
import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.start.Screens;
import app.start.StartTestRunner;

/** News tab: the For You feed from the news API (a loopback server), a story's detail page, follow and star, comments, search. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTabFragmentTest {
    /**
     * Created per test by startServer; it stays null in the topic test, which never opens the tab,
     * and stopServer allows for that.
     */
    private HttpServer server;
    /** The paths the news server was asked for, in order. */
    private final java.util.List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Set by openNewsTab; tests read the activities it starts through its shadow.
     */
    private MainActivity main;

    /** Answers news/video_list and news/search with up to 3 stories named from the request's category or query, news/{id}/comments with one comment and a reply. */
    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress for
        // the client's interceptor.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            requested.add(uri.getPath());
            StringBuilder list = new StringBuilder();
            if (uri.getPath().endsWith("news/video_list") || uri.getPath().endsWith("news/search")) {
                // Every list request must carry limit, and the story count is capped at 3, so
                // limit=10 gives ids 101, 102 and 103; firstStory's check for exactly 3 relies on
                // this cap.
                int limit = Math.min(3, Integer.parseInt(uri.getQueryParameter("limit")));
                // Search requests name their stories after q and feed requests after category, so
                // a feed asked for category world makes its first story read world story 1.
                String category = uri.getQueryParameter(uri.getPath().endsWith("search") ? "q" : "category");
                for (int i = 1; i <= limit; i++) {
                    list.append(i > 1 ? "," : "").append("{\"id\":").append(100 + i)
                            .append(",\"name\":\"").append(category).append(" story ").append(i)
                            .append("\",\"domain\":\"source").append(i).append(".example\",\"url\":\"http://127.0.0.1/").append(i)
                            .append("\",\"video_url\":\"http://127.0.0.1/v").append(i).append(".mp4\"}");
                }
            }
            // A comment path matches neither list branch, so list holds only this comment; for
            // news/101/comments the id is the second-to-last segment, giving content 101 first, 4
            // likes and one reply.
            if (uri.getPath().endsWith("/comments")) {
                list.append("{\"id\":7,\"content\":\"").append(uri.getPathSegments().get(uri.getPathSegments().size() - 2))
                        .append(" first\",\"likes_count\":4,\"replies\":[{\"id\":8,\"content\":\"reply\"}]}");
                // Comments come back as a bare JSON array rather than in the code and data
                // wrapper, and the exchange is closed and left here so the wrapper below is
                // skipped.
                byte[] body = ("[" + list + "]").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            // Every other path, like_news included, gets this wrapper, with an empty list when
            // neither branch matched; the stories appear both under data and at the top level, and
            // next_cursor is the request's cursor with 1 appended.
            byte[] body = ("{\"code\":200000,\"data\":{\"next_cursor\":\"" + (uri.getQueryParameter("next_cursor") + "1")
                    + "\",\"list\":[" + list + "]},\"list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app's test-service setting picks the test host; its client is sent to the loopback server.
        FuidProvider.PREFS.putBoolean(RuntimeEnvironment.getApplication(), "news_test_service_enable", true);
        // A fresh client whose httpClient field is replaced by reflection with a copy that carries
        // the rewriting interceptor.
        NewsApiClient client = new NewsApiClient();
        Field http = NewsApiClient.class.getField("httpClient");
        http.setAccessible(true);
        // The server has to be running before this point, because the interceptor reads its port;
        // each request keeps its path and query, and only its scheme, host and port change.
        http.set(client, client.httpClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
        // Installed as the singleton before MainActivity exists, so the tab's first feed request
        // already reaches the loopback server.
        NewsApiClient.instance = client;
    }

    @After
    public void stopServer() {
        // Stops at once, with no grace period for open exchanges.
        if (server != null) server.stop(0);
        // The not-interested list is kept by a singleton over the test's own files.
        NotInterestedNewsDataUtil.instance = null;
    }

    private NewsTabFragment openNewsTab() throws Exception {
        startServer();
        // Taken through setup so the tab delegate and its fragments exist before a tab is
        // selected.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        // Index 2 is the tab whose fragment is tagged News; the cast expects that fragment to be a
        // NewsTabFragment.
        tabs.selectTab(2);
        return (NewsTabFragment) tabs.getFragmentByTag("News");
    }

    private static void idle() throws Exception {
        // The real sleep gives the server and network threads time to answer; idleFor then runs
        // what they posted to the main looper, plus 200 ms of its timers. Callers loop over this,
        // so 50 rounds allow at least 5 s of real time.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void feedLoadsAndStoryOpens() throws Exception {
        RecyclerView.ViewHolder first = firstStory(openNewsTab());
        assertEquals("world story 1", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());

        Screens.save(first.itemView, "news_story");
        // The more text opens the story's detail page; the recorded intent is built into a real
        // activity only so that it can be rendered.
        Screens.tap(first.itemView.findViewById(R.id.tv_more));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        VideoNewsDetailActivity detail = Robolectric.buildActivity(VideoNewsDetailActivity.class, opened).setup().get();
        Screens.save(detail.getWindow().getDecorView(), "news_video_detail");
    }

    @Test
    public void storysSourceIsFollowedAndStoryStarred() throws Exception {
        RecyclerView.ViewHolder first = firstStory(openNewsTab());
        TextView follow = first.itemView.findViewById(R.id.tv_follow_state);
        // The label's colour before the tap; after the tap only the colour is compared, not the
        // text.
        int notFollowed = follow.getCurrentTextColor();
        Screens.tap(first.itemView.findViewById(R.id.ll_follow_state));
        // The followed source's label stands out from the follow offer.
        assertNotEquals(notFollowed, follow.getCurrentTextColor());
        Screens.save(first.itemView, "news_story_followed");
        Screens.tap(first.itemView.findViewById(R.id.iv_favorite));
        // Up to 30 idle rounds are allowed for story 101 to show up as a favourite before the
        // assertions run.
        for (int i = 0; i < 30 && !FavoriteNewsDataManager.getInstance().isFavorite(101); i++) idle();
        // The follow is stored under the story's domain, source1.example.
        assertNotNull(NewsSourceFollowDataUtil.getInstance().query("source1.example"));
        assertTrue(FavoriteNewsDataManager.getInstance().isFavorite(101));
    }

    @Test
    public void commentsOfAStoryLoadIntoItsDialog() throws Exception {
        NewsTabFragment tab = openNewsTab();
        Screens.tap(firstStory(tab).itemView.findViewById(R.id.iv_comment));
        // Waits up to 50 rounds for the dialog to exist and for its comments to arrive from
        // news/101/comments.
        for (int i = 0; i < 50 && (tab.newsDialog == null || tab.newsDialog.comments.isEmpty()); i++) idle();
        // The message prints the dialog and the pending story, so a failure shows whether the
        // dialog was missing or its list was empty.
        assertTrue("dialog " + tab.newsDialog + " pending " + tab.pendingNews, tab.newsDialog != null && !tab.newsDialog.comments.isEmpty());
        Comment comment = tab.newsDialog.comments.get(0);
        assertEquals("101 first", comment.getContent());
        assertEquals(4, comment.getLikesCount());
        // The server sent one comment with one reply, and the pending story's count is expected to
        // be 2.
        assertEquals(2, tab.pendingNews.info.getCommentCount());
        Screens.save(tab.newsDialog.requireView(), "news_comments");
        // A tap on the comment's like button likes it: its count goes one up.
        View row = tab.newsDialog.binding.commentList.findViewHolderForAdapterPosition(0).itemView;
        Screens.tap(row.findViewById(R.id.ll_like));
        // Read without idling, so the count of 4 must become 5 within the tap itself.
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
    }

    @Test
    public void storyIsLikedSharedAndSetNotInteresting() throws Exception {
        NewsTabFragment tab = openNewsTab();
        RecyclerView.ViewHolder first = firstStory(tab);
        Screens.tap(first.itemView.findViewById(R.id.iv_like));
        // A like shows nothing the test can read, so the request log is polled for the like_news
        // path.
        for (int i = 0; i < 30 && requested.stream().noneMatch(p -> p.endsWith("news/like_news")); i++) idle();
        assertTrue("like sent: " + requested, requested.stream().anyMatch(p -> p.endsWith("news/like_news")));

        Screens.tap(moreMenu(tab, first).findViewById(R.id.ll_video_more_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a text intent that carries the first story's url inside a chooser.
        assertEquals("http://127.0.0.1/1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Screens.tap(moreMenu(tab, first).findViewById(R.id.ll_video_more_not_interested));
        idle();
        assertTrue(NotInterestedNewsDataUtil.getInstance().contains(101));
        // Of the server's three stories, two remain once 101 is marked not interested.
        assertEquals(2, tab.pagerAdapter.getFirstPage().adapter.getItemCount());
    }

    @Test
    public void storyIsReportedByMail() throws Exception {
        NewsTabFragment tab = openNewsTab();
        Screens.tap(moreMenu(tab, firstStory(tab)).findViewById(R.id.ll_video_more_report));
        idle();
        // After one idle round, the report dialog is looked up by its tag among the tab's child
        // fragments.
        NewsReportDialogFragment report = (NewsReportDialogFragment) tab.getChildFragmentManager().findFragmentByTag("NewsReportDialogFragment");
        assertNotNull(report);
        RecyclerView tags = report.getView().findViewById(R.id.rv_news_report_content);
        View submit = report.getView().findViewById(R.id.btn_news_report_submit);
        // Sampled before any tag is picked, while Submit is expected to be disabled.
        int disabled = drawnColour(submit);
        Screens.tap(tags.getChildAt(0));
        Screens.save(tags, "news_report");
        // Enabled by the picked tag, Submit is drawn unlike its disabled self, its word readable on its fill.
        int enabled = drawnColour(submit);
        assertNotEquals(disabled, enabled);
        // ColorUtils gives a contrast ratio from 1 to 21; 3 is the minimum this test accepts for
        // the label against the sampled fill.
        assertTrue("Submit's word reads on its fill", ColorUtils.calculateContrast(((TextView) submit).getCurrentTextColor(), enabled) >= 3);
        Screens.tap(submit);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail body must hold the first story's url under the News URL heading.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("News URL:\nhttp://127.0.0.1/1"));
    }

    /** The colour the window draws inside the view, at a tenth of its width from its start (clear of a centred word). */
    public static int drawnColour(View view) {
        // The whole root is drawn, so parent backgrounds and the view's own state both reach the
        // bitmap.
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a 300 by 120 view at window position 40, 900, the pixel read is 70, 960: a tenth of
        // the width in from the left edge and halfway down.
        return bitmap.getPixel(at[0] + view.getWidth() / 10, at[1] + view.getHeight() / 2);
    }

    /** The story's more button opens its menu (copy link, not interested, report, share). */
    private View moreMenu(NewsTabFragment tab, RecyclerView.ViewHolder story) throws Exception {
        // Each call taps the more button anew and saves a screenshot under the same name, so a
        // test that uses two menu rows calls it twice.
        Screens.tap(story.itemView.findViewById(R.id.iv_more));
        idle();
        // Looked up by tag among the tab's child fragments after one idle round; assertNotNull
        // fails the test if the menu never showed.
        ShareDialogFragment menu = (ShareDialogFragment) tab.getChildFragmentManager().findFragmentByTag("ShareDialogFragment");
        assertNotNull(menu);
        Screens.save(menu.getView(), "news_more_menu");
        return menu.getView();
    }

    private RecyclerView.ViewHolder firstStory(NewsTabFragment tab) throws Exception {
        RecyclerView list = null;
        // Polls up to 50 rounds until the first page has a view and its list has items; the list
        // is looked up again each round because the page's view may not have been created yet.
        for (int i = 0; i < 50 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            idle();
            VideoNewsFragment page = tab.pagerAdapter.getFirstPage();
            // ViewPager2 keeps its pages in an internal RecyclerView, its first child, and that
            // list's adapter holds the stories.
            list = page.getView() == null ? null : (RecyclerView) ((ViewPager2) page.getView().findViewById(R.id.vp_video_feed)).getChildAt(0);
        }
        assertNotNull(list);
        // Exactly 3, the server's cap per response.
        assertEquals(3, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void searchFromTheTabShowsTheServersResults() throws Exception {
        NewsTabFragment tab = openNewsTab();
        // The search placeholder starts NewsSearchActivity, built here from the intent that main
        // recorded.
        Screens.tap(tab.getView().findViewById(R.id.ib_news_search_placeholder));
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.getBinding().etvSearch.setText("cats");
        // The IME search action, not a button, submits the keyword and starts the results activity
        // with it as search_keyword.
        search.getBinding().etvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("cats", results.getStringExtra("search_keyword"));
        NewsSearchResultActivity result = Robolectric.buildActivity(NewsSearchResultActivity.class, results).setup().get();
        SearchResultFragment page = null;
        // Each round scans the result activity's fragments until a SearchResultFragment has
        // results, for up to 50 rounds.
        for (int i = 0; i < 50 && page == null; i++) {
            idle();
            for (Fragment f : result.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchResultFragment && ((SearchResultFragment) f).adapter != null
                        && !((SearchResultFragment) f).adapter.newsItems.isEmpty()) page = (SearchResultFragment) f;
            }
        }
        assertNotNull(page);
        // The server names search results after q, so cats gives cats story 1.
        assertEquals("cats story 1", ((NewsInfo) page.adapter.newsItems.get(0)).getName());

        // A search whose view goes while it runs is asked again by the new view.
        page.setKeyword("dogs", true);
        // The dogs request starts before the fragment is detached and is idled while no view
        // exists; after attach the keyword is set again, and the list must fill with dogs results.
        result.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        idle();
        result.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        page.setKeyword("dogs", true);
        for (int i = 0; i < 50 && page.adapter.newsItems.isEmpty(); i++) idle();
        assertEquals("dogs story 1", ((NewsInfo) page.adapter.newsItems.get(0)).getName());
    }

    @Test
    public void topicListOfAnEarlierDayIsNotTakenForTodays() {
        // Two days back is 2 × 86,400,000 = 172,800,000 ms before now, which always falls on an
        // earlier day; the key carries the us region that the check names.
        FuidProvider.PREFS.putLong(RuntimeEnvironment.getApplication(), "us_news_update_time_topic_list", System.currentTimeMillis() - 2 * 86_400_000L);
        assertFalse(FuidProvider.isTopicUpdatedToday(RuntimeEnvironment.getApplication(), "us"));
    }
}
