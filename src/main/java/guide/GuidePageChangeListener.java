/*
 * ViewPager2 callback that switches the guide screen between its next and done buttons. Only
 * scroll events act, and state and selection events are ignored. It writes straight to the
 * activity's public pager and button fields.
 */
package guide;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.thvideoplayer.ui.guide.GuideActivity;

public final class GuidePageChangeListener extends ViewPager2.OnPageChangeCallback
{
  public final GuideActivity activity;

  public GuidePageChangeListener(GuideActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    GuideActivity guideActivity = activity;

    // On the last page the "next" button gives way to the "done" button
    if (guideActivity.guidePager.getAdapter() != null
        && position == guideActivity.guidePager.getAdapter().getItemCount() - 1)
    {
      guideActivity.nextButton.setVisibility(View.GONE);
      guideActivity.doneButton.setVisibility(View.VISIBLE);

      return;
    }

    guideActivity.nextButton.setVisibility(View.VISIBLE);
    guideActivity.doneButton.setVisibility(View.GONE);
  }

  @Override
  public final void onPageSelected(int position)
  {
  }
}
