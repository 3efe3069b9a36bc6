/*
 * Bottom dialog that shows one recommended news item taken from its arguments: title, preview,
 * source and age, image, subtitle and a local or popular tag. onCreateView binds the layout's
 * views and fills them from "arg_news_info", "arg_subtitle" and "arg_tag_type". It then wires the
 * card, read and close buttons to listener objects and logs a pop-up event. onStart pins the
 * window to the bottom edge at full width with a transparent background. A host context that
 * implements OnNewsClickListener is picked up in onAttach.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.ui.sheet.BaseDialogFragment;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import analytics.EventTracker;
import databinding.NewsRecommendBinding;
import app.music.ui.MusicAnalytics;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import popup.NewsPopupManager;
import app.logging.Logger2;
import tts.NewsTextHelper;
import androidx.viewbinding.ViewBindings;

import oneplayer.local.web.video.player.downloader.vault.R;

public class NewsRecommendDialog extends BaseDialogFragment {
    /**
     * Assigned in onCreateView only after every required view has been found; null before that.
     */
    public NewsRecommendBinding binding;
    /**
     * Null unless the attached context implements OnNewsClickListener.
     */
    @Nullable
    public OnNewsClickListener listener;

    /**
     * Callback for a tap on the shown news item, receiving that item's NewsInfo.
     */
    public interface OnNewsClickListener {
        void onNewsClick(@NonNull NewsInfo newsInfo);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the interface leaves the field at its earlier value,
        // which starts as null.
        if (context instanceof OnNewsClickListener) {
            listener = (OnNewsClickListener) context;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_news_recommend_layout, container, false);

        // Look up every required view; missingId holds the id of the view looked up last
        NewsRecommendBinding boundViews = null;
        int missingId;
        // Each failed lookup breaks out of this labeled block with boundViews still null, so the
        // check after it can report the id that was not found.
        bindViews:
        {
            missingId = R.id.btn_news_recommend_close;
            ImageButton btnClose = (ImageButton) ViewBindings.findChildViewById(root, R.id.btn_news_recommend_close);
            if (btnClose == null) {
                break bindViews;
            }
            missingId = R.id.btn_news_recommend_read;
            Button btnRead = (Button) ViewBindings.findChildViewById(root, R.id.btn_news_recommend_read);
            if (btnRead == null) {
                break bindViews;
            }
            missingId = R.id.card_news_recommend_item;
            CardView cardNewsItem = (CardView) ViewBindings.findChildViewById(root, R.id.card_news_recommend_item);
            if (cardNewsItem == null) {
                break bindViews;
            }
            missingId = R.id.fl_news_recommend_image_container;
            FrameLayout flImageContainer = (FrameLayout) ViewBindings.findChildViewById(root, R.id.fl_news_recommend_image_container);
            if (flImageContainer == null) {
                break bindViews;
            }
            missingId = R.id.iv_news_recommend_image;
            ImageView ivImage = (ImageView) ViewBindings.findChildViewById(root, R.id.iv_news_recommend_image);
            if (ivImage == null) {
                break bindViews;
            }
            missingId = R.id.news_recommend_handle;
            View handle = ViewBindings.findChildViewById(root, R.id.news_recommend_handle);
            if (handle == null) {
                break bindViews;
            }
            missingId = R.id.tv_news_recommend_card_title;
            AppCompatTextView tvCardTitle = (AppCompatTextView) ViewBindings.findChildViewById(root, R.id.tv_news_recommend_card_title);
            if (tvCardTitle == null) {
                break bindViews;
            }
            missingId = R.id.tv_news_recommend_preview;
            AppCompatTextView tvPreview = (AppCompatTextView) ViewBindings.findChildViewById(root, R.id.tv_news_recommend_preview);
            if (tvPreview == null) {
                break bindViews;
            }
            missingId = R.id.tv_news_recommend_source_time;
            AppCompatTextView tvSourceTime = (AppCompatTextView) ViewBindings.findChildViewById(root, R.id.tv_news_recommend_source_time);
            if (tvSourceTime == null) {
                break bindViews;
            }
            missingId = R.id.tv_news_recommend_subtitle;
            AppCompatTextView tvSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(root, R.id.tv_news_recommend_subtitle);
            if (tvSubtitle == null) {
                break bindViews;
            }
            missingId = R.id.tv_news_recommend_tag;
            AppCompatTextView tvTag = (AppCompatTextView) ViewBindings.findChildViewById(root, R.id.tv_news_recommend_tag);
            if (tvTag == null) {
                break bindViews;
            }
            missingId = R.id.tv_news_recommend_title;
            if ((AppCompatTextView) ViewBindings.findChildViewById(root, R.id.tv_news_recommend_title) == null) {
                break bindViews;
            }
            boundViews = new NewsRecommendBinding((ConstraintLayout) root, btnClose, btnRead, cardNewsItem,
                    flImageContainer, ivImage, handle, tvCardTitle, tvPreview, tvSourceTime, tvSubtitle, tvTag);
        }
        // Fails at once with the resource name of the id that was not found, for example one
        // ending in "id/btn_news_recommend_read", instead of returning a half-bound layout.
        if (boundViews == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = boundViews;

        Bundle args = getArguments();
        // Without the news argument the card is left unfilled and gets no click listener, but the
        // subtitle, tag and buttons below are still set up.
        NewsInfo newsInfo = args != null ? args.getParcelable("arg_news_info") : null;
        if (newsInfo != null) {
            binding.tvCardTitle.setText(TextUtils.isEmpty(newsInfo.getTitle()) ? "" : newsInfo.getTitle());

            String content = newsInfo.getContentSummary();
            // The content summary is used first and the description is the fallback; if both are
            // empty the preview view is hidden rather than shown blank.
            if (TextUtils.isEmpty(content)) {
                content = newsInfo.getDescription();
            }
            binding.tvPreview.setText(TextUtils.isEmpty(content) ? "" : content);
            binding.tvPreview.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            String source = newsInfo.getProviderName();
            String time = newsInfo.getPublishTime();
            // An empty publish time skips formatting, so formatTimeAgo only receives non-empty
            // input.
            String formattedTime = TextUtils.isEmpty(time) ? "" : NewsTextHelper.formatTimeAgo(time);
            // Source S and formatted time T give "S · T"; if only one is present it is shown
            // alone, and if neither is present the line is hidden.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(formattedTime)) {
                binding.tvSourceTime.setText(source + " \u00b7 " + formattedTime);
            } else if (!TextUtils.isEmpty(source)) {
                binding.tvSourceTime.setText(source);
            } else if (!TextUtils.isEmpty(formattedTime)) {
                binding.tvSourceTime.setText(formattedTime);
            } else {
                binding.tvSourceTime.setVisibility(View.GONE);
            }

            String imageUrl = newsInfo.getImageUrl();
            // Glide loads the image only when a context exists and the URL is non-empty. It
            // cross-fades in over a placeholder colour and shows the default news drawable on
            // error, the same drawable that is set directly when there is no URL.
            if (getContext() != null && !TextUtils.isEmpty(imageUrl)) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(binding.ivImage)
                        .load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder = requestBuilder.placeholder(R.color.bg_color_placeholder);

                requestBuilder = requestBuilder.error(R.drawable.news_ic_vector_news_default_img);

                requestBuilder.into(binding.ivImage);
            } else {
                binding.ivImage.setImageResource(R.drawable.news_ic_vector_news_default_img);
            }


            binding.cardNewsItem.setOnClickListener(new NewsInfoConfirmClickListener(this, 0));
        }

        Bundle arguments = getArguments();
        String subTitle = arguments != null ? arguments.getString("arg_subtitle") : null;
        // An absent or empty subtitle leaves the layout's own subtitle text in place.
        if (!TextUtils.isEmpty(subTitle)) {
            binding.tvSubtitle.setText(subTitle);
        }

        Bundle args2 = getArguments();
        // Only "local", compared without case, picks the local style; "LOCAL" selects local, while
        // "trending" or a missing argument falls back to popular.
        String tagType = args2 != null ? args2.getString("arg_tag_type", "popular") : "popular";
        if ("local".equalsIgnoreCase(tagType)) {
            binding.tvTag.setText(R.string.text_news_recommend_tag_local);
            binding.tvTag.setBackgroundResource(R.drawable.shape_news_recommend_tag_local);
            binding.tvTag.setTextColor(getResources().getColor(R.color.news_recommend_local_text_color));
        } else {
            binding.tvTag.setText(R.string.text_news_recommend_tag_popular);
            binding.tvTag.setBackgroundResource(R.drawable.shape_news_recommend_tag_popular);
            binding.tvTag.setTextColor(getResources().getColor(R.color.news_recommend_popular_text_color));
        }

        binding.btnRead.setOnClickListener(new SearchEngineClickListener(this, 0));
        binding.btnClose.setOnClickListener(new ActionDialogClickListener(this, 0));

        // Logged on every view creation, so a recreated view logs the pop-up event again.
        MusicAnalytics.logEvent("type", "news", EventTracker.getInstance(), "ACT_ShowPopUp");
        return binding.rootView;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Creates the NewsPopupManager singleton on first dismiss if it does not exist yet, then
        // logs through that class's static logger.
        if (NewsPopupManager.instance == null) {
            NewsPopupManager.instance = new NewsPopupManager();
        }
        Logger2 logger = NewsPopupManager.logger;
        logger.debug("==> dialog dismiss");
        logger.error("==> evaluate dialog failed,activeState is false", null);
    }

    @Override
    public final void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Activity activity = getActivity();
        // The dialog, the activity and the window may each be null, and any null skips all of the
        // window changes below.
        if (dialog != null) {
            if (activity != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);


                    // Bottom gravity with full width and wrap-content height makes the dialog sit
                    // along the bottom edge, and the transparent window background leaves only the
                    // inflated layout visible.
                    window.setGravity(Gravity.BOTTOM);
                    int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
                    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setLayout(matchParent, wrapContent);
                    window.setBackgroundDrawableResource(R.color.transparent);
                }
            }
        }
    }
}
