/*
 * Mutable holder of options for a data load: a target index, whether to dismiss when no video is
 * found, two Bundles and a current id.
 */
package com.welvelix.thvideoplayer.model;

import android.os.Bundle;

/**
 * 加载数据的参数
 */
public class LoadDataParam {
    /**
     * Starts at -1 until setTargetIndex is called, while dismissIfNoVideoFound starts true and
     * currentId starts at 0.
     */
    private int targetIndex = -1;
    private boolean dismissIfNoVideoFound = true;
    /**
     * Both Bundles stay null unless set, and the getters return the stored reference itself.
     */
    private Bundle extraBundle;
    private Bundle intentExtrasBundle;
    private long currentId;

    public Bundle getIntentExtrasBundle() {
        return intentExtrasBundle;
    }

    public void setIntentExtrasBundle(Bundle intentExtrasBundle) {
        this.intentExtrasBundle = intentExtrasBundle;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public boolean isDismissIfNoVideoFound() {
        return dismissIfNoVideoFound;
    }

    public void setDismissIfNoVideoFound(boolean dismissIfNoVideoFound) {
        this.dismissIfNoVideoFound = dismissIfNoVideoFound;
    }

    public long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(long currentId) {
        this.currentId = currentId;
    }
}
