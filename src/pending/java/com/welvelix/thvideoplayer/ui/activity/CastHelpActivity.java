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
import linktext.LinkTextHelper;
import app.logging.Logger2;
import casthelp.EmailClickListener;
import casthelp.Help1FirecastClickListener;
import casthelp.Help1RokuClickListener;
import casthelp.Help3ChromecastClickListener;
import casthelp.Help3FirecastClickListener;
import casthelp.Help4ChromecastClickListener;
import casthelp.Help4FirecastClickListener;
import casthelp.Help4RokuClickListener;
import app.iptv.ui.HelpLinkClickListener;
import app.mvp.base.Presenter;
import config.PlayerConfig;
import app.ui.listeners.DialogActionClickListener;
import app.ui2.MultiActionClickListener;
import ads2.AdsManager;
import feedback.ui.listeners.SubmitOrCloseClickListener;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.view.CastHelpExpandView;

import oneplayer.local.web.video.player.downloader.vault.R;

public class CastHelpActivity extends BaseCastActivity<Presenter>
{
    public static final Logger2 logger = new Logger2("CastHelpActivity");
    public CastHelpExpandView chevron1, chevron2 , chevron3;
    public TextView emailView;

    /**
     * Opens str in any app that handles ACTION_VIEW. If none exists, the error is logged and not
     * rethrown. Elapsed time is recorded only after a successful launch.
     */
    public final void openUrl(String str){
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        try {
            startActivity(intent);
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
        } catch (ActivityNotFoundException unused) {
            Logger2 logger2 = logger;
            logger2.error("无法打开网页: " + str, unused);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle){
        super.onCreate(bundle);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_cast_help);
        TitleBar titleBar = (TitleBar) findViewById(R.id.v_title_bar);
        int textColor = getColor(R.color.th_video_player_text_common_color_first);
        int backgroundColor = getColor(R.color.th_video_player_bg_color);
        TitleBar.Configure configure = titleBar.getConfigure();
        titleBar.titleBackgroundColor = backgroundColor;
        titleBar.titleTextColor = textColor;
        titleBar.subtitleTextColor = textColor;
        configure.setButtonColorRes(R.color.th_video_player_text_common_color_first);
        configure.setTitleTypeface(TitleBar.TitleMode.View , Typeface.DEFAULT_BOLD);
        configure.setLeftButton(R.drawable.th_ic_vector_arrow_back , new SubmitOrCloseClickListener(this , 1));
        titleBar.titleElevation = 0.0F;
        configure.apply();
        chevron1 = findViewById(R.id.chev_1);
        chevron2 = findViewById(R.id.chev_2);
        chevron3 = findViewById(R.id.chev_3);
        emailView = findViewById(com.ironsource.adqualitysdk.sdk.R.id.email);
        // Each of the three subtitles gets these same three strings as link texts. Each link has
        // its own listener, passed in chromecast, firecast, rokucast order.
        final String chromecastQa = getString(R.string.chromecast_qa);
        final String firecastQa = getString(R.string.firecast_qa);
        final String rokucastQa = getString(R.string.rokucast_qa);
        final HelpLinkClickListener listener = new HelpLinkClickListener(this, chromecastQa);
        final Help1FirecastClickListener listener2 = new Help1FirecastClickListener(this, firecastQa);
        final Help1RokuClickListener listener3 = new Help1RokuClickListener(this, rokucastQa);
        LinkTextHelper.setClickableText(this , chevron1.getSubtitle() , R.string.desc_playback_help_1 , chromecastQa , firecastQa , rokucastQa , getColor(R.color.browser_selected_color),(HelpLinkClickListener) listener , listener2 , listener3);
        final Help3ChromecastClickListener listener4 = new Help3ChromecastClickListener(this, chromecastQa);
        final Help3FirecastClickListener listener5 = new Help3FirecastClickListener(this, firecastQa);
        final MultiActionClickListener clickListener = new MultiActionClickListener(1 , this, rokucastQa);
        LinkTextHelper.setClickableText(this, chevron2.getSubtitle(), R.string.desc_playback_help_3, chromecastQa, firecastQa, rokucastQa, getColor(R.color.browser_selected_color), (Help3ChromecastClickListener) listener4, listener5, clickListener);
        final Help4ChromecastClickListener listener6 = new Help4ChromecastClickListener(this, chromecastQa);
        final Help4FirecastClickListener listener7 = new Help4FirecastClickListener(this, firecastQa);
        final Help4RokuClickListener listener8 = new Help4RokuClickListener(this, rokucastQa);
        LinkTextHelper.setClickableText(this, chevron3.getSubtitle(), R.string.desc_playback_help_4, chromecastQa, firecastQa, rokucastQa, getColor(R.color.browser_selected_color), (Help4ChromecastClickListener) listener6, listener7, listener8);
        // 设置邮箱
        String supportMail = PlayerConfig.instance.host.app.context.getString(R.string.one_player_email);
        // Falls back to email_qa when the configured address is null or empty.
        if (TextUtils.isEmpty(supportMail)) {
            supportMail = getString(R.string.email_qa);
        }
        final int color = getColor(R.color.browser_selected_color);
        EmailClickListener emailClickListener = new EmailClickListener();
        String string = getString(R.string.cast_help_email, supportMail);
        final int indexOf = string.indexOf(supportMail);
        final int length = supportMail.length() + indexOf;
        final SpannableString alt = new SpannableString((CharSequence) string);
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        alt.setSpan(new CastHelpLinkSpan(emailClickListener, color), indexOf, length, 18);
        // Without LinkMovementMethod, taps on the text never reach the span's click handler.
        emailView.setMovementMethod(LinkMovementMethod.getInstance());
        emailView.setText((CharSequence) alt);
        // A transparent highlight hides the default tint shown while the link is pressed.
        emailView.setHighlightColor(getColor(R.color.transparent));
        emailView.setOnClickListener(new DialogActionClickListener(this, 2));
    }
}
