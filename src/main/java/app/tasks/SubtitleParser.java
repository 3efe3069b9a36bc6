/*
 * Turns SRT, WebVTT and ASS/SSA subtitle files into lists of SubtitleItem cues carrying start and
 * end times in milliseconds and plain text. parseSubtitleFile picks a parser by extension; each
 * parser calls detectCharset, reads the file line by line, converts timestamps with its own
 * pattern and time helper, strips formatting tags, and drops cues whose end is not after their
 * start. All methods are static, and the compiled patterns are shared read-only state. Problems
 * are logged and end in an empty or partial list rather than a thrown exception.
 */
package app.tasks;

import androidx.annotation.NonNull;

import app.logging.Logger2;

import app.media3.LogPathMapper;
import com.welvelix.thvideoplayer.model.SubtitleItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubtitleParser {
    public static final Logger2 logger = new Logger2("SubtitleParser");
    /**
     * Groups 1-4 are the start hours, minutes, seconds and milliseconds and groups 5-8 the end, as
     * parseSrtTime reads them; hour, minute and second fields must be exactly two digits, with a
     * comma before the milliseconds.
     */
    public static final Pattern srtTimePattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2}),(\\d{3})\\s*-->\\s*(\\d{2}):(\\d{2}):(\\d{2}),(\\d{3})");
    /**
     * Same group layout as the SRT pattern but with a dot before the milliseconds and optional
     * hour groups 1 and 5, which stay null when absent.
     */
    public static final Pattern vttTimePattern = Pattern.compile("(?:(\\d{2}):)?(\\d{2}):(\\d{2})\\.(\\d{3})\\s*-->\\s*(?:(\\d{2}):)?(\\d{2}):(\\d{2})\\.(\\d{3})");
    /**
     * Hours may have any number of digits and the fraction is two digits of hundredths, as in
     * "0:01:02.50".
     */
    public static final Pattern assTimePattern = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");

    static {
        Pattern.compile("Dialogue:\\s*[^,]*,\\s*([^,]+),\\s*([^,]+),\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*(.*)");
    }

    /**
     * Reduces ASS dialogue text to plain text: braced override blocks go first, then backslash
     * codes outside braces, then \N and \n become real line breaks, and finally leftover
     * backslashes are dropped and whitespace tidied. The line-break conversions must run before
     * the bare backslash removal or "\N" would survive as a literal N. Null and empty input come
     * back unchanged. Example: "{\i1}Hello\Nworld" gives "Hello" and "world" on two lines.
     */
    public static String stripAssTags(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // 移除 ASS 标签
        String result = text;
        result = result.replaceAll("\\{[^}]*\\}", "");
        result = result.replaceAll("\\\\p\\d+", "");
        result = result.replaceAll("\\\\N", "\n");
        result = result.replaceAll("\\\\n", "\n");
        result = result.replaceAll("\\\\an\\d+", "");
        result = result.replaceAll("\\\\fs\\d+", "");
        result = result.replaceAll("\\\\c&H[0-9A-Fa-f]+&", "");
        result = result.replaceAll("\\\\b[01]", "");
        result = result.replaceAll("\\\\i[01]", "");
        result = result.replaceAll("\\\\u[01]", "");
        result = result.replaceAll("\\\\s[01]", "");
        result = result.replaceAll("\\\\fad\\([^)]*\\)", "");
        result = result.replaceAll("\\\\fade\\([^)]*\\)", "");
        result = result.replaceAll("\\\\move\\([^)]*\\)", "");
        result = result.replaceAll("\\\\pos\\([^)]*\\)", "");
        result = result.replaceAll("\\\\org\\([^)]*\\)", "");
        result = result.replaceAll("\\\\clip\\([^)]*\\)", "");
        result = result.replaceAll("\\\\t\\([^)]*\\)", "");
        result = result.replaceAll("\\\\", "");
        // Blank lines left by removed tags are collapsed, runs of spaces and tabs squeezed to one,
        // and each line trimmed at both ends through the multiline anchors.
        result = result.replaceAll("\\n\\s*\\n+", "\n");
        result = result.replaceAll("[ \\t]+", " ");
        result = result.replaceAll("(?m)^[ \\t]+|[ \\t]+$", "");
        return result.trim();
    }

    /**
     * Opens the file as UTF-8 and reads one line, returning UTF-8 whenever that completes. A
     * reader built with a Charset replaces malformed bytes instead of throwing, so the platform
     * default is reached only when opening or reading fails. Callers open the file a second time
     * for the real parse.
     */
    public static Charset detectCharset(File file) {
        try {
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                br.readLine();
            }
            return StandardCharsets.UTF_8;
        } catch (Exception ignored) {
        }
        return Charset.defaultCharset();
    }

    /**
     * Dispatches on the lowercased name: .srt, .vtt, and .ass or .ssa each go to their own parser.
     * A missing path, a directory, any other extension (including .sub, which the file browser
     * lists) or an exception gives an empty list after logging.
     */
    @NonNull
    public static ArrayList<SubtitleItem> parseSubtitleFile(@NonNull String path) {
        ArrayList<SubtitleItem> items = new ArrayList<>();
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            logger.error("Subtitle file not exists: " + path, null);
            return items;
        }
        String name = file.getName().toLowerCase();
        try {
            if (name.endsWith(".srt")) {
                logger.info("Parsing SRT subtitle file: " + name);
                return parseSrtFile(file);
            }
            if (name.endsWith(".vtt")) {
                logger.info("Parsing VTT subtitle file: " + name);
                return parseVttFile(file);
            }
            if (name.endsWith(".ass") || name.endsWith(".ssa")) {
                logger.info("Parsing ASS/SSA subtitle file: " + name);
                return parseAssFile(file);
            }
            logger.error("Unsupported subtitle format: " + name, null);
        } catch (Exception e) {
            logger.error("Exception while parsing subtitle file: " + path, e);
        }
        return items;
    }

    /**
     * Keeps only Dialogue lines inside the [Events] section, which starts at a line beginning with
     * [Events] and ends at any other line starting with '['. Fields are taken by position (Start
     * 1, End 2, Text 9) and the Format line is not read, so files must use the standard field
     * order. A failing line is logged and skipped without stopping the rest.
     */
    @NonNull
    public static ArrayList<SubtitleItem> parseAssFile(@NonNull File file) {
        ArrayList<SubtitleItem> items = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), detectCharset(file)))) {
            String line;
            boolean inEventsSection = false;

            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Lines starting with ';' or '!' count as comments and are ignored in every
                // section.
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("!")) continue;

                if (line.startsWith("[Events]")) {
                    inEventsSection = true;
                    continue;
                }

                if (line.startsWith("[")) {
                    inEventsSection = false;
                    continue;
                }

                if (!inEventsSection) continue;

                if (line.startsWith("Dialogue:")) {
                    // ASS 的 Dialogue 字段可能包含逗号，不能直接 split(',')。
                    // 这里按 9 个分隔逗号切分，剩余部分全部视为 Text（包含标签与多个逗号）。
                    try {
                        String assBody = line.substring("Dialogue:".length()).trim();
                        // Example: "0,0:00:01.00,0:00:03.50,Default,,0,0,0,,Hi, there" yields
                        // start 1000 ms, end 3500 ms and Text "Hi, there".
                        String[] parts = splitAssFields(assBody);
                        // Fewer than ten fields means fewer than nine separating commas or empty
                        // Text, and the line is skipped without a log entry.
                        if (parts.length >= 10) {
                            String startStr = parts[1].trim();
                            String endStr = parts[2].trim();
                            String rawText = parts[9].trim();

                            long startMs = parseAssTime(startStr);
                            long endMs = parseAssTime(endStr);

                            if (startMs >= 0 && endMs >= 0) {
                                String cleanText = stripAssTags(rawText);
                                // Cues whose text is empty after stripping, or whose end is not
                                // after the start, are dropped without logging.
                                if (!cleanText.isEmpty() && endMs > startMs) {
                                    items.add(new SubtitleItem(startMs, endMs, cleanText));
                                }
                            } else {
                                logger.error("Invalid ASS time format - start: " + startStr + ", end: " + endStr, null);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("Failed to parse ASS dialogue line: " + line, e);
                    }
                }
            }
        } catch (IOException e) {
            logger.error("Failed to parse ASS file: " + file.getAbsolutePath(), e);
        } catch (Exception e) {
            logger.error("Unexpected exception while parsing ASS file: " + file.getAbsolutePath(), e);
        }

        // An empty result, whether from no valid cues or an I/O failure above, is reported through
        // LogPathMapper.logPathError; otherwise the count is logged.
        if (items.isEmpty()) {
            LogPathMapper.logPathError(file, new StringBuilder("ASS file parsed but no valid subtitle items found: "), logger, null);
        } else {
            logger.info("ASS file parsed successfully, found " + items.size() + " subtitle items");
        }
        return items;
    }

    /**
     * Converts an ASS timestamp to milliseconds, or -1 when none is found; find tolerates text
     * around it. Example: "1:02:03.45" gives 3600000 + 120000 + 3000 + 450 = 3723450 ms. An hours
     * field too long for an int makes parseInt throw, which is logged and also yields -1.
     */
    public static long parseAssTime(String timeStr) {
        // 格式: H:MM:SS.CC (小时:分钟:秒.百分秒)
        try {
            Matcher matcher = assTimePattern.matcher(timeStr);
            if (matcher.find()) {
                int hours = Integer.parseInt(matcher.group(1));
                int minutes = Integer.parseInt(matcher.group(2));
                int seconds = Integer.parseInt(matcher.group(3));
                int centiseconds = Integer.parseInt(matcher.group(4));
                return hours * 3600000L + minutes * 60000L + seconds * 1000L + centiseconds * 10L;
            }
        } catch (Exception e) {
            logger.error("Failed to parse ASS time: " + timeStr, e);
        }
        return -1;
    }
    
    /**
     * Reads cues as a small state machine: a time line opens a cue, following non-blank lines are
     * its text, and a blank line closes it. The numeric index line before each time line arrives
     * while no cue is open and is ignored. A time line whose end is not after its start is logged,
     * and its text is skipped until the next valid time line.
     */
    @NonNull
    public static ArrayList<SubtitleItem> parseSrtFile(@NonNull File file) {
        ArrayList<SubtitleItem> items = new ArrayList<>();
        
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), detectCharset(file)))) {
            String line;
            StringBuilder textBuilder = new StringBuilder();
            long startMs = 0, endMs = 0;
            boolean inTextBlock = false;
            
            while ((line = br.readLine()) != null) {
                line = line.trim();
                
                if (line.isEmpty()) {
                    // Only a non-empty builder is flushed, so a cue without text lines is never
                    // stored.
                    if (inTextBlock && textBuilder.length() > 0) {
                        items.add(new SubtitleItem(startMs, endMs, textBuilder.toString().trim()));
                        textBuilder.setLength(0);
                        inTextBlock = false;
                    }
                    continue;
                }
                
                Matcher timeMatcher = srtTimePattern.matcher(line);
                if (timeMatcher.find()) {
                    startMs = parseSrtTime(timeMatcher, true);
                    endMs = parseSrtTime(timeMatcher, false);
                    
                    if (startMs >= 0 && endMs >= 0 && endMs > startMs) {
                        inTextBlock = true;
                        // Opening a cue clears the builder, so text of an earlier cue not yet
                        // closed by a blank line is discarded.
                        textBuilder.setLength(0);
                    } else {
                        logger.error("Invalid SRT time range: " + line, null);
                        inTextBlock = false;
                    }
                } else if (inTextBlock) {
                    if (textBuilder.length() > 0) {
                        textBuilder.append("\n");
                    }
                    // HTML-style tags go first, then braced blocks, so "<i>{\an8}Hi</i>" becomes
                    // "Hi".
                    String processed = line.replaceAll("<[^>]+>", "");
                    if (processed != null && !processed.isEmpty()) {
                        processed = processed.replaceAll("\\{[^}]*\\}", "").trim();
                    }
                    textBuilder.append(processed);
                }
            }
            
            // Flushes the last cue when the file ends without a trailing blank line.
            if (inTextBlock && textBuilder.length() > 0) {
                items.add(new SubtitleItem(startMs, endMs, textBuilder.toString().trim()));
            }
        } catch (IOException e) {
            logger.error("Failed to parse SRT file: " + file.getAbsolutePath(), e);
        } catch (Exception e) {
            logger.error("Unexpected exception while parsing SRT file: " + file.getAbsolutePath(), e);
        }
        
        if (items.isEmpty()) {
            LogPathMapper.logPathError(file, new StringBuilder("SRT file parsed but no valid subtitle items found: "), logger, null);
        } else {
            logger.info("SRT file parsed successfully, found " + items.size() + " subtitle items");
        }
        return items;
    }
    
    /**
     * Reads the start (groups 1-4) or end (groups 5-8) of a matched SRT time line as milliseconds.
     * Fields are not range-checked, so minutes above 59 simply add on. Example: "00:01:02,500"
     * gives 60000 + 2000 + 500 = 62500 ms.
     */
    public static long parseSrtTime(Matcher matcher, boolean isStart) {
        try {
            int h, m, s, ms;
            if (isStart) {
                h = Integer.parseInt(matcher.group(1));
                m = Integer.parseInt(matcher.group(2));
                s = Integer.parseInt(matcher.group(3));
                ms = Integer.parseInt(matcher.group(4));
            } else {
                h = Integer.parseInt(matcher.group(5));
                m = Integer.parseInt(matcher.group(6));
                s = Integer.parseInt(matcher.group(7));
                ms = Integer.parseInt(matcher.group(8));
            }
            return h * 3600000L + m * 60000L + s * 1000L + ms;
        } catch (Exception e) {
            logger.error("Failed to parse SRT time", e);
            return -1;
        }
    }
    
    /**
     * Same cue state machine as parseSrtFile, run after the header skip below. Cue identifier
     * lines arrive while no cue is open and are ignored, and settings after the end time such as
     * "align:start" do not disturb the match because find is used. Braced {...} blocks stay in the
     * text, unlike in SRT.
     */
    @NonNull
    public static ArrayList<SubtitleItem> parseVttFile(@NonNull File file) {
        ArrayList<SubtitleItem> items = new ArrayList<>();
        
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), detectCharset(file)))) {
            String line;
            StringBuilder textBuilder = new StringBuilder();
            long startMs = 0, endMs = 0;
            boolean inTextBlock = false;
            boolean inHeader = true;
            
            while ((line = br.readLine()) != null) {
                line = line.trim();
                
                // VTT 文件以 WEBVTT 开头，跳过文件头直到第一个时间码行
                if (inHeader) {
                    // The header ends at the first line containing "-->", and that line is then
                    // parsed as a time line. The hours field is optional, so cues timed like
                    // "01:02.000" also match.
                    if (line.startsWith("WEBVTT") || line.isEmpty() || line.startsWith("NOTE") || !line.contains("-->")) {
                        continue;
                    }
                    inHeader = false;
                }
                
                if (line.isEmpty()) {
                    if (inTextBlock && textBuilder.length() > 0) {
                        items.add(new SubtitleItem(startMs, endMs, textBuilder.toString().trim()));
                        textBuilder.setLength(0);
                        inTextBlock = false;
                    }
                    continue;
                }
                
                Matcher timeMatcher = vttTimePattern.matcher(line);
                // Example: "01:02.000 --> 01:04.500" has no hours and gives 62000 and 64500 ms.
                if (timeMatcher.find()) {
                    startMs = parseVttTime(timeMatcher, true);
                    endMs = parseVttTime(timeMatcher, false);
                    
                    if (startMs >= 0 && endMs >= 0 && endMs > startMs) {
                        inTextBlock = true;
                        textBuilder.setLength(0);
                    } else {
                        logger.error("Invalid VTT time range: " + line, null);
                        inTextBlock = false;
                    }
                } else if (inTextBlock) {
                    // Inline tags are stripped; a line left empty after stripping is dropped.
                    String stripped = line.replaceAll("<[^>]+>", "");
                    if (!stripped.isEmpty()) {
                        if (textBuilder.length() > 0) {
                            textBuilder.append("\n");
                        }
                        textBuilder.append(stripped);
                    }
                }
            }
            
            if (inTextBlock && textBuilder.length() > 0) {
                items.add(new SubtitleItem(startMs, endMs, textBuilder.toString().trim()));
            }
        } catch (IOException e) {
            logger.error("Failed to parse VTT file: " + file.getAbsolutePath(), e);
        } catch (Exception e) {
            logger.error("Unexpected exception while parsing VTT file: " + file.getAbsolutePath(), e);
        }
        
        if (items.isEmpty()) {
            LogPathMapper.logPathError(file, new StringBuilder("VTT file parsed but no valid subtitle items found: "), logger, null);
        } else {
            logger.info("VTT file parsed successfully, found " + items.size() + " subtitle items");
        }
        return items;
    }
    
    /**
     * Converts the start (groups 1-4) or end (groups 5-8) of a matched VTT time line to
     * milliseconds, counting a missing hour group as zero; "00:00:05.250" gives 5250.
     */
    public static long parseVttTime(Matcher matcher, boolean isStart) {
        try {
            int h, m, s, ms;
            if (isStart) {
                h = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
                m = Integer.parseInt(matcher.group(2));
                s = Integer.parseInt(matcher.group(3));
                ms = Integer.parseInt(matcher.group(4));
            } else {
                h = matcher.group(5) == null ? 0 : Integer.parseInt(matcher.group(5));
                m = Integer.parseInt(matcher.group(6));
                s = Integer.parseInt(matcher.group(7));
                ms = Integer.parseInt(matcher.group(8));
            }
            return h * 3600000L + m * 60000L + s * 1000L + ms;
        } catch (Exception e) {
            logger.error("Failed to parse VTT time", e);
            return -1;
        }
    }

    /**
     * Splits a Dialogue body at its first nine commas and keeps everything after the ninth comma,
     * commas included, as the Text at index 9. With fewer than nine commas, or nothing after the
     * ninth, fewer than ten fields come back. When the Text holds a comma, the loop adds the
     * remainder and stops, and the step after the loop adds it again after index 9, where
     * parseAssFile does not look.
     */
    public static String[] splitAssFields(String assBody) {
        ArrayList<String> fields = new ArrayList<>();
        int commaCount = 0;
        int start = 0;
        for (int i = 0; i < assBody.length(); i++) {
            char c = assBody.charAt(i);
            if (c == ',') {
                // ASS Dialogue 共有 10 段：Layer,Start,End,Style,Name,MarginL,MarginR,MarginV,Effect,Text
                // 前 9 个字段之后的所有逗号都属于 Text
                if (commaCount < 9) {
                    fields.add(assBody.substring(start, i));
                    start = i + 1;
                    commaCount++;
                } else {
                    // Text 起始：剩余部分整体作为 Text，直接退出循环
                    fields.add(assBody.substring(start));
                    break;
                }
            }
        }
        // 剩余部分放入最后一段
        if (commaCount < 10 && start < assBody.length()) {
            fields.add(assBody.substring(start));
        }
        return fields.toArray(new String[0]);
    }
}
