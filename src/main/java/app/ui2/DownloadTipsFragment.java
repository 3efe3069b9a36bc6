/*
 * Shows step-by-step tips for getting a link out of one of four source apps. A layout is chosen
 * from the pair (appType, secondTabIndex), and its text views are then filled. onCreate reads both
 * values from the arguments, onCreateView picks and inflates the layout, and onViewCreated fills
 * that layout's views. Both switches key on appType − 1, so they must stay in step. If a layout
 * lacks a view that a branch fills, that branch fails at run time.
 */
package app.ui2;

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

import app.defaults.AppHelper;
import app.media.SourceHelper;
import oneplayer.local.web.video.player.downloader.vault.R;

public class DownloadTipsFragment extends Fragment {

    /**
     * Source code. Values 1 to 4 select a tips layout, and 0 means unset, which leaves no tips
     * view.
     */
    public int appType;

    /**
     * 0 selects the copy-link variant of a source's tips. Any other value selects the share
     * variant.
     */
    public int secondTabIndex;

    /**
     * Colours the HTML-marked parts of the text with primary_color and puts the result into the
     * view with viewId. This needs the fragment's view to exist.
     */
    public final void setHtmlText(Context context, int viewId, String text) {
        Spanned spanned = AppHelper.formatHtmlWithColor(context, R.color.primary_color, text);
        View view = requireView().findViewById(viewId);
        // A missing view, or one of another type, is silently skipped instead of throwing.
        if (view instanceof AppCompatTextView) {
            ((AppCompatTextView) view).setText(spanned);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their current values, so the view creation below may
        // find appType 0 and fall back to the base view.
        if (getArguments() != null) {
            // A non-zero appType set on the field before onCreate is kept; only an unset one is
            // taken from the arguments.
            if (appType == 0) {
                appType = SourceHelper.toSourceCode(getArguments().getInt("app_type", 0));
            }
            // getInt defaults to 0 when the key is absent, which selects the copy-link tips.
            secondTabIndex = getArguments().getInt("second_tab_index");
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = 0;
        // appType 1 to 4 maps to cases 0 to 3. For example, appType 3 with secondTabIndex 1
        // reaches case 2 and picks the twitter share layout.
        switch ((appType - 1)) {
            case 0:
                if (secondTabIndex == 0) {
                    layout = R.layout.fragment_tips_facebook_copy_link;
                } else {
                    layout = R.layout.fragment_tips_facebook_share;
                }
                break;
            case 1:
                if (secondTabIndex == 0) {
                    layout = R.layout.fragment_tips_instagram_copy_link;
                } else {
                    layout = R.layout.fragment_tips_instagram_share;
                }
                break;
            case 2:
                if (secondTabIndex == 0) {
                    layout = R.layout.fragment_tips_twitter_copy_link;
                } else {
                    layout = R.layout.fragment_tips_twitter_share;
                }
                break;
            case 3:
                if (secondTabIndex == 0) {
                    layout = R.layout.fragment_tips_tiktok_copy_link;
                } else {
                    layout = R.layout.fragment_tips_tiktok_share;
                }
                break;
            // appType 0 or above 4 leaves layout at 0.
            default:
                break;
        }
        // With no tips layout, the base Fragment decides the view.
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false);
    }

    /**
     * The lint check is suppressed because format arguments are passed to string resources that
     * lint flags.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This skips filling when no source is set. Such a fragment has no tips layout, so its
        // views could not be found.
        if (appType != 0) {
            switch ((appType - 1)) {
                case 0:
                    // Copy-link variant. The first two steps are HTML-coloured. The third step and
                    // the header are set as plain text by casting the view, so those views must be
                    // AppCompatTextView.
                    if (secondTabIndex == 0) {
                        setHtmlText(requireContext(), R.id.tv_message_one,
                                getString(R.string.download_facebook_tips_step_one, getString(R.string.the_more_icon)));
                        setHtmlText(requireContext(), R.id.tv_message_two,
                                getString(R.string.download_tiktok_tips_step_three, getString(R.string.copy_link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(
                                getString(R.string.download_tiktok_tips_step_four, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                                getString(R.string.app_link_detected, getString(R.string.facebook)));
                        // This return ends filling for the copy-link layout so that the share
                        // steps below never run on it.
                        return;
                    }
                    // Share variant. All three steps are HTML-coloured, and the header names the
                    // source through app_link_detected.
                    setHtmlText(requireContext(), R.id.tv_message_one,
                            getString(R.string.download_facebook_tips_share_step_one, getString(R.string.the_share_icon)));
                    setHtmlText(requireContext(), R.id.tv_message_two,
                            getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon)));
                    setHtmlText(requireContext(), R.id.tv_message_three,
                            getString(R.string.tap_app_icon, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                    ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                            getString(R.string.app_link_detected, getString(R.string.facebook)));
                    break;
                case 1:
                    if (secondTabIndex == 0) {
                        setHtmlText(requireContext(), R.id.tv_message_one,
                                getString(R.string.download_instagram_tips_step_one, getString(R.string.the_more_icon)));
                        setHtmlText(requireContext(), R.id.tv_message_two,
                                getString(R.string.download_instagram_tips_step_two, getString(R.string.link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(
                                getString(R.string.download_tiktok_tips_step_four, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                                getString(R.string.app_link_detected, getString(R.string.instagram)));
                        return;
                    }
                    // The step-one argument is itself a formatted string, tap_the_more_icon with
                    // the more-icon name, nested inside download_instagram_tips_step_one.
                    setHtmlText(requireContext(), R.id.tv_message_one,
                            getString(R.string.download_instagram_tips_step_one,
                                    getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon))));
                    setHtmlText(requireContext(), R.id.tv_message_two,
                            getString(R.string.tap_the_more_icon, getString(R.string.the_share_icon)));
                    setHtmlText(requireContext(), R.id.tv_message_three,
                            getString(R.string.tap_app_icon, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                    ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                            getString(R.string.app_link_detected, getString(R.string.instagram)));
                    break;
                case 2:
                    if (secondTabIndex == 0) {
                        setHtmlText(requireContext(), R.id.tv_message_one,
                                getString(R.string.download_twitter_tips_step_one, getString(R.string.the_share_icon)));
                        setHtmlText(requireContext(), R.id.tv_message_two,
                                getString(R.string.download_tiktok_tips_step_three, getString(R.string.copy_link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(
                                getString(R.string.download_tiktok_tips_step_four, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                                getString(R.string.app_link_detected, getString(R.string.x)));
                        return;
                    }
                    setHtmlText(requireContext(), R.id.tv_message_one,
                            getString(R.string.download_twitter_tips_step_one, getString(R.string.the_share_icon)));
                    setHtmlText(requireContext(), R.id.tv_message_two,
                            getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon)));
                    setHtmlText(requireContext(), R.id.tv_message_three,
                            getString(R.string.tap_app_icon, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                    ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                            getString(R.string.app_link_detected, getString(R.string.x)));
                    break;
                case 3:
                    if (secondTabIndex == 0) {
                        // Both variants of this source begin with the same "share" step. The other
                        // sources begin with a more-icon or share-icon step.
                        setHtmlText(requireContext(), R.id.tv_message_one,
                                getString(R.string.download_tiktok_tips_step_two, getString(R.string.share)));
                        setHtmlText(requireContext(), R.id.tv_message_two,
                                getString(R.string.download_tiktok_tips_step_three, getString(R.string.copy_link)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message_three)).setText(
                                getString(R.string.download_tiktok_tips_step_four, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                        ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                                getString(R.string.app_link_detected, getString(R.string.tiktok)));
                        return;
                    }
                    setHtmlText(requireContext(), R.id.tv_message_one,
                            getString(R.string.download_tiktok_tips_step_two, getString(R.string.share)));
                    setHtmlText(requireContext(), R.id.tv_message_two,
                            getString(R.string.tap_the_more_icon, getString(R.string.the_more_icon)));
                    setHtmlText(requireContext(), R.id.tv_message_three,
                            getString(R.string.tap_app_icon, getString(com.ironsource.adqualitysdk.sdk.R.string.app_name)));
                    ((AppCompatTextView) requireView().findViewById(R.id.tv_message)).setText(
                            getString(R.string.app_link_detected, getString(R.string.tiktok)));
                    break;
                // Unreachable after the appType check unless appType is negative or above 4, in
                // which case nothing is filled.
                default:
                    break;
            }
        }
    }
}
