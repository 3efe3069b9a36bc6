/*
 * Shows a help screen with three expandable sections and a support e-mail line. Each section's
 * subtitle is filled by VpnChecker.setLinkedText from its own string resource, with the same three
 * help URLs, and every link opens its URL through openUrl. The e-mail address is taken from the
 * app configuration, or from a local string when that is empty. Only the address inside the
 * formatted message is made clickable, and the whole text view also has its own click listener.
 */
package com.welvelix.cast.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.annotation.Nullable;

import appconfig.AppConfig;

import appresources.ContextResourceSource;

import castbase.AppLogger;

import castui.EmailClickListener;
import castui.EmailLinkHandler;
import castui.HelpBackClickListener;

import castutil.ColorClickableSpan;
import castutil.VpnChecker;

import com.welvelix.thvideoplayer.ui.view.CastHelpExpandView;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.mvp.base.Presenter;

import oneplayer.local.web.video.player.downloader.vault.R;

import analytics.EventTracker;

public class CastHelpActivity extends ThemedBaseActivity<Presenter> {
   public static final AppLogger LOG = new AppLogger("CastHelpActivity");
   public CastHelpExpandView helpExpand1;
   public CastHelpExpandView helpExpand2;
   public CastHelpExpandView helpExpand3;
   public TextView emailText;

   /**
    * Opens the URL with an ACTION_VIEW intent. The tracker event fires only after startActivity
    * returns, and if no app can handle the intent the ActivityNotFoundException is logged and the
    * screen stays as it is.
    */
   public final void openUrl(String url) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

      try {
         this.startActivity(intent);
         EventTracker.getInstance().onHelpLinkOpened();
      } catch (ActivityNotFoundException e) {
         String message = "\u65e0\u6cd5\u6253\u5f00\u7f51\u9875: " + url;
         LOG.error(message, e);
      }
   }

   @Override
   public final void onCreate(@Nullable Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_cast_help);
      TitleBar.Configure configure = ((TitleBar)this.findViewById(R.id.v_title_bar)).getConfigure();
      configure.setTitle(R.string.help);
      configure.setTitleTypeface(Typeface.DEFAULT_BOLD);
      configure.setBackIcon(R.drawable.th_ic_vector_arrow_back, new HelpBackClickListener(this));
      // Set before apply so that the title bar is drawn with no elevation.
      configure.titleBar.titleElevation = 0.0F;
      configure.apply();
      this.helpExpand1 = (CastHelpExpandView)this.findViewById(R.id.chev_1);
      this.helpExpand2 = (CastHelpExpandView)this.findViewById(R.id.chev_2);
      this.helpExpand3 = (CastHelpExpandView)this.findViewById(R.id.chev_3);
      this.emailText = (TextView)this.findViewById(com.ironsource.adqualitysdk.sdk.R.id.email);
      // Declared final so that the anonymous click listeners below can capture them.
      final String chromecastUrl = this.getString(R.string.chromecast_qa);
      final String firecastUrl = this.getString(R.string.firecast_qa);
      final String rokucastUrl = this.getString(R.string.rokucast_qa);
      int linkColor = this.getColor(R.color.browser_selected_color);
      OnClickListener chromecastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(chromecastUrl);
         }
      };
      OnClickListener firecastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(firecastUrl);
         }
      };
      OnClickListener rokucastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(rokucastUrl);
         }
      };
      // Each section gets its own set of three listeners and a link colour read again from
      // resources; only the subtitle view and the description string change between the three
      // calls.
      VpnChecker.setLinkedText(this, this.helpExpand1.getSubtitle(), R.string.desc_playback_help_1, chromecastUrl, firecastUrl, rokucastUrl, linkColor, chromecastListener, firecastListener, rokucastListener);
      linkColor = this.getColor(R.color.browser_selected_color);
      chromecastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(chromecastUrl);
         }
      };
      firecastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(firecastUrl);
         }
      };
      rokucastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(rokucastUrl);
         }
      };
      VpnChecker.setLinkedText(this, this.helpExpand2.getSubtitle(), R.string.desc_playback_help_3, chromecastUrl, firecastUrl, rokucastUrl, linkColor, chromecastListener, firecastListener, rokucastListener);
      linkColor = this.getColor(R.color.browser_selected_color);
      chromecastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(chromecastUrl);
         }
      };
      firecastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(firecastUrl);
         }
      };
      rokucastListener = new OnClickListener() {
         public void onClick(View view) {
            CastHelpActivity.this.openUrl(rokucastUrl);
         }
      };
      VpnChecker.setLinkedText(this, this.helpExpand3.getSubtitle(), R.string.desc_playback_help_4, chromecastUrl, firecastUrl, rokucastUrl, linkColor, chromecastListener, firecastListener, rokucastListener);
      // Prefer the configured support address, falling back to the default one
      String email = ((ContextResourceSource)AppConfig.INSTANCE.settings.source).context.getString(R.string.one_player_email);
      if (TextUtils.isEmpty(email)) {
         email = this.getString(R.string.email_qa);
      }

      TextView emailView = this.emailText;
      int emailColor = this.getColor(R.color.browser_selected_color);
      EmailLinkHandler emailHandler = new EmailLinkHandler();
      String emailMessage = this.getString(R.string.cast_help_email, email);
      int start = emailMessage.indexOf(email);
      int end = email.length() + start;
      SpannableString emailSpan = new SpannableString(emailMessage);
      emailSpan.setSpan(new ColorClickableSpan(emailHandler, emailColor), start, end, 18);
      emailView.setMovementMethod(LinkMovementMethod.getInstance());
      emailView.setText(emailSpan);
      emailView.setHighlightColor(this.getColor(R.color.transparent));
      // This listener is in addition to the span's own handler, so taps outside the highlighted
      // address also trigger an action.
      this.emailText.setOnClickListener(new EmailClickListener(this, 0));
   }
}
