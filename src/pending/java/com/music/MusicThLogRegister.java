/*
 * Maps the thumbnail model loader class to a fixed encoded tag string in ThLog.
 */
package com.music;

import com.music.common.glide.AudioListThumbnailModelLoader;
import com.welvelix.common.ThLog;

public final class MusicThLogRegister {

    public static void register() {
        ThLog.addClassEncryptedTagNameMap(AudioListThumbnailModelLoader.class, "261A0B0D302B1F141B3B0C2A0A14090E06081208120203230B3E031315");
    }
}
