/*
 * Shows the crash feedback layout and hands its send-now button a shared feedback click listener,
 * constructed with this dialog and the value 1.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.click.FeedbackClickListener;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

public class CrashFeedbackDialog extends BaseDialogFragment<Presenter> {

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The two-argument inflate attaches the layout to the container when one is given, and in that
    // case returns the container rather than the layout root.
    View view = layoutInflater.inflate(R.layout.fragment_dialog_crash_feedback, container);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Button sendFb = view.findViewById(R.id.btn_send_now);
    sendFb.setOnClickListener(new FeedbackClickListener(this, 1));
  }
}
