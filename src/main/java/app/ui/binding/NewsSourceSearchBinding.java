/*
 * Binds the activity_news_source_search layout to typed, final view fields. inflate builds the
 * tree with no parent, then looks up each required child by id in a fixed sequence inside a
 * labeled block. The first absent view breaks out of the block. The id variable, updated before
 * every lookup, tells the code after the block which resource to name in the thrown exception. The
 * constructor is called only once every lookup has succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewsSourceSearchBinding implements ViewBinding {
   @NonNull
   public final RelativeLayout rootView;

   @NonNull
   public final EditText etSearchNewsSource;

   @NonNull
   public final AppCompatImageView ivNewsSearchBack;

   @NonNull
   public final LinearLayout llEmptyResultView;

   @NonNull
   public final RelativeLayout rlSearchContainer;

   @NonNull
   public final RecyclerView rvPopularList;

   @NonNull
   public final RecyclerView rvResultList;

   @NonNull
   public final AppCompatTextView tvPopularTitle;

   @NonNull
   public final AppCompatTextView tvResultTitle;

   @NonNull
   public final View vDividerSearchTop;

   /**
    * Performs no lookups or checks. Arguments are stored positionally, so swapping the two
    * RecyclerView or the two AppCompatTextView parameters would still compile but bind the wrong
    * view.
    */
   public NewsSourceSearchBinding(@NonNull RelativeLayout rootView, @NonNull EditText etSearchNewsSource,
       @NonNull AppCompatImageView ivNewsSearchBack, @NonNull LinearLayout llEmptyResultView,
       @NonNull RelativeLayout rlSearchContainer, @NonNull RecyclerView rvPopularList,
       @NonNull RecyclerView rvResultList, @NonNull AppCompatTextView tvPopularTitle,
       @NonNull AppCompatTextView tvResultTitle, @NonNull View vDividerSearchTop) {
     this.rootView = rootView;
     this.etSearchNewsSource = etSearchNewsSource;
     this.ivNewsSearchBack = ivNewsSearchBack;
     this.llEmptyResultView = llEmptyResultView;
     this.rlSearchContainer = rlSearchContainer;
     this.rvPopularList = rvPopularList;
     this.rvResultList = rvResultList;
     this.tvPopularTitle = tvPopularTitle;
     this.tvResultTitle = tvResultTitle;
     this.vDividerSearchTop = vDividerSearchTop;
  }

   @Override
   @NonNull
   public final View getRoot() {
     return rootView;
  }

   @NonNull
   public static NewsSourceSearchBinding inflate(@NonNull LayoutInflater inflater) {
     // Inflated with a null parent and attachToRoot false, so the root gets no layout params from
     // a parent; the caller decides where to add getRoot().
     View root = inflater.inflate(R.layout.activity_news_source_search, null, false);
     // Holds the id of the lookup in progress; after a break it still names the view that was not
     // found.
     int id;
     // Each break jumps past the return straight to the throw, skipping every later lookup.
     missingId: {
       id = R.id.et_search_news_source;
       EditText etSearchNewsSource = (EditText) ViewBindings.findChildViewById(root, id);
       if (etSearchNewsSource == null) {
         break missingId;
      }

       // This lookup, like those for iv_search_thumb, ll_result_container,
       // rl_news_search_top_container and tv_empty_result_text, makes its id required: inflate
       // throws when the layout lacks it.
       id = R.id.iv_empty_result_icon;
       AppCompatImageView ivEmptyResultIcon = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
       if (ivEmptyResultIcon == null) {
         break missingId;
      }

       id = R.id.iv_news_search_back;
       AppCompatImageView ivNewsSearchBack = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
       if (ivNewsSearchBack == null) {
         break missingId;
      }

       id = R.id.iv_search_thumb;
       AppCompatImageView ivSearchThumb = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
       if (ivSearchThumb == null) {
         break missingId;
      }

       id = R.id.ll_empty_result_view;
       LinearLayout llEmptyResultView = (LinearLayout) ViewBindings.findChildViewById(root, id);
       if (llEmptyResultView == null) {
         break missingId;
      }

       id = R.id.ll_result_container;
       LinearLayout llResultContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
       if (llResultContainer == null) {
         break missingId;
      }

       id = R.id.rl_news_search_top_container;
       RelativeLayout rlNewsSearchTopContainer = (RelativeLayout) ViewBindings.findChildViewById(root, id);
       if (rlNewsSearchTopContainer == null) {
         break missingId;
      }

       RelativeLayout rlContainer = (RelativeLayout) root;

       id = R.id.rl_search_container;
       RelativeLayout rlSearchContainer = (RelativeLayout) ViewBindings.findChildViewById(root, id);
       if (rlSearchContainer == null) {
         break missingId;
      }

       id = R.id.rv_popular_list;
       RecyclerView rvPopularList = (RecyclerView) ViewBindings.findChildViewById(root, id);
       if (rvPopularList == null) {
         break missingId;
      }

       id = R.id.rv_result_list;
       RecyclerView rvResultList = (RecyclerView) ViewBindings.findChildViewById(root, id);
       if (rvResultList == null) {
         break missingId;
      }

       id = R.id.tv_empty_result_text;
       AppCompatTextView tvEmptyResultText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
       if (tvEmptyResultText == null) {
         break missingId;
      }

       id = R.id.tv_popular_title;
       AppCompatTextView tvPopularTitle = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
       if (tvPopularTitle == null) {
         break missingId;
      }

       id = R.id.tv_result_title;
       AppCompatTextView tvResultTitle = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
       if (tvResultTitle == null) {
         break missingId;
      }

       id = R.id.v_divider_search_top;
       // Taken as a plain View without a cast, so this id may sit on a widget of any class.
       View vDividerSearchTop = ViewBindings.findChildViewById(root, id);
       if (vDividerSearchTop == null) {
         break missingId;
      }

       // The search container found above is stored in the container slot.
       return new NewsSourceSearchBinding((RelativeLayout) root, etSearchNewsSource, ivNewsSearchBack,
           llEmptyResultView, rlSearchContainer, rvPopularList, rvResultList, tvPopularTitle, tvResultTitle,
           vDividerSearchTop);
    }
     // Reached only through a break. For example, if rv_result_list is missing, id still holds
     // R.id.rv_result_list and the message ends with its package:id/rv_result_list resource name.
     String missingId = root.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
