/*
 * Holds string constants naming scenes around the music group and music player screens.
 */
package com.music.common;

public class MUAdScene {
    public static final String I_ENTER_MUSIC_GROUP = "I_ExitMusicGroup";
    public static final String I_ENTER_MUSIC_PLAY = "I_EnterMusicPlay";
    public static final String I_EXIT_MUSIC_PLAY = "I_ExitMusicPlay";
}
