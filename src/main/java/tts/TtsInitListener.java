/*
 * Completes TtsHelper startup when the engine reports its init status. It writes the helper's
 * isReady field directly, so that flag reflects the most recent init result. It reports failures
 * through the SynthesisCallback, and on success it hands the stored text to synthesizeLongText.
 * The helper's textToSpeech, locale, speechRate and pitch must already be set when onInit runs.
 */
package tts;

import android.speech.tts.TextToSpeech;


/**
 * TTS 初始化监听器：初始化成功后设置语言、语速与音调并开始朗读文本
 * 失败时通过回调报告错误
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsHelper player;
    public final String text;
    public final TtsHelper.SynthesisCallback callback;
    /**
     * Millisecond timestamp supplied by the caller. It is used only to log how long init took.
     */
    public final long startTime;

    public TtsInitListener(TtsHelper player, long startTime, TtsHelper.SynthesisCallback callback,
                           String text) {
        this.player = player;
        this.text = text;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void onInit(int status) {
        TtsHelper.logger.debug("==> start process successful,cost time:" + (System.currentTimeMillis() - startTime));
        if (status == TextToSpeech.SUCCESS) {
            // The helper may have been released before init finished.
            if (player.textToSpeech == null) {
                player.isReady = false;
                return;
            }
            // Rate and pitch are applied even when the language is rejected. Only the result of
            // setLanguage decides readiness.
            int result = player.textToSpeech.setLanguage(player.locale);
            player.textToSpeech.setSpeechRate(player.speechRate);
            player.textToSpeech.setPitch(player.pitch);

            // Any other result, including LANG_AVAILABLE and its country variants, counts as
            // usable and starts speech.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                player.isReady = false;
                callback.onError("语言数据缺失或不支持");
            } else {
                player.isReady = true;
                // Start speaking the text
                player.synthesizeLongText(text, callback);
            }
        } else {
            player.isReady = false;
            callback.onError("TTS 初始化失败");
        }
    }
}
