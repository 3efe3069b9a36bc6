/*
 * Shows a loading dialog with an optional message that the user cannot dismiss. newInstance stores
 * the message under dialog_message and marks the fragment non-cancelable; onViewCreated reads it
 * back into the message view.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.BundleUtils;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class LoadingProgressDialogFragment extends ThinkDialogFragment {

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false, so the fragment manager adds the view itself.
    return inflater.inflate(R.layout.fragment_dialog_loading_progress, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String message = null;
    if (getArguments() != null) {
      message = getArguments().getString("dialog_message");
    }
    TextView textView = view.findViewById(R.id.tv_message);
    // A null or empty message keeps the text from the layout.
    if (!TextUtils.isEmpty(message)) {
      textView.setText(message);
    }
  }

  @Override
  public void onStart() {
    Dialog dialog = getDialog();
    if (dialog == null || dialog.getWindow() == null) {
      return;
    }
    super.onStart();
  }

  public static LoadingProgressDialogFragment newInstance(String message) {
    Bundle args = BundleUtils.bundleOf("dialog_message", message);
    LoadingProgressDialogFragment fragment = new LoadingProgressDialogFragment();
    // Not cancelable means back presses and outside touches leave it open, so code must dismiss
    // it.
    fragment.setCancelable(false);
    fragment.setArguments(args);
    return fragment;
  }
}
