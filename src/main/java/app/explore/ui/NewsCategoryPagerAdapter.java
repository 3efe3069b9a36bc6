/*
 * Supplies one fragment per news category to a ViewPager2. The two special keys get their own
 * fragment types, and every other category gets a NewsListFragment with the category parcelled
 * into its arguments. An item id is the category key's hash code, or the position when the key is
 * null. containsItem recomputes ids the same way, so the pager can keep or drop fragments when the
 * list changes.
 */
package app.explore.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.callbacks.FollowNewsFragment;
import app.callbacks.ForYouNewsFragment;
import app.callbacks.NewsListFragment;
import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import logging.LogHelper;
import app.logging.Logger2;

import java.util.List;

public final class NewsCategoryPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
   public static final Logger2 LOG = new Logger2("NewsCategoryFragmentAdapter");
   /**
    * Must be assigned before the pager uses the adapter, since every override here reads it.
    */
   public List<NewsCategoryInfo> categories;

   public NewsCategoryPagerAdapter(FragmentManager manager, Lifecycle lifecycle) {
      super(manager, lifecycle);
   }

   // Checks whether an item id produced by getItemId is still present
   @Override
   public boolean containsItem(long itemId) {
      for(int i = 0; i < this.categories.size(); ++i) {
         String key = this.categories.get(i).getCategory();
         // Must mirror getItemId exactly. For example, a category with a null key at index 2 has
         // id 2, so it only matches while it stays at index 2.
         if ((key != null ? (long)key.hashCode() : i) == itemId) {
            return true;
         }
      }

      return false;
   }

   // Creates the page fragment for the given position
   @Override
   @NonNull
   public Fragment createFragment(int position) {
      LogHelper.log("createFragment position = ", position, LOG);
      NewsCategoryInfo category = this.categories.get(position);
      String key = category.getCategory();
      if ("keyNewsCategoryFollowing".equals(key)) {
         return new FollowNewsFragment();
      } else if ("keyNewsCategoryForYou".equals(key)) {
         return new ForYouNewsFragment();
      } else {
         Fragment fragment = new NewsListFragment();
         Bundle bundle = new Bundle();
         // The list fragment receives its category through the news_category argument, which
         // survives fragment re-creation.
         bundle.putParcelable("news_category", category);
         fragment.setArguments(bundle);
         return fragment;
      }
   }

   @Override
   public int getItemCount() {
      return this.categories.size();
   }

   @Override
   public long getItemId(int position) {
      NewsCategoryInfo category = this.categories.get(position);
      return category.getCategory() != null ? (long)category.getCategory().hashCode() : (long)position;
   }
}
