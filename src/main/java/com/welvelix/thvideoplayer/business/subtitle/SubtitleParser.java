/*
 * Reads a subtitle file from disk and turns it into a list of SubtitleItem cues, each with start
 * and end times in milliseconds and plain text. parse chooses SRT, VTT or ASS/SSA handling from
 * the lowercased file extension. Each format method asks detectCharset which encoding to open the
 * file with, then walks the file line by line: it matches time lines with a precompiled pattern,
 * converts them through the matching time helper and strips markup with the tag-removal helpers.
 * Every path returns a non-null list; a missing file, unknown extension or read failure gives an
 * empty or partial list plus a log entry.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.model.SubtitleItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state, so each call builds its own reader, builder and result list.
 */
public class SubtitleParser {
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleParser");

    /**
     * Groups 1 to 4 are the start hours, minutes, seconds and milliseconds, and groups 5 to 8 are
     * the same fields for the end time; SRT uses a comma before the milliseconds.
     */
    private static final Pattern SRT_TIME_PATTERN = Pattern.compile(
            "(\\d{2}):(\\d{2}):(\\d{2}),(\\d{3})\\s*-->\\s*(\\d{2}):(\\d{2}):(\\d{2}),(\\d{3})");

    /**
     * Same group layout as the SRT pattern, but the hour groups 1 and 5 are optional and the
     * milliseconds follow a dot, so both 01:02.500 and 00:01:02.500 match.
     */
    private static final Pattern VTT_TIME_PATTERN = Pattern.compile(
            "(?:(\\d{2}):)?(\\d{2}):(\\d{2})\\.(\\d{3})\\s*-->\\s*(?:(\\d{2}):)?(\\d{2}):(\\d{2})\\.(\\d{3})");

    /**
     * Hours may have any number of digits, and the last group is hundredths of a second, not
     * milliseconds.
     */
    private static final Pattern ASS_TIME_PATTERN = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");

    // ASS 对话行的正则表达式
    private static final Pattern ASS_DIALOGUE_PATTERN = Pattern.compile(
            "Dialogue:\\s*[^,]*,\\s*([^,]+),\\s*([^,]+),\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*[^,]*,\\s*(.*)");

    /**
     * Never returns null: a path that is missing or is a directory, or an extension other than
     * srt, vtt, ass or ssa, gives an empty list. Any exception escaping a format parser is also
     * turned into an empty list here. The file is read synchronously, so callers must stay off the
     * main thread.
     */
    @NonNull
    @WorkerThread
    public List<SubtitleItem> parse(@NonNull String srtFilePath) {
        List<SubtitleItem> items = new ArrayList<>();

        File srtFile = new File(srtFilePath);
        if (!srtFile.exists() || !srtFile.isFile()) {
            gDebug.e("Subtitle file not exists: " + srtFilePath);
            return items;
        }

        // Lowercasing lets extensions such as .SRT or .Ass reach the right parser.
        String fileName = srtFile.getName().toLowerCase();
        try {
            if (fileName.endsWith(".srt")) {
                gDebug.i("Parsing SRT subtitle file: " + fileName);
                return parseSRT(srtFile);
            } else if (fileName.endsWith(".vtt")) {
                gDebug.i("Parsing VTT subtitle file: " + fileName);
                return parseVTT(srtFile);
            } else if (fileName.endsWith(".ass") || fileName.endsWith(".ssa")) {
                gDebug.i("Parsing ASS/SSA subtitle file: " + fileName);
                return parseASS(srtFile);
            } else {
                gDebug.e("Unsupported subtitle format: " + fileName);
                return items;
            }
        } catch (Exception e) {
            gDebug.e("Exception while parsing subtitle file: " + srtFilePath, e);
            return items;
        }
    }

    /**
     * A cue is open from a valid time line until the next blank line or end of file, and its text
     * lines are joined with newlines. Number lines before a time line are ignored because no block
     * is open at that point. If an exception stops reading partway, the cues already added are
     * still returned.
     */
    @NonNull
    @WorkerThread
    private List<SubtitleItem> parseSRT(@NonNull File file) {
        List<SubtitleItem> items = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), detectCharset(file)))) {

            String line;
            boolean inTextBlock = false;
            long startTime = 0;
            long endTime = 0;
            StringBuilder textBuilder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                line = line.trim();

                if (line.isEmpty()) {
                    // A blank line closes the cue only if it collected text, so a time line
                    // followed straight by a blank line adds nothing.
                    if (inTextBlock && textBuilder.length() > 0) {
                        items.add(new SubtitleItem(startTime, endTime, textBuilder.toString().trim()));
                        textBuilder.setLength(0);
                        inTextBlock = false;
                    }
                    continue;
                }

                Matcher timeMatcher = SRT_TIME_PATTERN.matcher(line);
                // find searches anywhere in the line. For example, 00:01:02,500 --> 00:01:04,000
                // gives start 62500 and end 64000.
                if (timeMatcher.find()) {
                    inTextBlock = true;
                    startTime = parseSRTTime(timeMatcher, true);
                    endTime = parseSRTTime(timeMatcher, false);
                    // A negative time or an end that is not after the start closes the block. The
                    // text lines that follow are then dropped until the next time line.
                    if (startTime < 0 || endTime < 0 || endTime <= startTime) {
                        gDebug.e("Invalid SRT time range: " + line);
                        inTextBlock = false;
                        continue;
                    }
                    // A new time line starts from empty text, so unflushed text from an earlier
                    // cue with no blank line after it is discarded.
                    textBuilder.setLength(0);
                    continue;
                }

                if (inTextBlock) {
                    if (textBuilder.length() > 0) {
                        textBuilder.append("\n");
                    }
                    // HTML-style tags go first, then brace blocks. For example, <i>Hi</i>
                    // {\an8}there becomes Hi there.
                    textBuilder.append(removeAssTags(removeHtmlTags(line)));
                }
            }

            // Flushes the last cue when the file does not end with a blank line.
            if (inTextBlock && textBuilder.length() > 0) {
                items.add(new SubtitleItem(startTime, endTime, textBuilder.toString().trim()));
            }
        } catch (IOException e) {
            gDebug.e("Failed to parse SRT file: " + file.getAbsolutePath(), e);
        } catch (Exception e) {
            gDebug.e("Unexpected exception while parsing SRT file: " + file.getAbsolutePath(), e);
        }

        if (items.isEmpty()) {
            gDebug.e("SRT file parsed but no valid subtitle items found: " + file.getAbsolutePath());
        } else {
            gDebug.i("SRT file parsed successfully, found " + items.size() + " subtitle items");
        }

        return items;
    }

    /**
     * Only Dialogue lines inside the [Events] section count. A section starts at a line beginning
     * with [Events] and ends at any other line beginning with [. Fields are taken by position, and
     * any Format line is ignored. A bad Dialogue line is logged and skipped without stopping the
     * rest of the file.
     */
    @NonNull
    @WorkerThread
    private List<SubtitleItem> parseASS(@NonNull File file) {
        List<SubtitleItem> items = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), detectCharset(file)))) {

            String line;
            boolean isEventsSection = false;

            while ((line = reader.readLine()) != null) {
                line = line.trim();

                // 跳过空行和注释
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("!")) {
                    continue;
                }

                // 检查 Events 段落
                if (line.startsWith("[Events]")) {
                    isEventsSection = true;
                    continue;
                }

                // Runs after the [Events] check, so any other bracketed header turns Dialogue
                // collection off.
                if (line.startsWith("[")) {
                    isEventsSection = false;
                    continue;
                }

                // 处理 Dialogue 行
                if (isEventsSection && line.startsWith("Dialogue:")) {
                    try {
                        // 解析 Dialogue 行
                        String content = line.substring(9).trim();
                        String[] parts = splitDialogueLine(content);

                        // Fewer than ten parts means the line ended before the text field, or the
                        // text was empty, so the line is skipped. For example,
                        // 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,Hello, world gives parts[1]
                        // 0:00:01.50, parts[2] 0:00:03.00 and parts[9] Hello, world.
                        if (parts.length >= 10) {
                            String startTimeStr = parts[1].trim();
                            String endTimeStr = parts[2].trim();
                            String text = parts[9].trim(); // 取第10个字段作为文本

                            long startTime = parseASSTime(startTimeStr);
                            long endTime = parseASSTime(endTimeStr);

                            if (startTime >= 0 && endTime >= 0) {
                                // 清理文本（去除ASS样式标签）
                                text = cleanAssText(text);

                                // The cue is dropped if cleaning left no text or if the end is not
                                // after the start.
                                if (!text.isEmpty() && endTime > startTime) {
                                    items.add(new SubtitleItem(startTime, endTime, text));
                                }
                            } else {
                                gDebug.e("Invalid ASS time format - start: " + startTimeStr + ", end: " + endTimeStr);
                            }
                        }
                    } catch (Exception e) {
                        gDebug.e("Failed to parse ASS dialogue line: " + line, e);
                    }
                }
            }

        } catch (IOException e) {
            gDebug.e("Failed to parse ASS file: " + file.getAbsolutePath(), e);
        } catch (Exception e) {
            gDebug.e("Unexpected exception while parsing ASS file: " + file.getAbsolutePath(), e);
        }

        if (items.isEmpty()) {
            gDebug.e("ASS file parsed but no valid subtitle items found: " + file.getAbsolutePath());
        } else {
            gDebug.i("ASS file parsed successfully, found " + items.size() + " subtitle items");
        }

        return items;
    }

    /**
     * Works like the SRT parser once the header is passed, but uses the dot-millisecond time
     * pattern. It also strips only angle-bracket tags and skips lines that become empty after
     * stripping.
     */
    @NonNull
    @WorkerThread
    private List<SubtitleItem> parseVTT(@NonNull File file) {
        List<SubtitleItem> items = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), detectCharset(file)))) {

            String line;
            boolean inHeader = true;
            boolean inTextBlock = false;
            long startTime = 0;
            long endTime = 0;
            StringBuilder textBuilder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                line = line.trim();

                // 跳过 WEBVTT 头部，直到第一个时间行
                if (inHeader) {
                    // Until the first line containing -->, every line is skipped, including the
                    // WEBVTT line, NOTE lines and cue identifiers. The first time line then leaves
                    // header mode and falls through to be parsed.
                    if (line.startsWith("WEBVTT") || line.isEmpty() || line.startsWith("NOTE") || !line.contains("-->")) {
                        continue;
                    }
                    inHeader = false;
                }

                // 空行结束当前字幕块
                if (line.isEmpty()) {
                    if (inTextBlock && textBuilder.length() > 0) {
                        items.add(new SubtitleItem(startTime, endTime, textBuilder.toString().trim()));
                        textBuilder.setLength(0);
                        inTextBlock = false;
                    }
                    continue;
                }

                Matcher timeMatcher = VTT_TIME_PATTERN.matcher(line);
                // Cue settings after the end time, such as align:start, are ignored because find
                // matches only the time part.
                if (timeMatcher.find()) {
                    inTextBlock = true;
                    startTime = parseVTTTime(timeMatcher, true);
                    endTime = parseVTTTime(timeMatcher, false);
                    if (startTime < 0 || endTime < 0 || endTime <= startTime) {
                        gDebug.e("Invalid VTT time range: " + line);
                        inTextBlock = false;
                        continue;
                    }
                    textBuilder.setLength(0);
                    continue;
                }

                if (inTextBlock) {
                    // Tags are stripped; a line left empty by that is skipped.
                    String stripped = removeVttTags(line);
                    if (stripped.isEmpty()) {
                        continue;
                    }
                    if (textBuilder.length() > 0) {
                        textBuilder.append("\n");
                    }
                    textBuilder.append(stripped);
                }
            }

            if (inTextBlock && textBuilder.length() > 0) {
                items.add(new SubtitleItem(startTime, endTime, textBuilder.toString().trim()));
            }
        } catch (IOException e) {
            gDebug.e("Failed to parse VTT file: " + file.getAbsolutePath(), e);
        } catch (Exception e) {
            gDebug.e("Unexpected exception while parsing VTT file: " + file.getAbsolutePath(), e);
        }

        if (items.isEmpty()) {
            gDebug.e("VTT file parsed but no valid subtitle items found: " + file.getAbsolutePath());
        } else {
            gDebug.i("VTT file parsed successfully, found " + items.size() + " subtitle items");
        }

        return items;
    }

    /**
     * Returns -1 on any exception, and callers treat a negative result as an invalid range.
     */
    private long parseSRTTime(Matcher matcher, boolean isStart) {
        try {
            int hours, minutes, seconds, millis;
            if (isStart) {
                hours = Integer.parseInt(matcher.group(1));
                minutes = Integer.parseInt(matcher.group(2));
                seconds = Integer.parseInt(matcher.group(3));
                millis = Integer.parseInt(matcher.group(4));
            } else {
                hours = Integer.parseInt(matcher.group(5));
                minutes = Integer.parseInt(matcher.group(6));
                seconds = Integer.parseInt(matcher.group(7));
                millis = Integer.parseInt(matcher.group(8));
            }
            // Long multipliers keep the sum in long arithmetic. For example, 01:02:03,045 gives
            // 3600000 + 120000 + 3000 + 45 = 3723045.
            return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
        } catch (Exception e) {
            gDebug.e("Failed to parse SRT time", e);
            return -1;
        }
    }

    private long parseVTTTime(Matcher matcher, boolean isStart) {
        try {
            int hours, minutes, seconds, millis;
            if (isStart) {
                // A missing hour group comes back as null and counts as zero. For example,
                // 01:02.500 gives 62500.
                hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
                minutes = Integer.parseInt(matcher.group(2));
                seconds = Integer.parseInt(matcher.group(3));
                millis = Integer.parseInt(matcher.group(4));
            } else {
                hours = matcher.group(5) == null ? 0 : Integer.parseInt(matcher.group(5));
                minutes = Integer.parseInt(matcher.group(6));
                seconds = Integer.parseInt(matcher.group(7));
                millis = Integer.parseInt(matcher.group(8));
            }
            return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
        } catch (Exception e) {
            gDebug.e("Failed to parse VTT time", e);
            return -1;
        }
    }

    private String removeHtmlTags(String text) {
        // Removes anything between < and >, such as <i> or <font color=...>, but leaves the text
        // between tags.
        return text.replaceAll("<[^>]+>", "");
    }

    /**
     * Uses the same angle-bracket rule as removeHtmlTags. For example, <v Bob>Hi</v> becomes Hi.
     */
    private String removeVttTags(String text) {
        // 移除所有 VTT 格式化标签
        return text.replaceAll("<[^>]+>", "");
    }

    /**
     * ASS 时间格式解析: 0:00:00.00 或 00:00:00.00
     */
    private long parseASSTime(String timeStr) {
        // Returns -1 when no time is found in the string.
        try {
            Matcher matcher = ASS_TIME_PATTERN.matcher(timeStr);
            if (matcher.find()) {
                int hours = Integer.parseInt(matcher.group(1));
                int minutes = Integer.parseInt(matcher.group(2));
                int seconds = Integer.parseInt(matcher.group(3));
                int centiseconds = Integer.parseInt(matcher.group(4));
                // Hundredths are scaled by 10. For example, 1:02:03.45 gives 3600000 + 120000 +
                // 3000 + 450 = 3723450.
                return hours * 3600000L + minutes * 60000L + seconds * 1000L + centiseconds * 10L;
            }
        } catch (Exception e) {
            gDebug.e("Failed to parse ASS time: " + timeStr, e);
        }
        return -1;
    }

    /**
     * 分割 ASS Dialogue 行的字段
     */
    private String[] splitDialogueLine(String line) {
        // ASS 格式: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text
        // Text 字段可能包含逗号，前9个字段按逗号分割，其余部分整体作为文本
        List<String> parts = new ArrayList<>();
        // Each of the first nine commas closes one field. At the tenth comma the whole rest of the
        // line, starting at the text field, is taken as the last part, so commas inside the text
        // survive.
        int commaCount = 0;
        int partStart = 0;

        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == ',') {
                if (commaCount >= 9) {
                    parts.add(line.substring(partStart));
                    break;
                }
                parts.add(line.substring(partStart, i));
                partStart = i + 1;
                commaCount++;
            }
        }

        // Adds the text that follows the ninth comma when the loop ended without another comma. An
        // empty text field adds nothing here, which leaves only nine parts.
        if (commaCount < 10 && partStart < line.length()) {
            parts.add(line.substring(partStart));
        }

        return parts.toArray(new String[0]);
    }

    /**
     * 清理 ASS 字幕的样式标签
     */
    private String cleanAssText(String text) {
        // Null or empty input is returned unchanged. parseASS always passes a trimmed, non-null
        // string.
        if (text == null || text.isEmpty()) {
            return text;
        }

        // 移除 ASS 样式标签 {...}
        text = text.replaceAll("\\{[^}]*\\}", "");

        // 处理常见的 ASS 换行符
        text = text.replaceAll("\\\\p\\d+", "");  // 移除 \p 标签
        // \N and \n must become real newlines before the general backslash removal below.
        // Otherwise that step would leave a bare N or n in the text.
        text = text.replaceAll("\\\\N", "\n");
        text = text.replaceAll("\\\\n", "\n");
        text = text.replaceAll("\\\\an\\d+", "");  // 移除对齐标签
        text = text.replaceAll("\\\\fs\\d+", "");  // 移除字体大小标签
        text = text.replaceAll("\\\\c&H[0-9A-Fa-f]+&", "");  // 移除颜色标签
        text = text.replaceAll("\\\\b[01]", "");  // 移除粗体标签
        text = text.replaceAll("\\\\i[01]", "");  // 移除斜体标签
        text = text.replaceAll("\\\\u[01]", "");  // 移除下划线标签
        text = text.replaceAll("\\\\s[01]", "");  // 移除删除线标签
        text = text.replaceAll("\\\\fad\\([^)]*\\)", "");  // 移除淡入淡出效果
        text = text.replaceAll("\\\\fade\\([^)]*\\)", "");  // 移除淡入淡出效果
        text = text.replaceAll("\\\\move\\([^)]*\\)", "");  // 移除移动效果
        text = text.replaceAll("\\\\pos\\([^)]*\\)", "");  // 移除位置效果
        text = text.replaceAll("\\\\org\\([^)]*\\)", "");  // 移除原点效果
        text = text.replaceAll("\\\\clip\\([^)]*\\)", "");  // 移除裁剪效果
        text = text.replaceAll("\\\\t\\([^)]*\\)", "");  // 移除变换效果

        // 移除其他可能的 ASS 标签
        text = text.replaceAll("\\\\", "");

        // 清理多余的换行符
        text = text.replaceAll("\\n\\s*\\n+", "\n");

        // 合并空格和制表符，并去除行首行尾空白
        text = text.replaceAll("[ \\t]+", " ");
        // Multiline mode trims spaces and tabs at the start and end of each line, not only the
        // whole string.
        text = text.replaceAll("(?m)^[ \\t]+|[ \\t]+$", "");

        return text.trim();
    }

    /**
     * 移除 ASS 样式标签（用于SRT等格式）
     */
    private String removeAssTags(String text) {
        // Null or empty input is returned unchanged.
        if (text == null || text.isEmpty()) {
            return text;
        }
        // 移除 ASS 格式标签 {...}
        return text.replaceAll("\\{[^}]*\\}", "").trim();
    }

    /**
     * Opens the file as UTF-8 and reads only its first line. UTF-8 is returned if that read
     * completes without an exception; otherwise the platform default charset is returned. The file
     * is opened a second time by the caller for the actual parse.
     */
    private Charset detectCharset(File file) {
        // 尝试以 UTF-8 读取，失败时使用默认编码
        try {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                reader.readLine();
            }
            return StandardCharsets.UTF_8;
        } catch (Exception e) {
            return Charset.defaultCharset();
        }
    }
}
