/*
 * Progress dialog for moving items into or out of the vault. newInstance stores the count and
 * direction and always marks the move as an album move. onViewCreated builds the progress title
 * and result message from those arguments, wires the OK button and posts a task, constructed with
 * this dialog and 1, to run one second later. On dismissal inside the photo-view activity it may
 * show an interstitial and then reports completion to that activity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.velvotra.director.InterstitialAdController;
import app.ui.listeners.MultiClickListener;
import app.ui2.RunnableDispatcher;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class MoveProgressDialog extends ThinkDialogFragment {

  public ViewGroup movingRoot;
  public ViewGroup completedRoot;

  public boolean isReady;
  public boolean isMovingIntoVault;

  public static MoveProgressDialog newInstance(int totalCount, boolean movingIntoVault) {
    MoveProgressDialog dialog = new MoveProgressDialog();
    Bundle args = new Bundle();
    args.putInt("arguments_key_total_count", totalCount);
    args.putBoolean("arguments_key_moving_into_vault", movingIntoVault);
    // Always true here, so onViewCreated takes the album result strings; the other branch is
    // reached only through arguments set elsewhere.
    args.putBoolean("arguments_key_moving_album", true);
    dialog.setArguments(args);
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return layoutInflater.inflate(R.layout.fragment_dialog_move_into_or_out_progress, container, false);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);

    getParentFragment();

    // The instanceof test also rejects a null context, so the ad and the completion callback run
    // only when that activity hosts the dialog.
    if (getContext() != null && getContext() instanceof DownloadTaskPhotoViewActivity) {
      DownloadTaskPhotoViewActivity activity = ((DownloadTaskPhotoViewActivity) getContext());
      // The interstitial needs the activity to be resumed, but onMoveCompleted runs either way;
      // the placement name follows the activity's movingOutOfVault flag, not this dialog's
      // arguments.
      if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
        InterstitialAdController.getInstance().showInterstitial(activity, activity.movingOutOfVault ? "I_MoveOutVault" : "I_MoveIntoVault", null);
      }
      activity.onMoveCompleted();
    }
  }

  @Override
  public void onStart() {
    Dialog dialog = getDialog();
    if (dialog != null && dialog.getWindow() != null) {
      WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      // Widens the dialog window to full width and centers it before the base class starts the
      // dialog.
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.gravity = Gravity.CENTER;
      dialog.getWindow().setAttributes(layoutParams);
      super.onStart();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = getArguments();

    movingRoot = view.findViewById(R.id.rl_moving);
    completedRoot = view.findViewById(R.id.rl_move_completed);
    TextView resultTextView = view.findViewById(R.id.tv_title);
    TextView tvMoveTitle = view.findViewById(R.id.progress_title);

    if (bundle != null) {
      int totalCount = bundle.getInt("arguments_key_total_count");
      // The count picks the plural form and fills the format, e.g. 3 gives the plural title with 3
      // in it.
      tvMoveTitle.setText(requireContext().getResources().getQuantityString(R.plurals.move_to_vault, totalCount, totalCount));

      boolean movingIntoVault = bundle.getBoolean("arguments_key_moving_into_vault");
      boolean isAlbum = bundle.getBoolean("arguments_key_moving_album");

      if (isAlbum) {
        if (movingIntoVault) {
          // Into-vault messages take the vault name as a second format argument; out-of-vault
          // messages take only the count.
          resultTextView.setText(getResources().getQuantityString(R.plurals.album_move_into_vault_result_message, totalCount, totalCount, getString(R.string.vault)));
        } else {
          resultTextView.setText(getResources().getQuantityString(R.plurals.album_move_out_of_vault_result_message, totalCount, totalCount));
        }
      } else {
        if (movingIntoVault) {
          resultTextView.setText(getResources().getQuantityString(R.plurals.move_into_vault_result_message, totalCount, totalCount, getString(R.string.vault)));
        } else {
          resultTextView.setText(getResources().getQuantityString(R.plurals.move_out_of_vault_result_message, totalCount, totalCount));
        }
      }
    }

    Button ok = view.findViewById(R.id.btn_ok);
    ok.setOnClickListener(new MultiClickListener(this, 1));

    // Set once the views are bound, just before the delayed task is posted.
    isReady = true;
    new Handler().postDelayed(new RunnableDispatcher(this, 1), 1000L);
  }
}
