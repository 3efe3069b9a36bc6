/*
 * Binds the news tab manager screen. It inflates the layout with no parent and resolves eight
 * views by id from the root: a back icon, a title and a count for the shown categories, and two
 * category lists, each with its own frame. Callers inflate first, then attach getRoot()
 * themselves.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * View binding for activity_news_tab_manager: the shown categories (title, count, list) and the
 * hidden ones.
 */
public final class NewsTabManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final TextView tvDisplayCategoriesTitle;
  @NonNull
  public final TextView tvDisplayCategoriesCount;
  @NonNull
  public final FrameLayout layoutDisplayCategories;
  @NonNull
  public final RecyclerView rvDisplayCategories;
  @NonNull
  public final FrameLayout hiddenCategoryLayout;
  @NonNull
  public final RecyclerView rvHiddenCategories;

  /**
   * Each lookup searches the root's subtree, and findViewById returns null for an id absent from
   * the layout, so every id here must match the XML.
   */
  public NewsTabManagerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.ivBack = rootView.findViewById(R.id.iv_back);
    this.tvDisplayCategoriesTitle = rootView.findViewById(R.id.tv_display_categories_title);
    this.tvDisplayCategoriesCount = rootView.findViewById(R.id.tv_display_categories_count);
    this.layoutDisplayCategories = rootView.findViewById(R.id.layout_display_categories);
    this.rvDisplayCategories = rootView.findViewById(R.id.rv_display_categories);
    this.hiddenCategoryLayout = rootView.findViewById(R.id.hidden_category_layout);
    this.rvHiddenCategories = rootView.findViewById(R.id.rv_hidden_categories);
  }

  @NonNull
  public static NewsTabManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout's root must be a LinearLayout or this cast throws; with no parent the root is
    // left unattached.
    return new NewsTabManagerBinding((LinearLayout) inflater.inflate(R.layout.activity_news_tab_manager, null, false));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
