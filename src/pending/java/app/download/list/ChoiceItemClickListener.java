/*
 * Handles a tap on a sort-order row. The row position is mapped through ChooseAdapter.indices to a
 * sort value, which is delivered to the dialog's parent fragment and to its activity, each only if
 * it implements OnSortSelectedListener. Both can receive it. The dialog is then dismissed.
 */
package app.download.list;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.SortDialogFragment;
import app.ui2.FragmentFlagSupplier;

public final class ChoiceItemClickListener implements View.OnClickListener{

  public final ChooseAdapter adapter;
  public final int position;

  public ChoiceItemClickListener(ChooseAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View paramView) {
    FragmentFlagSupplier supplier = adapter.presenter;
    // If the adapter has no presenter, the tap is ignored and the dialog stays open.
    if (supplier == null) {
      return;
    }
    int value = ChooseAdapter.indices[position];
    SortDialogFragment fragment = (SortDialogFragment) supplier.fragment;
    Fragment parentFragment = fragment.getParentFragment();

    if (parentFragment instanceof SortDialogFragment.OnSortSelectedListener) {
      ((SortDialogFragment.OnSortSelectedListener) parentFragment).onSortSelected(value);

    }
    if (fragment.getActivity() instanceof SortDialogFragment.OnSortSelectedListener) {
      ((SortDialogFragment.OnSortSelectedListener) fragment.getActivity()).onSortSelected(value);
    }
    // The state-loss variant dismisses without throwing if the activity has already saved its
    // state.
    fragment.dismissAllowingStateLoss();
  }
}
