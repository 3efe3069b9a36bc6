package androidx.viewpager2.adapter;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * FragmentStateAdapter that lets its subclasses reach the fragments it has created, keyed by item id
 * (the position, as {@link #getItemId(int)} is not overridden). Lives in this package to read the
 * package-private fragment map of {@link FragmentStateAdapter}.
 */
public abstract class ThFragmentStateAdapter extends FragmentStateAdapter {

    public ThFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public LongSparseArray<Fragment> getFragments() {
        return mFragments;
    }
}
