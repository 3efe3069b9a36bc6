/*
 * Builds a bottom dialog body from an inflated layout that holds an optional guide view above an
 * HTML message and a confirm button. Callers inflate a guide layout with inflateGuideView, pass it
 * to showGuide with the message, and register the button action with setOnPrimaryButtonClicked.
 * showGuide can be called again to replace the content.
 */
package com.welvelix.common.permissionguide.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.logging.Logger2;
import com.welvelix.common.AppContext;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Bottom dialog view that shows an optional guide view, a message and a "got it" button.
 */
public class CommonGuideBottomDialogView extends FrameLayout {

    public final static Logger2 LOG = new Logger2("CommonGuideBottomDialogView");

    /**
     * Holds at most one guide view at a time, because showGuide clears it before adding.
     */
    public final ViewGroup containerLayout;
    public final TextView messageTextView;
    public final Button gotItButton;

    public CommonGuideBottomDialogView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs, 0);

        // Attaches the inflated layout as this view's children, so the findViewById calls below
        // resolve inside it; the final fields depend on this order.
        LayoutInflater.from(context).inflate(R.layout.view_common_guide_bottom_dialog, this);
        containerLayout = this.findViewById(R.id.fl_container);
        messageTextView = this.findViewById(R.id.tv_message);
        gotItButton = this.findViewById(R.id.btn_got_it);
    }

    /**
     * Fills in the app icon and name only when the guide layout has views with those ids. Layouts
     * without them are left unchanged. Icon and name are read from the application context.
     */
    private void setAppInfoForGuideViewIfNeeded(View guideView) {
        final Context appContext = AppContext.get();

        ImageView appIconImageView = guideView.findViewById(R.id.iv_app_icon);
        if (appIconImageView != null) {
            appIconImageView.setImageDrawable(appContext.getDrawable(R.mipmap.ic_launcher));
        }

        TextView appNameTextView = guideView.findViewById(R.id.tv_app_name);
        if (appNameTextView != null) {
            appNameTextView.setText(appContext.getString(R.string.app_name));
        }
    }


    public void setOnPrimaryButtonClicked(Runnable onClicked) {
        // Each call replaces the previous listener, so only the last runnable runs on a click.
        gotItButton.setOnClickListener(v -> onClicked.run());
    }


    public final void showGuide(@Nullable final View guideView, final String message) {

        // Clearing first keeps repeated calls from stacking guide views. Passing a view that
        // already has another parent makes addView throw.
        containerLayout.removeAllViews();

        if (guideView == null) {
            containerLayout.setVisibility(View.GONE);
        } else {
            setAppInfoForGuideViewIfNeeded(guideView);

            containerLayout.addView(guideView);
            containerLayout.setVisibility(View.VISIBLE);
        }

        // The message is parsed as HTML, so tags such as <b> render as styling and literal angle
        // brackets must be escaped.
        messageTextView.setText(Html.fromHtml(message));
        gotItButton.setText(R.string.got_it);
    }


    public final String getStringWithArgs(int stringRes, @Nullable Object... args) {
        return getContext().getString(stringRes, args);
    }

    @Nullable
    public final View inflateGuideView(final int guideViewLayout) {
        // -1 means "no guide layout" and gives a null view, which showGuide turns into a hidden
        // container.
        if (guideViewLayout == -1) {
            return null;
        }

        try {
            // The layout is inflated without a parent, so layout_ attributes on its root are not
            // applied. Any inflation failure is logged and returns null instead of crashing.
            return LayoutInflater.from(this.getContext()).inflate(guideViewLayout, null);
        } catch (Exception e) {
            final String err = "Fail to inflate guideViewLayout: " + e;
            LOG.error(err, null);
            return null;
        }
    }
}
