/*
 * Drives one Android TextToSpeech engine to synthesize text into WAV files in the app cache, one
 * file per segment, and reports progress through SynthesisCallback. A request made before the
 * engine is ready waits in the pending fields. onInit or SegmentedInitListener then applies
 * locale, rate and pitch, sets isReady and runs that queued work. Segments are synthesized one at
 * a time, with each chunk's onDone starting the next, so the engine's progress listener is
 * replaced for every chunk. release stops the engine and clears all of this state.
 */
package tts;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.activity.ThinkActivity;

import app.logging.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class TtsHelper implements TextToSpeech.OnInitListener {

    /**
     * For each job, onChunkReady fires once per finished segment in order, then onAllDone fires
     * once. After onError no further segment is started.
     */
    public interface SynthesisCallback {
        void onChunkReady(@NonNull File audioFile, int chunkIndex, int totalChunks);
        void onAllDone();
        void onError(@NonNull String errorMessage);
    }

    public static final Logger2 logger = new Logger2("TtsHelper");
    /**
     * Shared by all instances once found, so later calls skip the lookup. A null result is not
     * cached, so the lookup runs again next time.
     */
    public static String enginePackageName;
    /**
     * Keeps this instance's cache file names apart from those of other instances.
     */
    public final long createdAtNanos = System.nanoTime();

    public final Context appContext;
    public TextToSpeech textToSpeech;

    public boolean isReady = false;
    public float speechRate = 1.0f;
    public float pitch = 1.0f;
    public Locale locale = Locale.getDefault();
    /**
     * Maximum characters per segment when synthesizeLongText splits text.
     */
    public int chunkSize = 500;

    @Nullable
    public String pendingText;
    @Nullable
    public SynthesisCallback pendingCallback;
    /**
     * Work waiting for init to finish. pendingSegments is run before pendingText when both are
     * set.
     */
    @Nullable
    public ArrayList<String> pendingSegments;

    public TtsHelper(@NonNull ThinkActivity activity) {
        appContext = activity.getApplicationContext();
    }

    @Nullable
    public static String getEnginePackage(Context ctx) {
        if (enginePackageName != null) {
            return enginePackageName;
        }
        TextToSpeech tmp = new TextToSpeech(ctx, new SilentTtsInitListener());
        List<TextToSpeech.EngineInfo> engineInfos = tmp.getEngines();
        tmp.shutdown();

        if (engineInfos == null || engineInfos.isEmpty()) {
            return null;
        }

        for (TextToSpeech.EngineInfo info : engineInfos) {
            if ("com.google.android.tts".equals(info.name)) {
                enginePackageName = info.name;
                return enginePackageName;
            }
        }
        for (TextToSpeech.EngineInfo info : engineInfos) {
            if (info.name.contains("huawei")
                    || info.name.contains("samsung")
                    || info.name.contains("xiaomi")) {
                enginePackageName = info.name;
                return enginePackageName;
            }
        }
        enginePackageName = engineInfos.get(0).name;
        return enginePackageName;
    }

    public void synthesizeSegments(@NonNull ArrayList<String> segments, @Nullable  SynthesisCallback callback) {
        if (textToSpeech == null || !isReady) {
            logger.error("==> tts is null or isReady is false", null);
            if (Objects.nonNull(callback)) {
                callback.onError("TTS 未初始化");
            }
            return;
        }

        if (segments.isEmpty()) {
            if (Objects.nonNull(callback)) {
                callback.onError("文本为空");
            }
            return;
        }
        synthesizeChunk(segments, 0, callback);
    }

    /**
     * Example: with chunkSize 500 and 1200 characters, the segments cover [0,500), [500,1000) and
     * [1000,1200). A chunkSize of 0 or less counts as 1, so each character becomes its own
     * segment. Empty text gives no segments and reports an error.
     */
    public void synthesizeLongText(String fullText, @Nullable  SynthesisCallback callback) {
        if (textToSpeech == null || !isReady) {
            logger.error("==> tts is null or isReady is false", null);
            if (Objects.nonNull(callback)) {
                callback.onError("TTS 未初始化");
            }
            return;
        }
        logger.info("==> start synthesize long text to file，text length:" + fullText.length());

        int maxChunkSize = chunkSize;
        List<String> segments = new ArrayList<>();
        if (!fullText.isEmpty()) {
            int maxLength = Math.max(1, maxChunkSize);
            for (int index = 0; index < fullText.length(); index += maxLength) {
                int end = Math.min(index + maxLength, fullText.length());
                segments.add(fullText.substring(index, end));
            }
        }

        if (segments.isEmpty()) {
            if (Objects.nonNull(callback)) {
                callback.onError("文本为空");
            }
            return;
        }

        synthesizeSegments(new ArrayList<>(segments), callback);
    }

    /**
     * A second call finds textToSpeech null and only resets the flags and pending fields. After
     * release, synthesis requests report the not-initialized error.
     */
    public void release() {
        logger.info("==> release tts resource");

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        isReady = false;

        pendingText = null;
        pendingSegments = null;
        pendingCallback = null;
    }

    /**
     * An index equal to the size ends the job with onAllDone. Segment i is written to
     * tts_u<createdAtNanos>_p<i>.wav, and any existing file of that name is deleted first. A later
     * job on the same instance therefore overwrites files at the same index.
     */
    public void synthesizeChunk(final List<String> segments, final int segmentIndex,
                                 @Nullable  SynthesisCallback callback) {
        if (segmentIndex >= segments.size()) {
            if (Objects.nonNull(callback)) {
                logger.info("==> synthesize chunk recursive completed");
                callback.onAllDone();
            }
            return;
        }
        String text = segments.get(segmentIndex);
        String utteranceId = "TTS_PART_" + segmentIndex;
        int totalSegments = segments.size();
        File outputFile = new File(appContext.getCacheDir(), "tts_u" + createdAtNanos + "_p" + segmentIndex + ".wav");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // The listener only acts on this chunk's utterance id, so events from an earlier utterance
        // cannot advance the chain.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String eachUtteranceId) {
                logger.info("==> start utterance progress chunk " + segmentIndex + "/" + totalSegments);
            }
            @Override
            public void onDone(String eachUtteranceId) {
                logger.info("==> chunk " + segmentIndex + "/" + totalSegments + " done");

                if (eachUtteranceId.equals(utteranceId)) {
                    // 通知调用者当前段完成
                    if (Objects.nonNull(callback)) {
                        callback.onChunkReady(outputFile, segmentIndex, totalSegments);
                    }
                    // 递归合成下一段
                    synthesizeChunk(segments, segmentIndex + 1, callback);
                }
            }
            @Override
            public void onError(String eachUtteranceId) {
                if (eachUtteranceId.equals(utteranceId)) {
                    if (Objects.nonNull(callback)) {
                        callback.onError("第 " + segmentIndex + " 段合成失败");
                    }
                }
            }
        });
        try {
            Bundle params = new Bundle();
            // A non-SUCCESS return means no onDone will follow for this chunk, so the chain stops
            // after the error is reported.
            int result = textToSpeech.synthesizeToFile(text, params, outputFile, utteranceId);
            if (result != TextToSpeech.SUCCESS && Objects.nonNull(callback)) {
                callback.onError("第 " + segmentIndex + " 段合成失败");
            }
        } catch (Exception e) {
            if (Objects.nonNull(callback)) {
                callback.onError("合成过程异常: " + e.getMessage());
            }
        }
    }

    @Override
    public void onInit(int status) {
        logger.info("==> tts has init,state:" + status);

        // Init can arrive after release has nulled the engine, and then nothing is applied.
        if (textToSpeech == null) {
            logger.error("==> tts is null", null);
            return;
        }

        if (status == TextToSpeech.SUCCESS) {
            int langResult = textToSpeech.setLanguage(locale);
            textToSpeech.setSpeechRate(speechRate);
            textToSpeech.setPitch(pitch);

            // On a language failure, a waiting caller is told and its pending text and callback
            // are dropped. With no waiting callback, the failure is only logged.
            if (langResult == TextToSpeech.LANG_MISSING_DATA
                    || langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                isReady = false;
                logger.info("语言数据缺失或不支持");
                if (Objects.nonNull(pendingCallback)) {
                    pendingCallback.onError("语言数据缺失或不支持");
                    clearData();
                }
                return;
            }

            isReady = true;
            logger.info("==> onInit success, isReady = true");

            // 优先处理分段文本
            if (pendingSegments != null && !pendingSegments.isEmpty() && pendingCallback != null) {
                logger.info("==> onInit: found pending segmented text, start synthesize");
                // Copied and cleared before synthesis, so a repeated init cannot run the same
                // batch again.
                ArrayList<String> segments = new ArrayList<>(pendingSegments);
                SynthesisCallback callback = pendingCallback;
                pendingSegments = null;
                pendingCallback = null;
                synthesizeSegments(segments, callback);
                return;
            }

            // 处理长文本
            if (pendingText != null && !pendingText.isEmpty() && pendingCallback != null) {
                logger.info("==> onInit: found pending long text, start synthesize");
                String text = pendingText;
                SynthesisCallback callback = pendingCallback;
                pendingText = null;
                pendingCallback = null;
                synthesizeLongText(text, callback);
                return;
            }
        } else {
            isReady = false;
            logger.info("==> tts init failed");
            if (Objects.nonNull(pendingCallback)) {
                pendingCallback.onError("tts init failed");
                clearData();
            }
        }
    }

    private void clearData(){
        pendingText = null;
        pendingCallback = null;
    }
}
