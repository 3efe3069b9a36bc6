/*
 * Shows a full-width dialog at the bottom of the screen for entering a new name. The starting name
 * comes from the name argument, with the cursor placed after it; cancel dismisses through
 * DialogActionClickListener with action 0, and the positive button goes to RenameClickListener.
 * RenameShowListener focuses the field and opens the keyboard after the dialog appears.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.listeners.RenameClickListener;
import app.ui2.FragmentDeps;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;


import oneplayer.local.web.video.player.downloader.vault.R;

/** Dialog page for renaming files. */
public class RenameDialogFragment extends ThinkDialogFragment {
  public EditText nameEditText;
  public FragmentDeps presenter;

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A touch outside the dialog window cancels it.
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnShowListener(new RenameShowListener(this));
    if (dialog.getWindow() != null) {
      // onStart later switches the input mode to ADJUST_NOTHING.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dialog_rename, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    // Window changes come after super.onStart, once the dialog exists and has been shown; the
    // checks cover a missing dialog or window.
    if (dialog != null && dialog.getWindow() != null) {
      WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.gravity = Gravity.BOTTOM;
      dialog.getWindow().setAttributes(layoutParams);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameEditText = view.findViewById(R.id.edt_create_folder);
    // A tap on the area around the sheet closes it.
    view.setOnClickListener(v -> dismiss());
    Button cancel = view.findViewById(R.id.btn_negative);
    Button positive = view.findViewById(R.id.btn_positive);

    // If arguments exist but lack the name key, getString returns null; setText shows it as empty
    // and isEmpty treats null as empty, so setSelection is skipped.
    String name = "";
    if (getArguments() != null) {
      name = getArguments().getString("name");
    }

    nameEditText.setText(name);
    if (!TextUtils.isEmpty(name)) {
      // Puts the cursor at the end: for a 9-character name the cursor goes to index 9.
      nameEditText.setSelection(name.length());
    }
    cancel.setOnClickListener(new DialogActionClickListener(this, 0));
    positive.setOnClickListener(new RenameClickListener(this, 1));
  }

}
