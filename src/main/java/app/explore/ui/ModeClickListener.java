/*
 * One click listener class serves two unrelated views, chosen by kind. Kind 0 treats target as a
 * TopicTabViewHolder and moves the topic pager to that tab's page with a smooth scroll. Any other
 * kind treats target as a ThAudioPlayActivity and calls switchPlayMode. The caller must pass a
 * target of the type its kind expects, or the cast throws.
 */
package app.explore.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.thcommon_newsui.ui.activity.ExploreTopicsActivity;
import com.welvelix.thcommon_newsui.ui.activity.TopicTabHost;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.logging.Logger2;

public final class ModeClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ModeClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onClick(View view) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         TopicTabAdapter.TopicTabViewHolder holder = (TopicTabAdapter.TopicTabViewHolder)target;
         int position = holder.getBindingAdapterPosition();
         // -1 means the holder is no longer bound to a position, so the click is dropped.
         if (position != -1) {
            TopicTabHost activityHolder = holder.adapter.activity;
            // No host set on the adapter means there is no pager to move.
            if (activityHolder != null) {
               ViewPager2 pager = activityHolder.target;
               int selectedTab = ExploreTopicsActivity.DEFAULT_TAB;
               pager.setCurrentItem(position, true);
            }
         }
         break;
      default:
         ThAudioPlayActivity activity = (ThAudioPlayActivity)target;
         Logger2 log = ThAudioPlayActivity.LOG;
         activity.switchPlayMode();
      }

   }
}
