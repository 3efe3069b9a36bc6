package guide;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welvelix.thvideoplayer.ui.guide.GuideActivity;

/**
 * Serves the three guide pages. createFragment returns a new fragment instance on every call,
 * because ViewPager2 cannot add or restore a fragment instance it has already used.
 */
public final class GuidePagerAdapter extends FragmentStateAdapter
{
  public final GuideFragmentOne pageOne;
  public final GuideFragmentTwo pageTwo;
  public final GuideFragmentThree pageThree;

  public GuidePagerAdapter(@NonNull GuideActivity activity)
  {
    super(activity);

    pageOne = new GuideFragmentOne();
    pageTwo = new GuideFragmentTwo();
    pageThree = new GuideFragmentThree();
  }

  @NonNull
  @Override
  public final Fragment createFragment(int position)
  {
    if (position == 0) {
      return new GuideFragmentOne();
    }
    else if (position == 1) {
      return new GuideFragmentTwo();
    }
    else if (position == 2) {
      return new GuideFragmentThree();
    }

    // Only positions 0..2 exist, matching getItemCount; any other position throws.
    throw new IllegalArgumentException(
      "position not supported:" + position
    );
  }

  @Override
  public final int getItemCount()
  {
    return 3;
  }
}
