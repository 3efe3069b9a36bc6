package playerui;

/**
 * Receives the clicks of the full-screen player's action bar (VideoActionBarView); the full-screen
 * widget controller's VideoActionListener implements it.
 */
public interface ActionBarListener {
    void onEqualizerClick();

    void onFavoriteClick(boolean playNow);

    void onAdaptToScreenClick(int viewWidth, int viewHeight);

    void onAbRepeatClick();

    void onSleepTimerClick();

    void onPlaySpeedClick();

    void onAbLoopSaveClick();
}
