/*
 * Holds typed references to a layout with two text inputs, several buttons and image views, and
 * two lists under a FrameLayout root. The constructor only copies its fifteen arguments into final
 * fields, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class SearchResultsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnSearchCancel;

  @NonNull
  public final ConstraintLayout clSearchCancel;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final EditText etSearchView;

  /**
   * A second FrameLayout, distinct from rootView; getRoot returns rootView, never this one.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView iconSearch;

  @NonNull
  public final ImageView imageSearch;

  @NonNull
  public final ImageButton imgBtnSearchBack;

  /**
   * Declared as a plain View, so a widget of any class fits this slot.
   */
  @NonNull
  public final View lineViewSearch;

  @NonNull
  public final RecyclerView rvSuggestionsList;

  @NonNull
  public final RecyclerView rvVideoItem;

  @NonNull
  public final AppCompatTextView tvEmpty;

  @NonNull
  public final AppCompatTextView tvSearchTip;

  /**
   * Arguments are stored positionally. Several share a type: two each of EditText, ImageButton,
   * ImageView, RecyclerView, AppCompatTextView and FrameLayout. Swapping any such pair compiles
   * and binds the wrong view.
   */
  public SearchResultsBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnClear,
      @NonNull Button btnSearchCancel, @NonNull ConstraintLayout clSearchCancel,
      @NonNull EditText etSearch, @NonNull EditText etSearchView,
      @NonNull FrameLayout frameContainer, @NonNull ImageView iconSearch,
      @NonNull ImageView imageSearch, @NonNull ImageButton imgBtnSearchBack,
      @NonNull View lineViewSearch, @NonNull RecyclerView rvSuggestionsList,
      @NonNull RecyclerView rvVideoItem, @NonNull AppCompatTextView tvEmpty,
      @NonNull AppCompatTextView tvSearchTip) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSearchCancel = btnSearchCancel;
    this.clSearchCancel = clSearchCancel;
    this.etSearch = etSearch;
    this.etSearchView = etSearchView;
    this.frameContainer = frameContainer;
    this.iconSearch = iconSearch;
    this.imageSearch = imageSearch;
    this.imgBtnSearchBack = imgBtnSearchBack;
    this.lineViewSearch = lineViewSearch;
    this.rvSuggestionsList = rvSuggestionsList;
    this.rvVideoItem = rvVideoItem;
    this.tvEmpty = tvEmpty;
    this.tvSearchTip = tvSearchTip;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the outer FrameLayout passed first to the constructor.
    return rootView;
  }

}
