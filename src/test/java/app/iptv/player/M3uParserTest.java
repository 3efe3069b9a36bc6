/*
 * Checks M3uParser.parse on small playlists built as strings, each test asserting on the returned
 * Channel list with no shared state. The cases cover mixed CRLF and LF line endings, attributes
 * read from #EXTINF lines, an option line between an entry and its URL, URLs with no entry before
 * them, and input with no #EXTINF line at all.
 */
package app.iptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iptv.model.Channel;

import java.util.List;

import org.junit.Test;

/** IPTV: importing an M3U playlist turns its #EXTINF entries into channels. */
public class M3uParserTest {

    @Test
    public void importsEachExtinfEntryAsAChannel() {
        // The first entry uses CRLF endings and the second LF, so the expected exact titles and
        // URLs also show that no carriage return is kept; the #EXTVLCOPT line between the second
        // entry and its URL must not break their pairing.
        String playlist = "#EXTM3U\r\n"
                + "#EXTINF:-1 tvg-name=\"News One\" tvg-logo=\"http://127.0.0.1/n1.png\" group-title=\"News\",News 1 HD\r\n"
                + "http://127.0.0.1:8080/news1.m3u8\r\n"
                + "#EXTINF:-1 group-title=\"Sports\",Sports Live\n"
                + "#EXTVLCOPT:http-user-agent=test\n"
                + "http://127.0.0.1:8080/sports.m3u8\n";
        List<Channel> channels = M3uParser.parse(playlist);
        assertEquals(2, channels.size());
        Channel news = channels.get(0);
        assertEquals("News One", news.name);
        assertEquals("News 1 HD", news.title);
        assertEquals("http://127.0.0.1/n1.png", news.logoUrl);
        assertEquals("News", news.groupTitle);
        assertEquals("http://127.0.0.1:8080/news1.m3u8", news.url);
        // sortOrder follows the position in the returned list: 0 for the first channel, 1 for the
        // second.
        assertEquals(0, news.sortOrder);
        Channel sports = channels.get(1);
        assertEquals("Sports Live", sports.name);
        assertEquals("Sports", sports.groupTitle);
        assertEquals(1, sports.sortOrder);
    }

    @Test
    public void skipsUrlsWithoutEntryAndLinesThatAreNoUrl() {
        // Only one channel is expected: the first URL has no #EXTINF before it, "not a url" is
        // passed over, only.ts takes the empty entry, and second-use.ts finds that entry already
        // used.
        String playlist = "#EXTM3U\n"
                + "http://127.0.0.1/orphan.ts\n"
                + "#EXTINF:-1,\n"
                + "not a url\n"
                + "http://127.0.0.1/only.ts\n"
                + "http://127.0.0.1/second-use.ts\n";
        List<Channel> channels = M3uParser.parse(playlist);
        assertEquals(1, channels.size());
        // No tvg-name and no title: the URL is the name.
        assertEquals("http://127.0.0.1/only.ts", channels.get(0).name);
        assertNull(channels.get(0).title);
    }

    @Test
    public void contentWithoutM3uMarkersGivesNoChannels() {
        // Bare URL lines without any #EXTINF, and a whitespace-only string, both give an empty
        // list rather than null.
        assertTrue(M3uParser.parse("http://127.0.0.1/a.ts\nhttp://127.0.0.1/b.ts").isEmpty());
        assertTrue(M3uParser.parse("   ").isEmpty());
    }
}
