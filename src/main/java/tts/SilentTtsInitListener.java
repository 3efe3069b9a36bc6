/*
 * Init listener that ignores the status. onInit only reads the shared TtsHelper logger into a
 * local and does nothing with it.
 */
package tts;

import android.speech.tts.TextToSpeech;

import app.logging.Logger2;

/**
 * TTS 初始化监听器：不处理初始化结果
 */
public final class SilentTtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public void onInit(int status) {
        Logger2 logger = TtsHelper.logger;
    }
}
