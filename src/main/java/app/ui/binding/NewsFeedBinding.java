/*
 * Binds the news_feed layout to typed, final view fields. inflate builds the view tree, attaches
 * it to the parent if asked, and passes the root to bind. bind looks up each required child by id,
 * fails on the first one that is absent, and casts the results into the constructor. An id is tied
 * to its field only by position, so the id array in bind, each cast index and the constructor's
 * parameter order must all line up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.welvelix.thcommon_newsui.ui.view.NewsHintBubbleView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsFeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout cvViewAllNewsLayout;

  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final FrameLayout footerLayout;

  @NonNull
  public final RelativeLayout topContainer;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final RelativeLayout sideContainer;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final NewsHintBubbleView hintBubble;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RecyclerView newsList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final RecyclerView thirdList;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * Kept as a plain View: bind passes views[19] through without a cast, so a view of any class
   * with id v_top_divider is accepted.
   */
  @NonNull
  public final View vTopDivider;

  @NonNull
  public final AppCompatImageButton moveTopButton;

  /**
   * Stores each argument as given, with no lookup or check, so any caller other than bind must
   * supply the views in parameter order itself.
   */
  public NewsFeedBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CardView cardView, @NonNull ConstraintLayout cvViewAllNewsLayout,
      @NonNull Group emptyGroup, @NonNull TextView headerText,
      @NonNull FrameLayout footerLayout, @NonNull RelativeLayout topContainer,
      @NonNull LinearLayout linearContainer,
      @NonNull RelativeLayout sideContainer, @NonNull ConstraintLayout headerLayout,
      @NonNull AppCompatImageButton closeButton, @NonNull NewsHintBubbleView hintBubble,
      @NonNull AppCompatImageView avatarImage, @NonNull LinearLayout bottomLayout,
      @NonNull RecyclerView newsList, @NonNull RecyclerView secondList, @NonNull RecyclerView thirdList,
      @NonNull TextView subtitleLabel, @NonNull TextView titleLabel,
      @NonNull View vTopDivider, @NonNull AppCompatImageButton moveTopButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cardView = cardView;
    this.cvViewAllNewsLayout = cvViewAllNewsLayout;
    this.emptyGroup = emptyGroup;
    this.headerText = headerText;
    this.footerLayout = footerLayout;
    this.topContainer = topContainer;
    this.linearContainer = linearContainer;
    this.sideContainer = sideContainer;
    this.headerLayout = headerLayout;
    this.closeButton = closeButton;
    this.hintBubble = hintBubble;
    this.avatarImage = avatarImage;
    this.bottomLayout = bottomLayout;
    this.newsList = newsList;
    this.secondList = secondList;
    this.thirdList = thirdList;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
    this.vTopDivider = vTopDivider;
    this.moveTopButton = moveTopButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // getRoot returns the outer ConstraintLayout, not headerLayout or cvViewAllNewsLayout, even
    // though those are the same type.
    return rootView;
  }

  @NonNull
  public static NewsFeedBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params generated from the
    // parent without adding it yet; a null parent inflates the root with no such params.
    View root = inflater.inflate(R.layout.news_feed, parent, false);
    // With attachToParent true, the parent must be non-null or addView throws. Adding after
    // inflation keeps the returned view the layout's own root; attaching inside inflate would
    // return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after attaching, so a missing child throws while the view is already inside
    // the parent.
    return bind(root);
  }

  /**
   * Looks up every view of news_feed by id; the first one missing is reported by its resource
   * name, as generated bindings do.
   */
  @NonNull
  public static NewsFeedBinding bind(@NonNull View rootView) {
    // Index i here maps to views[i] and to the cast below. Inserting or reordering an id means
    // shifting every later cast index and constructor argument to match.
    int[] ids = {R.id.app_bar, R.id.card_view, R.id.cv_view_all_news_layout, R.id.empty_group,
        R.id.header_text, R.id.footer_layout, R.id.top_container, R.id.linear_container,
        R.id.side_container, R.id.header_layout, R.id.close_button, R.id.hint_bubble,
        R.id.avatar_image, R.id.bottom_layout, R.id.news_list, R.id.second_list, R.id.third_list,
        R.id.subtitle_label, R.id.title_label, R.id.v_top_divider, R.id.move_top_btn};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // findChildViewById searches only the root's descendants, so an id placed on the root itself
      // would not be found.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // For example, if index 4 (header_text) is absent, the loop stops there and the message
        // ends in the package-qualified id/header_text name; later ids are never checked.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A view of an unexpected class fails here with ClassCastException rather than the
    // missing-view message; the root itself must be a ConstraintLayout.
    return new NewsFeedBinding((ConstraintLayout) rootView, (AppBarLayout) views[0],
        (CardView) views[1], (ConstraintLayout) views[2], (Group) views[3], (TextView) views[4],
        (FrameLayout) views[5], (RelativeLayout) views[6], (LinearLayout) views[7],
        (RelativeLayout) views[8], (ConstraintLayout) views[9], (AppCompatImageButton) views[10],
        (NewsHintBubbleView) views[11], (AppCompatImageView) views[12], (LinearLayout) views[13],
        (RecyclerView) views[14], (RecyclerView) views[15], (RecyclerView) views[16],
        (TextView) views[17], (TextView) views[18], views[19], (AppCompatImageButton) views[20]);
  }
}
