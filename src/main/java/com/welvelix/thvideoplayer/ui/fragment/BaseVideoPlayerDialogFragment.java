package com.welvelix.thvideoplayer.ui.fragment;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Base of the video player's dialogs (cast device detection and its failure screen).
 */
public abstract class BaseVideoPlayerDialogFragment extends ThinkDialogFragment {
}
