/*
 * Runs one of two UI actions on the thread it is posted to. Kind 0 resyncs the topic selection of
 * the callback's fragment. Any other kind shows a short "picture saved" toast from a
 * VideoViewFragment.
 */
package com.welvelix.thcommon_newsui.manager;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.callbacks.MainTopicsModuleFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

import videoplayer.ui.VideoViewFragment;

public final class SaveResultRunnable implements Runnable {
    public final Object payload;
    public final int kind;
    /**
     * The payload's type must match the kind, or run throws ClassCastException.
     */
    public SaveResultRunnable(Object it, int amount) {
        kind = amount;
        payload = it;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainTopicsModuleFragment.syncTopicSelection(((MainTopicsModuleFragment.TopicListCallback)payload).fragment);
                return;
            default:
                Fragment fragment = (VideoViewFragment)payload;
                // The fragment must still be attached or requireContext throws.
                Toast.makeText(fragment.requireContext(), fragment.getResources().getString(R.string.picture_saved), Toast.LENGTH_SHORT).show();
        }
    }
}
