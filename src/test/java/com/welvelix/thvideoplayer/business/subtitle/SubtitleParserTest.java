/*
 * Writes subtitle text to temporary files and reads it back through SubtitleParser, checking each
 * cue's start and end in milliseconds and its text once markup is removed, for SRT, WebVTT and
 * ASS. The parse helper picks the format only through the file name's extension. One test runs the
 * same hour-less WebVTT file through both this parser and the one in app.tasks and expects the
 * same cue from each. Missing files and an unhandled format are expected to yield empty lists, not
 * errors. Robolectric runs the tests with the app's application class.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvelix.common.ThinkApplication;
import com.welvelix.thvideoplayer.model.SubtitleItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Player: a subtitle file loaded for a video becomes timed cues, whatever its format (SRT, WebVTT, ASS). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class SubtitleParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The content is written as UTF-8 and the parser is given the absolute path, so the extension
     * in name is the only thing that changes the format.
     */
    private List<SubtitleItem> parse(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new SubtitleParser().parse(file.getAbsolutePath());
    }

    @Test
    public void srtCuesKeepTheirTimesAndLoseTags() throws Exception {
        // The extension is upper case, and the second cue ends (4 s) before it starts (5 s), so
        // the expected size of 2 means that cue is dropped and cues 1 and 3 remain.
        List<SubtitleItem> items = parse("movie.SRT", "1\n00:00:01,500 --> 00:00:03,000\n<i>Hello</i>\nthere\n\n"
                + "2\n00:00:05,000 --> 00:00:04,000\ndropped\n\n"
                + "3\n01:00:00,000 --> 01:00:02,250\n{\\an8}Last");
        assertEquals(2, items.size());
        // 00:00:01,500 is 1 s plus 500 ms, so the expected start is 1500.
        assertEquals(1500, items.get(0).startMs);
        assertEquals(3000, items.get(0).endMs);
        assertEquals("Hello\nthere", items.get(0).text);
        // 01:00:00,000 is one hour, which is 3,600,000 ms.
        assertEquals(3600000, items.get(1).startMs);
        assertEquals(3602250, items.get(1).endMs);
        // The {\an8} override block is removed and only "Last" is kept.
        assertEquals("Last", items.get(1).text);
    }

    @Test
    public void vttAndAssCuesAreRead() throws Exception {
        List<SubtitleItem> vtt = parse("movie.vtt", "WEBVTT\n\n00:00:02.000 --> 00:00:04.500\nPlain <b>bold</b> line\n");
        assertEquals(1, vtt.size());
        assertEquals(2000, vtt.get(0).startMs);
        assertEquals(4500, vtt.get(0).endMs);
        assertEquals("Plain bold line", vtt.get(0).text);
        // ASS times count hundredths of a second, so 0:00:01.00 gives 1000 and 0:00:02.50 gives
        // 2500. Text is everything after the ninth comma, so the comma in "Hi, there" stays, {\b1}
        // is removed and \N becomes a newline.
        List<SubtitleItem> ass = parse("movie.ass", "[Script Info]\nTitle: x\n\n[Events]\n"
                + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,{\\b1}Hi, there\\Nfriend\n");
        assertEquals(1, ass.size());
        assertEquals(1000, ass.get(0).startMs);
        assertEquals(2500, ass.get(0).endMs);
        assertEquals("Hi, there\nfriend", ass.get(0).text);
    }

    @Test
    public void vttCuesWithoutHoursKeepTheirTaggedText() throws Exception {
        File file = folder.newFile("short.vtt");
        // With no hours field, 01:02.000 means 1 min 2 s, which is 62000 ms, and 01:04.500 is
        // 64500 ms.
        Files.write(file.toPath(), "WEBVTT\n\n01:02.000 --> 01:04.500\n<i>Hello</i>\n".getBytes(StandardCharsets.UTF_8));
        String path = file.getAbsolutePath();
        // The player's parser (app.tasks) and this one read the same file alike.
        for (List<SubtitleItem> items : Arrays.asList(new SubtitleParser().parse(path),
                app.tasks.SubtitleParser.parseSubtitleFile(path))) {
            assertEquals(1, items.size());
            assertEquals(62000, items.get(0).startMs);
            assertEquals(64500, items.get(0).endMs);
            assertEquals("Hello", items.get(0).text);
        }
    }

    @Test
    public void missingOrUnsupportedFilesGiveNoCues() throws Exception {
        // The file is never created, so this checks the missing-file path.
        assertTrue(new SubtitleParser().parse(new File(folder.getRoot(), "none.srt").getAbsolutePath()).isEmpty());
        // A .sub file with frame-numbered lines is not a format either path reads, so parsing
        // gives an empty list.
        assertTrue(parse("movie.sub", "{1}{25}Hello").isEmpty());
    }
}
