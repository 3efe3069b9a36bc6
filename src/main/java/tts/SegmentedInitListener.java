/*
 * Handles a TextToSpeech init result for segmented synthesis on the given TtsHelper. On success
 * with a usable language, it applies the helper's locale, rate and pitch, marks it ready and runs
 * the queued segments. On any other result it clears the helper's ready flag and queue, and
 * reports through the callback given at construction.
 */
package tts;

import android.speech.tts.TextToSpeech;


import java.util.ArrayList;

public final class SegmentedInitListener implements TextToSpeech.OnInitListener {
    public final TtsHelper ttsHelper;
    /**
     * Wall-clock time when init began, used only to log how long init took.
     */
    public final long startTimeMillis;
    public final TtsHelper.SynthesisCallback synthesisCallback;

    public SegmentedInitListener(TtsHelper ttsHelper, long currentTimeMillis, TtsHelper.SynthesisCallback synthesisCallback) {
        this.ttsHelper = ttsHelper;
        this.startTimeMillis = currentTimeMillis;
        this.synthesisCallback = synthesisCallback;
    }

    @Override
    public final void onInit(int status) {
        TtsHelper helper = this.ttsHelper;
        TtsHelper.logger.info("==> startSegmentedTexts init successful,cost time:" + (System.currentTimeMillis() - startTimeMillis));
        TtsHelper.SynthesisCallback callback = this.synthesisCallback;
        if (status == TextToSpeech.SUCCESS) {
            // If the helper's engine was nulled, for example by release, the queue is dropped and
            // no callback is made.
            if (helper.textToSpeech == null) {
                helper.isReady = false;
                helper.pendingSegments = null;
                helper.pendingCallback = null;
                return;
            }
            int langResult = helper.textToSpeech.setLanguage(helper.locale);
            helper.textToSpeech.setSpeechRate(helper.speechRate);
            helper.textToSpeech.setPitch(helper.pitch);
            if (langResult != TextToSpeech.LANG_MISSING_DATA
                    && langResult != TextToSpeech.LANG_NOT_SUPPORTED) {
                helper.isReady = true;
                ArrayList<String> segments = helper.pendingSegments;
                TtsHelper.SynthesisCallback pending = helper.pendingCallback;
                // The queue is taken and cleared before synthesis, so a second init report cannot
                // submit the same segments again. Synthesis uses the queued callback, not the one
                // held by this listener.
                helper.pendingSegments = null;
                helper.pendingCallback = null;
                if (segments != null && !segments.isEmpty() && pending != null) {
                    helper.synthesizeSegments(segments, pending);
                }
                return;
            }
            helper.isReady = false;
            helper.pendingSegments = null;
            helper.pendingCallback = null;
            callback.onError("语言数据缺失或不支持");
            return;
        }
        helper.isReady = false;
        helper.pendingSegments = null;
        helper.pendingCallback = null;
        callback.onError("TTS 初始化失败");
    }
}
