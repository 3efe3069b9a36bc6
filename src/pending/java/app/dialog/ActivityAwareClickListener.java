/*
 * Click handler that submits the bottom sheet's selected media only while the fragment has an
 * activity; a click that arrives after the fragment is detached does nothing.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.logging.Logger2;

public final class ActivityAwareClickListener implements View.OnClickListener {
  public final MediaSelectBottomSheetFragment fragment;

  public ActivityAwareClickListener(MediaSelectBottomSheetFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    Logger2 logger2 = MediaSelectBottomSheetFragment.LOG;
    MediaSelectBottomSheetFragment fragment = this.fragment;
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) {
      return;
    }
    fragment.submitSelectedMedia();
  }
}
