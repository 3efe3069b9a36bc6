/*
 * Shows the cast help screen: a themed title bar with a back button, three expandable sections
 * whose subtitle text holds three clickable question links, and a support-email line with the
 * address highlighted. onCreate builds everything after inflating the layout. openUrl launches any
 * handler for a URL and, only on success, marks the next back-to-front app-open ad to be skipped.
 */
package com.welvelix.thvideoplayer.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.cast.CastHelpLinkSpan;
import app.cast.Preconditions;
import app.logging.Logger2;
import app.iptv.ui.EmptyClickListener;
import app.iptv.ui.HelpLinkClickListener;
import app.mvp.base.Presenter;
import app.ui.listeners.DialogActionClickListener;
import app.ui2.MultiActionClickListener;
import ads2.AdsManager;
import feedback.ui.listeners.SubmitOrCloseClickListener;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.view.CastHelpExpandView;

import oneplayer.local.web.video.player.downloader.vault.R;

public class CastHelpActivity extends BaseCastActivity<Presenter>
{
    /**
     * One static logger is shared by all instances and used only when no app can open a URL.
     */
    public static final Logger2 logger = new Logger2("CastHelpActivity");
    public CastHelpExpandView chevron1, chevron2 , chevron3;
    public TextView emailView;

    /**
     * Opens url in any app that handles ACTION_VIEW. If none exists, the error is logged and not
     * rethrown. Elapsed time is recorded only after a successful launch.
     */
    public final void openUrl(String url){
        // Uri.parse does not validate the URL; a string nothing can handle ends in the catch
        // below.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            startActivity(intent);
            // This is reached only when startActivity did not throw, so the ad skip is set once
            // per successful launch.
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
        } catch (ActivityNotFoundException unused) {
            Logger2 logger2 = logger;
            logger2.error("无法打开网页: " + url, unused);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle){
        super.onCreate(bundle);
        // The layout must be inflated first, because every findViewById below depends on it.
        setContentView(R.layout.activity_cast_help);
        TitleBar titleBar = (TitleBar) findViewById(R.id.v_title_bar);
        int textColor = getColor(R.color.th_video_player_text_common_color_first);
        int backgroundColor = getColor(R.color.th_video_player_bg_color);
        // The configure calls only collect settings, and nothing shows until apply() runs at the
        // end.
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setBackgroundColor(backgroundColor);
        configure.setTitleTextColor(textColor);
        configure.setSubTitleTextColor(textColor);
        configure.setTitleButtonColorResId(R.color.th_video_player_text_common_color_first);
        configure.setTitleTypeface(TitleBar.TitleMode.View , Typeface.DEFAULT_BOLD);
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back , new SubmitOrCloseClickListener(this , 1));
        configure.setElevation(0.0F);
        configure.apply();
        chevron1 = findViewById(R.id.chev_1);
        chevron2 = findViewById(R.id.chev_2);
        chevron3 = findViewById(R.id.chev_3);
        emailView = findViewById(com.ironsource.adqualitysdk.sdk.R.id.email);
        // The three question strings are used twice: as the link text and as the argument each
        // listener is built with.
        final String chromecastQa = getString(R.string.chromecast_qa);
        final String firecastQa = getString(R.string.firecast_qa);
        final String rokucastQa = getString(R.string.rokucast_qa);
        // Each section gets its own listener instances, in the same order as the three link
        // strings passed with them.
        final HelpLinkClickListener listener = new HelpLinkClickListener(this, chromecastQa);
        final HelpLinkClickListener listener2 = new HelpLinkClickListener(this, firecastQa);
        final HelpLinkClickListener listener3 = new HelpLinkClickListener(this, rokucastQa);
        // setClickableText receives the section's subtitle view, its text resource, the three link
        // strings, the link colour and one listener per link, all in matching order.
        Preconditions.setClickableText(this , chevron1.getSubtitle() , R.string.desc_playback_help_1 , chromecastQa , firecastQa , rokucastQa , getColor(R.color.browser_selected_color),listener , listener2 , listener3);
        final HelpLinkClickListener listener4 = new HelpLinkClickListener(this, chromecastQa);
        final HelpLinkClickListener listener5 = new HelpLinkClickListener(this, firecastQa);
        // In the second section only the third link is handled by MultiActionClickListener instead
        // of HelpLinkClickListener.
        final MultiActionClickListener clickListener = new MultiActionClickListener(1 , this, rokucastQa);
        Preconditions.setClickableText(this, chevron2.getSubtitle(), R.string.desc_playback_help_3, chromecastQa, firecastQa, rokucastQa, getColor(R.color.browser_selected_color), listener4, listener5, clickListener);
        final HelpLinkClickListener listener6 = new HelpLinkClickListener(this, chromecastQa);
        final HelpLinkClickListener listener7 = new HelpLinkClickListener(this, firecastQa);
        final HelpLinkClickListener listener8 = new HelpLinkClickListener(this, rokucastQa);
        Preconditions.setClickableText(this, chevron3.getSubtitle(), R.string.desc_playback_help_4, chromecastQa, firecastQa, rokucastQa, getColor(R.color.browser_selected_color), listener6, listener7, listener8);
        // 设置邮箱
        String supportMail = getString(R.string.one_player_email);
        // If the primary support address resource is empty, the email_qa string is shown instead.
        if (TextUtils.isEmpty(supportMail)) {
            supportMail = getString(R.string.email_qa);
        }
        final int color = getColor(R.color.browser_selected_color);
        EmptyClickListener emailClickListener = new EmptyClickListener();
        String string = getString(R.string.cast_help_email, supportMail);
        final int indexOf = string.indexOf(supportMail);
        final int length = supportMail.length() + indexOf;
        final SpannableString alt = new SpannableString((CharSequence) string);
        alt.setSpan(new CastHelpLinkSpan(emailClickListener, color), indexOf, length, 18);
        // Without LinkMovementMethod the clickable span inside the TextView never receives
        // touches.
        emailView.setMovementMethod(LinkMovementMethod.getInstance());
        emailView.setText((CharSequence) alt);
        // A transparent highlight keeps a touched link from showing a background flash.
        emailView.setHighlightColor(getColor(R.color.transparent));
        // Taps on the email view are also handled by DialogActionClickListener, built with this
        // activity and 2.
        emailView.setOnClickListener(new DialogActionClickListener(this, 2));
    }
}
