/*
 * Wraps a MediaSelectBottomSheetFragment so callbacks such as OpenPreviewRunnable can reach it
 * later.
 */
package app.dialog;

public final class DetectFragmentHolder {
    public final MediaSelectBottomSheetFragment fragment;

    public DetectFragmentHolder(MediaSelectBottomSheetFragment mediaSelectBottomSheetFragment) {
        this.fragment = mediaSelectBottomSheetFragment;
    }
}
