/*
 * Shows step-by-step instructions for getting a link from TikTok, Instagram, Twitter or Facebook
 * into this app, as either a copy-link or a share variant. onCreate reads the platform and a tab
 * index from the fragment arguments. onCreateView picks one of eight layouts from that pair.
 * onViewCreated then fills the same four text views in whichever layout was inflated. Step texts
 * are built by formatting one string resource into another and are tinted through
 * formatTextHighlight. The layout choice and the text filling must stay in step, because the fill
 * code looks up view IDs that each chosen layout has to contain.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.selsarel.R;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.UiUtils;

public class TipsFragment extends Fragment {

    /**
     * Argument key for the platform, stored as the integer value of an AppType; when the key is
     * absent, Facebook's value is used as the default.
     */
    public static final String APP_TYPE = "app_type";
    /**
     * Argument key for the sub-tab: 0 selects the copy-link instructions and any other value
     * selects the share instructions; a missing key reads as 0.
     */
    public static final String SECOND_TAB_INDEX = "second_tab_index";
    private AppType mAppType;
    private int mSecondTabIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mAppType stays null and mSecondTabIndex keeps its default of 0.
        if (getArguments() != null) {
            // Assigns the type only when none is held yet, so a value already set on this instance
            // is not replaced.
            if (mAppType == null) {
                mAppType = AppType.parseFrom(getArguments().getInt(APP_TYPE, AppType.Facebook.getValue()));
            }
            mSecondTabIndex = getArguments().getInt(SECOND_TAB_INDEX);
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {

        // The layout depends on both mAppType and mSecondTabIndex, so both must already be set by
        // onCreate before the view is inflated.
        return inflater.inflate(getLayoutResId(mAppType), container, false);
    }

    /**
     * Maps the platform and tab index to a layout; for example, Instagram with index 0 gives
     * fragment_tips_instagram_copy_link, and Instagram with index 2 gives
     * fragment_tips_instagram_share.
     */
    private int getLayoutResId(@NonNull AppType appType) {
        switch (appType) {
            case TikTok:
                if (mSecondTabIndex == 0) {
                    return R.layout.fragment_tips_tiktok_copy_link;
                } else {
                    return R.layout.fragment_tips_tiktok_share;
                }
            case Instagram:
                if (mSecondTabIndex == 0) {
                    return R.layout.fragment_tips_instagram_copy_link;
                } else {
                    return R.layout.fragment_tips_instagram_share;
                }
            case Twitter:
                if (mSecondTabIndex == 0) {
                    return R.layout.fragment_tips_twitter_copy_link;
                } else {
                    return R.layout.fragment_tips_twitter_share;
                }
            case Facebook:
                if (mSecondTabIndex == 0) {
                    return R.layout.fragment_tips_facebook_copy_link;
                } else {
                    return R.layout.fragment_tips_facebook_share;
                }
            default:
                return 0;
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null type, which happens when no arguments were given, leaves the inflated layout's
        // texts as they are.
        if (mAppType != null) {
            switch (mAppType) {
                case TikTok:
                    // Copy-link variant: the first two steps are highlighted, while the third step
                    // and the detection message are set as plain text.
                    if (mSecondTabIndex == 0) {
                        // The inner getString result becomes the format argument of the outer
                        // string, so the share label is inserted into the step-two sentence before
                        // highlighting.
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_tiktok_tips_step_two, getString(R.string.share)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.download_tiktok_tips_step_three, getString(R.string.copy_link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(getString(R.string.download_tiktok_tips_step_four, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.tiktok)));
                    } else {
                        // Share variant: all three steps go through highlighting, and the third
                        // step always names this app through app_name.
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_tiktok_tips_step_two, getString(R.string.share)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_three, getString(R.string.tap_app_icon, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.tiktok)));
                    }
                    break;
                case Instagram:
                    if (mSecondTabIndex == 0) {
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_instagram_tips_step_one, getString(R.string.the_more_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.download_instagram_tips_step_two, getString(R.string.link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(getString(R.string.download_tiktok_tips_step_four, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.instagram)));
                    } else {
                        // Two levels of formatting: the_more_icon is placed into
                        // tap_the_more_icon, and that whole sentence is then placed into the
                        // Instagram step-one string.
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_instagram_tips_step_one
                                , getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon))));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.tap_the_more_icon, getString(R.string.the_share_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_three, getString(R.string.tap_app_icon, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.instagram)));
                    }
                    break;
                case Twitter:
                    if (mSecondTabIndex == 0) {
                        // Twitter reuses the TikTok step-three and step-four strings for its later
                        // copy-link steps; only its first step is specific to Twitter.
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_twitter_tips_step_one, getString(R.string.the_share_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.download_tiktok_tips_step_three, getString(R.string.copy_link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(getString(R.string.download_tiktok_tips_step_four, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.x)));
                    } else {
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_twitter_tips_step_one, getString(R.string.the_share_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_three, getString(R.string.tap_app_icon, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.x)));
                    }
                    break;
                case Facebook:
                    if (mSecondTabIndex == 0) {
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_facebook_tips_step_one, getString(R.string.the_more_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.download_tiktok_tips_step_three, getString(R.string.copy_link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(getString(R.string.download_tiktok_tips_step_four, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.facebook)));
                    } else {
                        formatTextHighlight(requireContext(), R.id.tv_message_one, getString(R.string.download_facebook_tips_share_step_one, getString(R.string.the_share_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_two, getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon)));
                        formatTextHighlight(requireContext(), R.id.tv_message_three, getString(R.string.tap_app_icon, getString(R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(getString(R.string.app_link_detected, getString(R.string.facebook)));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds a spanned copy of text, tinted by UiUtils with primary_color, and puts it into the
     * view with the given ID in this fragment's view; requireView means it may only run once the
     * view exists.
     */
    private void formatTextHighlight(Context context, int resId, String text) {
        Spanned message = UiUtils.highlightSpanStrWithPrimaryColor(context, text, R.color.primary_color);
        View view = requireView().findViewById(resId);
        // A missing view or one of another type is skipped silently, unlike the direct casts in
        // onViewCreated, which assume an AppCompatTextView is present.
        if (view instanceof AppCompatTextView) {
            ((AppCompatTextView) view).setText(message);
        }
    }

}
