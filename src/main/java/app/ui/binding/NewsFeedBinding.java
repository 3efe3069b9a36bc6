package app.ui.binding;

import android.view.View;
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

/**
 * Binding for the news feed layout. It is created only through the constructor, and every field is
 * non-null and final.
 */
public final class NewsFeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout abNewsAppBarLayout;

  @NonNull
  public final CardView cvNewsTabListCard;

  @NonNull
  public final ConstraintLayout cvViewAllNewsLayout;

  /**
   * A ConstraintLayout Group holds no layout of its own. It controls the visibility of the views
   * it references.
   */
  @NonNull
  public final Group gViewAllGroup;

  @NonNull
  public final TextView gViewAllGroupTitle;

  @NonNull
  public final FrameLayout layoutNoticeMain;

  @NonNull
  public final RelativeLayout layoutNoticeTop;

  @NonNull
  public final LinearLayout layoutNoticeTopRightExt;

  @NonNull
  public final RelativeLayout layoutNoticeTopRightExt2;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final AppCompatImageButton nInfoCloseBtn;

  @NonNull
  public final NewsHintBubbleView nInfoTopNews;

  @NonNull
  public final AppCompatImageView nInfoTopNewsHead;

  @NonNull
  public final LinearLayout nNoticeHotTopic;

  @NonNull
  public final RecyclerView rvNews;

  /**
   * The three news RecyclerViews share a type and are distinguished only by position in the
   * constructor.
   */
  @NonNull
  public final RecyclerView rvNews2;

  @NonNull
  public final RecyclerView rvNews3;

  @NonNull
  public final TextView tvNewsActionBtn;

  @NonNull
  public final TextView tvNewsTitle;

  @NonNull
  public final View vTopDivider;

  /**
   * Arguments are positional. Swapping same-typed parameters, such as the three RecyclerViews, the
   * RelativeLayouts or the TextViews, compiles silently.
   */
  public NewsFeedBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout abNewsAppBarLayout,
      @NonNull CardView cvNewsTabListCard, @NonNull ConstraintLayout cvViewAllNewsLayout,
      @NonNull Group gViewAllGroup, @NonNull TextView gViewAllGroupTitle,
      @NonNull FrameLayout layoutNoticeMain, @NonNull RelativeLayout layoutNoticeTop,
      @NonNull LinearLayout layoutNoticeTopRightExt,
      @NonNull RelativeLayout layoutNoticeTopRightExt2, @NonNull ConstraintLayout layoutTitle,
      @NonNull AppCompatImageButton nInfoCloseBtn, @NonNull NewsHintBubbleView nInfoTopNews,
      @NonNull AppCompatImageView nInfoTopNewsHead, @NonNull LinearLayout nNoticeHotTopic,
      @NonNull RecyclerView rvNews, @NonNull RecyclerView rvNews2, @NonNull RecyclerView rvNews3,
      @NonNull TextView tvNewsActionBtn, @NonNull TextView tvNewsTitle,
      @NonNull View vTopDivider) {
    this.rootView = rootView;
    this.abNewsAppBarLayout = abNewsAppBarLayout;
    this.cvNewsTabListCard = cvNewsTabListCard;
    this.cvViewAllNewsLayout = cvViewAllNewsLayout;
    this.gViewAllGroup = gViewAllGroup;
    this.gViewAllGroupTitle = gViewAllGroupTitle;
    this.layoutNoticeMain = layoutNoticeMain;
    this.layoutNoticeTop = layoutNoticeTop;
    this.layoutNoticeTopRightExt = layoutNoticeTopRightExt;
    this.layoutNoticeTopRightExt2 = layoutNoticeTopRightExt2;
    this.layoutTitle = layoutTitle;
    this.nInfoCloseBtn = nInfoCloseBtn;
    this.nInfoTopNews = nInfoTopNews;
    this.nInfoTopNewsHead = nInfoTopNewsHead;
    this.nNoticeHotTopic = nNoticeHotTopic;
    this.rvNews = rvNews;
    this.rvNews2 = rvNews2;
    this.rvNews3 = rvNews3;
    this.tvNewsActionBtn = tvNewsActionBtn;
    this.tvNewsTitle = tvNewsTitle;
    this.vTopDivider = vTopDivider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // getRoot returns the outer ConstraintLayout, not layoutTitle or cvViewAllNewsLayout, even
    // though those are the same type.
    return rootView;
  }

}
