/*
 * Binds the views of the activity_news_source layout: back and search buttons, a category list, a
 * content list and an empty-list text. inflate builds the layout without a parent and checks each
 * required id in order. It throws naming the first missing one, and otherwise passes the found
 * views to the constructor. getRoot returns the inflated root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class NewsSourceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivNewsSourceBack;

  @NonNull
  public final AppCompatImageView ivNewsSourceSearch;

  @NonNull
  public final RelativeLayout rlNewsSourceTopContainer;

  @NonNull
  public final RecyclerView rvNewsSourceCategory;

  @NonNull
  public final RecyclerView rvNewsSourceContent;

  @NonNull
  public final AppCompatTextView tvEmptyList;

  public NewsSourceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivNewsSourceBack,
      @NonNull AppCompatImageView ivNewsSourceSearch,
      @NonNull RelativeLayout rlNewsSourceTopContainer,
      @NonNull RecyclerView rvNewsSourceCategory,
      @NonNull RecyclerView rvNewsSourceContent,
      @NonNull AppCompatTextView tvEmptyList) {
    this.rootView = rootView;
    this.ivNewsSourceBack = ivNewsSourceBack;
    this.ivNewsSourceSearch = ivNewsSourceSearch;
    this.rlNewsSourceTopContainer = rlNewsSourceTopContainer;
    this.rvNewsSourceCategory = rvNewsSourceCategory;
    this.rvNewsSourceContent = rvNewsSourceContent;
    this.tvEmptyList = tvEmptyList;
  }

  @NonNull
  public static NewsSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored, and the caller attaches
    // getRoot() later.
    View rootView = inflater.inflate(R.layout.activity_news_source, null, false);
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each null lookup breaks out to the throw with id set to the failing id, so only the first
    // missing view in this order is reported.
    missingId: {
      id = R.id.iv_news_source_back;
      AppCompatImageView ivNewsSourceBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNewsSourceBack == null) {
        break missingId;
      }

      id = R.id.iv_news_source_search;
      AppCompatImageView ivNewsSourceSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNewsSourceSearch == null) {
        break missingId;
      }

      // Reached only after both button lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      id = R.id.rl_news_source_top_container;
      RelativeLayout rlNewsSourceTopContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlNewsSourceTopContainer == null) {
        break missingId;
      }

      id = R.id.rv_news_source_category;
      RecyclerView rvNewsSourceCategory = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvNewsSourceCategory == null) {
        break missingId;
      }

      id = R.id.rv_news_source_content;
      RecyclerView rvNewsSourceContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvNewsSourceContent == null) {
        break missingId;
      }

      id = R.id.tv_empty_list;
      AppCompatTextView tvEmptyList = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      return new NewsSourceBinding(rootLayout, ivNewsSourceBack, ivNewsSourceSearch,
          rootLayout, rvNewsSourceCategory, rvNewsSourceContent, tvEmptyList);
    }
    // getResourceName expands the failing id to its full package:type/entry name; the exception is
    // unchecked, so inflate declares nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the RelativeLayout root passed first to the constructor.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
