/*
 * Drives a horizontal strip of news category tabs: one row per category plus one trailing row of a
 * second view type. selectedIndex holds the highlighted tab. selectTab changes it, rebinds the old
 * and new rows, and scrolls the strip so the new tab sits in the middle. Binding shows the
 * category's display name, uses a bold typeface and a visible indicator for the selected row, and
 * attaches a NewsCategoryClickListener to each row. categories and recyclerView are public fields
 * set from outside, and scrollToTab does nothing until recyclerView is assigned.
 */
package app.explore.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsListActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsListHolder;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Backing list for the tab rows, replaced from outside; its size also decides where the
    * trailing bottom row sits.
    */
   public List<NewsCategoryInfo> categories = new ArrayList<>();
   public final LayoutInflater inflater;
   public NewsListHolder listener;
   public RecyclerView recyclerView;
   /**
    * Highlighted position, starting at the first tab; selectTab treats -1 as having no previous
    * row to refresh.
    */
   public int selectedIndex = 0;

   public CategoryTabAdapter(@NonNull NewsListActivity activity) {
      this.inflater = LayoutInflater.from(activity);
   }

   // Scrolls the tab strip so that the tab at the given position is centered
   public final void scrollToTab(int position) {
      RecyclerView recyclerView = this.recyclerView;
      if (recyclerView != null) {
         RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
         if (layoutManager instanceof LinearLayoutManager) {
            View tabView = layoutManager.findViewByPosition(position);
            // If the tab has no view yet because it is off screen or not laid out, jump to it and
            // retry after the next layout pass, when the centering branch can run.
            if (tabView == null) {
               this.recyclerView.scrollToPosition(position);
               this.recyclerView.post(() -> scrollToTab(position));
            } else {
               int halfWidth = this.recyclerView.getWidth() / 2;
               // Offset from the tab's centre to the strip's centre. For example, with a strip
               // 1000 wide and a tab with left 800 and width 200, the offset is 100 + 800 - 500 =
               // 400, so the strip scrolls 400 px.
               int offset = tabView.getWidth() / 2 + tabView.getLeft() - halfWidth;
               this.recyclerView.smoothScrollBy(offset, 0);
            }
         }
      }
   }

   /**
    * Out-of-range indexes and re-selecting the current tab are ignored, so no rebind or scroll
    * happens for them.
    */
   public final void selectTab(int index) {
      if (index >= 0) {
         if (index < this.categories.size()) {
            int previous = this.selectedIndex;
            if (index != previous) {
               this.selectedIndex = index;
               if (previous != -1) {
                  this.notifyItemChanged(previous);
               }

               this.notifyItemChanged(this.selectedIndex);
               this.scrollToTab(index);
            }
         }
      }
   }

   @Override
   public int getItemCount() {
      // One extra row after the categories for the bottom view, so even an empty category list
      // gives one row.
      return this.categories.size() + 1;
   }

   @Override
   public int getItemViewType(int position) {
      int viewType;
      // Only the position equal to the category count, the last row, is type 1 (bottom); every
      // other position is type 0 (category tab).
      if (position == this.categories.size()) {
         viewType = 1;
      } else {
         viewType = 0;
      }

      return viewType;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
      // The bottom row has nothing to bind, and the size check keeps the list lookup in range.
      if (viewHolder instanceof CategoryTabAdapter.CategoryViewHolder && position < this.categories.size()) {
         CategoryTabAdapter.CategoryViewHolder holder = (CategoryTabAdapter.CategoryViewHolder)viewHolder;
         NewsCategoryInfo category = this.categories.get(position);
         boolean selected;
         if (position == this.selectedIndex) {
            selected = true;
         } else {
            selected = false;
         }

         AppCompatTextView tabText = holder.tabText;
         tabText.setText(category.getDisplayName());
         tabText.setSelected(selected);
         if (selected) {
            tabText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
         } else {
            tabText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
         }

         holder.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
         // A new listener is built on each bind, capturing this holder and the category now at
         // this position.
         holder.itemView.setOnClickListener(new NewsCategoryClickListener(holder, category));
      }
   }

   @Override
   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = this.inflater;
      if (viewType == 0) {
         return new CategoryTabAdapter.CategoryViewHolder(inflater.inflate(R.layout.view_news_item_category, parent, false));
      }

      return new CategoryTabAdapter.BottomViewHolder(inflater.inflate(R.layout.view_news_item_category_bottom, parent, false));
   }

   /**
    * Inner class, so each holder keeps a reference to its adapter. It caches the tab label and
    * indicator views once per inflated row.
    */
   public final class CategoryViewHolder extends RecyclerView.ViewHolder {
      public final CategoryTabAdapter adapter = CategoryTabAdapter.this;
      public final View indicator;
      public final AppCompatTextView tabText;

      public CategoryViewHolder(View view) {
         super(view);
         this.tabText = (AppCompatTextView)view.findViewById(R.id.tab_tv);
         this.indicator = view.findViewById(R.id.view_tab_line);
      }
   }

   public static final class BottomViewHolder extends RecyclerView.ViewHolder {
      public BottomViewHolder(View view) {
         super(view);
      }
   }
}
