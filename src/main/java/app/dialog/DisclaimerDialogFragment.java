/*
 * Shows a disclaimer that can be left only through its button or by closing the app. Back-press
 * cancel and touch-outside are turned off, back-key releases are routed to a listener that
 * finishes the activity, and the understand button gets a shared click listener constructed with
 * this fragment and the value 2.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.ui.listeners.MultiActionClickListener4;
import app.ui.sheet.BaseDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

public class DisclaimerDialogFragment extends BaseDialogFragment<Presenter> {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, a back press would cancel the dialog and skip the disclaimer.
    setCancelable(false);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new BackKeyListener(this));
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.dialog_online_iptv_disclaimer, container, false);
    return contentView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View btnUnderstand = view.findViewById(R.id.btn_understand);
    btnUnderstand.setOnClickListener(new MultiActionClickListener4(this, 2));
  }
}
