/*
 * Lets the user pick one of four display modes with radio buttons. newInstance stores the current
 * mode in the arguments, onViewCreated converts it and checks the matching button, and
 * onDisplayModeSelected turns a checked button into a mode from 1 to 4, hands it to a parent
 * fragment and a host activity that implement FolderSortListener, and closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.norlalio.PlayerActionClickListener;
import app.callback3.FolderSortListener;
import app.logging.Logger2;
import app.media.ProtoCodeConverter;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;

import com.welvelix.thcommon_newsui.ui.dialog.ActionDialogClickListener;
import com.welvelix.thcommon_newsui.ui.dialog.NewsInfoConfirmClickListener;
import com.welvelix.thcommon_newsui.ui.dialog.SearchEngineClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DisplayModeDialogFragment extends BaseDialogFragment<Presenter> {
  public static final Logger2 LOG = Logger2.forClass(DisplayModeDialogFragment.class);
  public RadioButton normalGridButton;
  public RadioButton largeListButton;
  public RadioButton normalListButton;
  public RadioButton smallGridButton;

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_dialog_display_mode, container);
    normalGridButton = root.findViewById(R.id.display_normal_grid);
    largeListButton = root.findViewById(R.id.display_large_list);
    normalListButton = root.findViewById(R.id.display_normal_list);
    smallGridButton = root.findViewById(R.id.display_small_grid);

    normalGridButton.setOnClickListener(new ActionDialogClickListener(this, 1));
    largeListButton.setOnClickListener(new NewsInfoConfirmClickListener(this, 1));
    normalListButton.setOnClickListener(new SearchEngineClickListener(this, 3));
    smallGridButton.setOnClickListener(new PlayerActionClickListener(this, 3));
    return root;
  }

  /**
   * Only a checked button counts; an unchecked one skips straight to dismiss.
   */
  public final void onDisplayModeSelected(RadioButton button) {
    if (button.isChecked()) {
      int mode = 0;
      if (button.isChecked()) {
        // Clearing all four and rechecking the tapped one leaves exactly one of them selected.
        normalGridButton.setChecked(false);
        largeListButton.setChecked(false);
        normalListButton.setChecked(false);
        smallGridButton.setChecked(false);
        button.setChecked(true);
      }
      // Mapping: normal grid 1, large list 2, normal list 3, small grid 4. For example, the large
      // list button yields 2.
      if (button == normalGridButton) {
        mode = 1;
      } else if (button == largeListButton) {
        mode = 2;
      } else if (button == normalListButton) {
        mode = 3;
      } else if (button == smallGridButton) {
        mode = 4;
      }
      // A button that is none of the four returns here without notifying anyone and without
      // dismissing.
      if (mode == 0) {
        return;
      }
      // Parent fragment and activity are checked separately, so both are told when both implement
      // FolderSortListener.
      if (getParentFragment() instanceof FolderSortListener) {
        ((FolderSortListener) getParentFragment()).accept(mode);
      }
      if (getActivity() instanceof FolderSortListener) {
        ((FolderSortListener) getActivity()).accept(mode);
      }
      LOG.debug("changeDisplayMode");
    }
    dismiss();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int mode = 0;
    // A missing key reads as 0; the stored value goes through fromProtoCode, and a result of 0
    // leaves every button unchecked.
    if (getArguments() != null) {
      int value = getArguments().getInt("display_mode_value");
      mode = ProtoCodeConverter.fromProtoCode(value);
    }
    if (mode == 0) {
      return;
    }
    // Converting back with toProtoCode gives 0 to 3 for normal grid, large list, normal list and
    // small grid; other values check nothing.
    switch (ProtoCodeConverter.toProtoCode(mode)) {
      case 0:
        normalGridButton.setChecked(true);
        break;
      case 1:
        largeListButton.setChecked(true);
        break;
      case 2:
        normalListButton.setChecked(true);
        break;
      case 3:
        smallGridButton.setChecked(true);
        break;
    }
  }

  /**
   * The mode is stored as given; onViewCreated applies fromProtoCode to it.
   */
  public static DisplayModeDialogFragment newInstance(int displayMode) {
    DisplayModeDialogFragment fragment = new DisplayModeDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("display_mode_value", displayMode);
    fragment.setArguments(bundle);
    return fragment;
  }
}
