/*
 * Presents a bottom sheet in which the user reports a news article. onCreateView inflates the
 * layout and checks every required child view, throwing if one is absent. It then builds the
 * binding, fills the article title and thumbnail from the arguments, and sets up two wrapping tag
 * lists whose toggles decide whether btnSearchCancel is enabled. Text watchers on two input fields
 * and several click listeners are attached there as well. onAttach takes a ReportSubmitListener
 * from a host context that implements it, onStart stretches the window and sizes the sheet, and
 * onDismiss forwards to dismissListener.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.Gravity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;

import app.ui.binding.SearchResultsBinding;
import app.explore.ui.NamedToggle;
import app.explore.ui.NewsReportTagAdapter;
import app.norlalio.ControlClickListener;
import app.norlalio.PlayerActionClickListener;
import app.norlalio.PromoClickListener;
import com.bumptech.glide.request.RequestOptions;
import app.ui2.DialogDismissListener2;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import androidx.viewbinding.ViewBindings;

public class NewsReportDialogFragment extends ThinkDialogFragment {
   /**
    * Assigned in onCreateView only after every required view is found. updateSubmitState and both
    * text watchers dereference it without null checks, so none of them may run before that.
    */
   public SearchResultsBinding binding;
   /**
    * Read from the root layout right after inflation and before the window-insets listener is
    * registered, so it holds the padding from the layout file. The listener is constructed with
    * this fragment.
    */
   public int bottomPadding;
   /**
    * Created in onCreateView. updateSubmitState treats a null adapter as one with nothing
    * selected.
    */
   public NewsReportTagAdapter contentAdapter;
   /**
    * Scanned first by updateSubmitState; its listener is a DirectActionCallback holding this
    * fragment.
    */
   public NewsReportTagAdapter copyrightAdapter;
   /**
    * Optional. onDismiss calls it after the base class has handled the dismissal.
    */
   @Nullable
   public DialogDismissListener2 dismissListener;
   /**
    * Filled by onAttach only when the host context implements ReportSubmitListener, and otherwise
    * left as it was.
    */
   @Nullable
   public NewsReportDialogFragment.ReportSubmitListener listener;

   // Submit is enabled once any tag in either list is selected.
   public final void updateSubmitState() {
      boolean anySelected = false;
      NewsReportTagAdapter copyrightAdapter = this.copyrightAdapter;
      if (copyrightAdapter != null) {
         ArrayList items = copyrightAdapter.items;
         int size = items.size();
         for (int index = 0; index < size; index++) {
            if (((NamedToggle)items.get(index)).enabled) {
               this.binding.btnSearchCancel.setEnabled(true);
               return;
            }
         }
      }

      NewsReportTagAdapter contentAdapter = this.contentAdapter;
      if (contentAdapter != null) {
         ArrayList items = contentAdapter.items;
         int size = items.size();
         for (int index = 0; index < size; index++) {
            if (((NamedToggle)items.get(index)).enabled) {
               anySelected = true;
               break;
            }
         }
      }

      // Also disables the button when both adapters are still null.
      this.binding.btnSearchCancel.setEnabled(anySelected);
   }

   public final void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // The host is taken as listener only through this instanceof check. A context that does not
      // implement the interface leaves the field unchanged.
      if (context instanceof NewsReportDialogFragment.ReportSubmitListener) {
         this.listener = (NewsReportDialogFragment.ReportSubmitListener)context;
      }

   }

   @Nullable
   public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The layout is inflated without attaching it to container; the dialog adds the returned
      // root itself.
      View view = inflater.inflate(R.layout.dialog_news_report_layout, container, false);
      // missingId is set to each ID just before that view is looked up. Each lookup is nested
      // inside the previous one, so the first view that is absent stops the chain and is the one
      // named in the exception at the end.
      int missingId = R.id.btn_news_report_close;
      ImageButton closeButton = (ImageButton)ViewBindings.findChildViewById(view, R.id.btn_news_report_close);
      if (closeButton != null) {
         missingId = R.id.btn_news_report_submit;
         Button submitButton = (Button)ViewBindings.findChildViewById(view, R.id.btn_news_report_submit);
         if (submitButton != null) {
            missingId = R.id.card_news_report_article;
            // Some views, such as this one, are only checked for presence and are not passed to
            // the binding.
            if ((LinearLayout)ViewBindings.findChildViewById(view, R.id.card_news_report_article) != null) {
               missingId = R.id.cl_root;
               ConstraintLayout rootLayout = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.cl_root);
               if (rootLayout != null) {
                  missingId = R.id.et_news_report_description;
                  EditText descriptionInput = (EditText)ViewBindings.findChildViewById(view, R.id.et_news_report_description);
                  if (descriptionInput != null) {
                     missingId = R.id.et_news_report_email;
                     EditText emailInput = (EditText)ViewBindings.findChildViewById(view, R.id.et_news_report_email);
                     if (emailInput != null) {
                        // The inflated root must be a FrameLayout, or this cast throws
                        // ClassCastException.
                        FrameLayout rootView = (FrameLayout)view;
                        missingId = R.id.iv_news_report_article_thumb;
                        ImageView thumbView = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_news_report_article_thumb);
                        if (thumbView != null) {
                           missingId = R.id.iv_news_report_description_clear;
                           ImageView descriptionClear = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_news_report_description_clear);
                           if (descriptionClear != null) {
                              missingId = R.id.iv_news_report_email_clear;
                              ImageButton emailClear = (ImageButton)ViewBindings.findChildViewById(view, R.id.iv_news_report_email_clear);
                              if (emailClear != null) {
                                 missingId = R.id.news_report_handle;
                                 View handle = ViewBindings.findChildViewById(view, R.id.news_report_handle);
                                 if (handle != null) {
                                    missingId = R.id.rv_news_report_content;
                                    RecyclerView contentList = (RecyclerView)ViewBindings.findChildViewById(view, R.id.rv_news_report_content);
                                    if (contentList != null) {
                                       missingId = R.id.rv_news_report_copyright;
                                       RecyclerView copyrightList = (RecyclerView)ViewBindings.findChildViewById(view, R.id.rv_news_report_copyright);
                                       if (copyrightList != null) {
                                          missingId = R.id.scroll_news_report;
                                          if ((NestedScrollView)ViewBindings.findChildViewById(view, R.id.scroll_news_report) != null) {
                                             missingId = R.id.tv_news_report_article_title;
                                             AppCompatTextView articleTitle = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_article_title);
                                             if (articleTitle != null) {
                                                missingId = R.id.tv_news_report_char_count;
                                                AppCompatTextView charCount = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_char_count);
                                                if (charCount != null) {
                                                   missingId = R.id.tv_news_report_content_title;
                                                   if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_content_title) != null) {
                                                      missingId = R.id.tv_news_report_copyright_title;
                                                      if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_copyright_title) != null) {
                                                         missingId = R.id.tv_news_report_description_title;
                                                         if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_description_title) != null) {
                                                            missingId = R.id.tv_news_report_footer;
                                                            if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_footer) != null) {
                                                               missingId = R.id.tv_news_report_optional_title;
                                                               if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_optional_title) != null) {
                                                                  missingId = R.id.tv_news_report_reporting_label;
                                                                  if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_reporting_label) != null) {
                                                                     missingId = R.id.tv_news_report_title;
                                                                     if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_news_report_title) != null) {
                                                                        // Reached only when every required view, including
                                                                        // those merely checked, was found.
                                                                        this.binding = new SearchResultsBinding(rootView, closeButton, submitButton, rootLayout, descriptionInput, emailInput, rootView, thumbView, descriptionClear, emailClear, handle, contentList, copyrightList, articleTitle, charCount);
                                                                        this.bottomPadding = rootLayout.getPaddingBottom();
                                                                        FrameLayout root = this.binding.rootView;
                                                                        // The insets listener is registered on the root view
                                                                        // and constructed with this fragment, giving it
                                                                        // access to binding and bottomPadding.
                                                                        InsetsPaddingListener insetsListener = new InsetsPaddingListener(this);
                                                                        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
                                                                        NewsDialogContentInfo info;
                                                                        // The parcelable arg_content_info takes priority.
                                                                        // When it is missing, the title and image URL come
                                                                        // from the plain string arguments below.
                                                                        if (this.getArguments() != null) {
                                                                           info = (NewsDialogContentInfo)this.getArguments().getParcelable("arg_content_info");
                                                                        } else {
                                                                           info = null;
                                                                        }

                                                                        String title;
                                                                        if (info != null) {
                                                                           title = info.title;
                                                                        } else {
                                                                           title = null;
                                                                        }

                                                                        String imageUrl;
                                                                        if (info != null) {
                                                                           imageUrl = info.imageUrl;
                                                                        } else {
                                                                           imageUrl = null;
                                                                        }

                                                                        // Falls back to the plain title and image arguments.
                                                                        if (info == null && this.getArguments() != null) {
                                                                           title = this.getArguments().getString("arg_article_title");
                                                                           imageUrl = this.getArguments().getString("arg_article_image_url");
                                                                        }

                                                                        AppCompatTextView titleView = this.binding.tvEmpty;
                                                                        // A null or empty title is replaced by an empty
                                                                        // string before display.
                                                                        if (TextUtils.isEmpty(title)) {
                                                                           title = "";
                                                                        }

                                                                        titleView.setText(title);
                                                                        // The image is loaded only when a context is present
                                                                        // and the URL is non-empty. Glide centre-crops it
                                                                        // and shows the placeholder colour while it loads.
                                                                        // Otherwise the drawable is cleared and the
                                                                        // placeholder colour is set as the background, so no
                                                                        // earlier image remains in the slot.
                                                                        if (this.getContext() != null && !TextUtils.isEmpty(imageUrl)) {
                                                                           Glide.with(this.binding.iconSearch).load(imageUrl).apply(RequestOptions.centerCropTransform()).placeholder(R.color.bg_color_placeholder).into(this.binding.iconSearch);
                                                                        } else {
                                                                           this.binding.iconSearch.setImageDrawable(null);
                                                                           this.binding.iconSearch.setBackgroundResource(R.color.bg_color_placeholder);
                                                                        }

                                                                        ArrayList tags = new ArrayList();
                                                                        tags.add(new NamedToggle("copyright_plagiarism", R.string.text_news_report_tag_plagiarism));
                                                                        tags.add(new NamedToggle("copyright_unauthorized", R.string.text_news_report_tag_unauthorized_content));
                                                                        tags.add(new NamedToggle("copyright_image", R.string.text_news_report_tag_image_infringement));
                                                                        tags.add(new NamedToggle("copyright_attribution", R.string.text_news_report_tag_incorrect_attribution));
                                                                        // The adapter's own item list is cleared and
                                                                        // refilled in place. notifyDataSetChanged then makes
                                                                        // the RecyclerView rebind every row.
                                                                        this.copyrightAdapter = new NewsReportTagAdapter();
                                                                        this.copyrightAdapter.items.clear();
                                                                        this.copyrightAdapter.items.addAll(tags);
                                                                        this.copyrightAdapter.notifyDataSetChanged();
                                                                        this.copyrightAdapter.listener = new DirectActionCallback(this);
                                                                        FlexboxLayoutManager copyrightLayoutManager = new FlexboxLayoutManager(this.requireContext());
                                                                        // A flex wrap of 1 is FlexWrap.WRAP, so tags flow
                                                                        // onto a new line when a row fills up.
                                                                        copyrightLayoutManager.setFlexWrap(1);
                                                                        this.binding.rvVideoItem.setLayoutManager(copyrightLayoutManager);
                                                                        this.binding.rvVideoItem.setAdapter(this.copyrightAdapter);
                                                                        tags = new ArrayList();
                                                                        tags.add(new NamedToggle("content_fake", R.string.text_news_report_tag_fake_news));
                                                                        tags.add(new NamedToggle("content_sensitive", R.string.text_news_report_tag_sensitive));
                                                                        tags.add(new NamedToggle("content_outdated", R.string.text_news_report_tag_outdated_information));
                                                                        tags.add(new NamedToggle("content_formatting", R.string.text_news_report_tag_formatting_issues));
                                                                        this.contentAdapter = new NewsReportTagAdapter();
                                                                        this.contentAdapter.items.clear();
                                                                        this.contentAdapter.items.addAll(tags);
                                                                        this.contentAdapter.notifyDataSetChanged();
                                                                        // Every toggle in the content list re-evaluates
                                                                        // btnSearchCancel through this method reference.
                                                                        this.contentAdapter.listener = this::updateSubmitState;
                                                                        FlexboxLayoutManager contentLayoutManager = new FlexboxLayoutManager(this.requireContext());
                                                                        contentLayoutManager.setFlexWrap(1);
                                                                        this.binding.rvSuggestionsList.setLayoutManager(contentLayoutManager);
                                                                        this.binding.rvSuggestionsList.setAdapter(this.contentAdapter);
                                                                        // The counter is set to the zero-count text before
                                                                        // any watcher exists, so it reads correctly before
                                                                        // the first edit.
                                                                        this.binding.tvSearchTip.setText(this.getString(R.string.text_news_report_char_count, 0));
                                                                        // Watchers are attached only after the binding is
                                                                        // assigned, since each one reads dialog.binding on
                                                                        // every change.
                                                                        this.binding.etSearch.addTextChangedListener(new ContentTextWatcher(this));
                                                                        // imageSearch is the icon that ContentTextWatcher
                                                                        // shows and hides. It gets a ControlClickListener
                                                                        // with code 1.
                                                                        this.binding.imageSearch.setOnClickListener(new ControlClickListener(this, 1));
                                                                        this.binding.etSearchView.addTextChangedListener(new EmailTextWatcher(this));
                                                                        this.binding.imgBtnSearchBack.setOnClickListener(new ClearOrSaveClickListener(this, 0));
                                                                        // Runs once after both adapters are in place, so
                                                                        // btnSearchCancel starts disabled unless a toggle is
                                                                        // already enabled.
                                                                        this.updateSubmitState();
                                                                        this.binding.btnSearchCancel.setOnClickListener(new PromoClickListener(this, 1));
                                                                        this.binding.btnClear.setOnClickListener(new PlayerActionClickListener(this, 1));
                                                                        return this.binding.rootView;
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached when any required view is missing. getResourceName turns missingId into a readable
      // name for the message.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public final void onDismiss(@NonNull DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);
      // The listener is optional and is skipped when null.
      if (this.dismissListener != null) {
         this.dismissListener.onDismiss(dialogInterface);
      }

   }

   public final void onStart() {
      super.onStart();
      Dialog dialog = this.getDialog();
      Context activity = this.getActivity();
      // Window sizing needs both a dialog and an activity; if either is missing, the window is
      // left as it is.
      if (dialog != null && activity != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            // -1 is MATCH_PARENT, making the transparent window fill the screen with the sheet at
            // its foot.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(-1, -1);
            window.setBackgroundDrawableResource(R.color.transparent);
            // binding is null when onCreateView has not assigned it, and the height step is
            // skipped in that case.
            if (this.binding != null) {
               ViewGroup.LayoutParams layoutParams = this.binding.clSearchCancel.getLayoutParams();
               if (layoutParams != null) {
                  // clSearchCancel is given 92% of the display height. On a 2400 px display that
                  // is (int)(2400 × 0.92) = 2208 px.
                  layoutParams.height = (int)((float)activity.getResources().getDisplayMetrics().heightPixels * 0.92F);
                  this.binding.clSearchCancel.setLayoutParams(layoutParams);
               }
            }
         }
      }

   }

   public interface ReportSubmitListener {
      void onReportSubmit(@NonNull ArrayList copyrightTags, @NonNull ArrayList contentTags, @NonNull String description, @NonNull String email);
   }
}
