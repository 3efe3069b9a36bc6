package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.SortDialogFragment;
import com.selsarel.main.ui.adapter.SortDialogAdapter;

/**
 * Hands the picked sort type to whoever showed the sort sheet (parent fragment first, else the
 * activity), then closes the sheet.
 */
public final class SortTypeSelectListener implements SortDialogAdapter.OnItemClickListener {
    public final SortDialogFragment dialog;

    public SortTypeSelectListener(SortDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int sortType) {
        Fragment parent = dialog.getParentFragment();
        FragmentActivity activity = dialog.getActivity();
        if (parent instanceof SortDialogFragment.OnSortSelectedListener) {
            ((SortDialogFragment.OnSortSelectedListener) parent).onSortSelected(sortType);
        } else if (activity instanceof SortDialogFragment.OnSortSelectedListener) {
            ((SortDialogFragment.OnSortSelectedListener) activity).onSortSelected(sortType);
        }
        dialog.dismissAllowingStateLoss();
    }
}
