/*
 * Lets the user cast media to a browser on the same Wi‑Fi network. startCastGuide puts the adapter
 * in ObjectStore under "cast_guide_adapter" and launches the screen with an index and an encoded
 * cast type, which onCreate decodes before it binds the views. The bound CastGuidePresenter then
 * drives the screen through the four CastGuideView state methods. The connecting, Wi‑Fi-off and
 * VPN states hide the address, reset the cast session and stop local playback through cleanupCast.
 * showWifiConnected starts or reuses the web page service and shows its URL. Once a client is
 * connected, it reads the stored adapter back, opens the video or image casting screen and
 * finishes.
 */
package com.welvelix.cast.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import analytics.AnalyticsEvents;

import castadapter.ImageCastAdapter;

import castbase.AppLogger;
import castbase.BackgroundExecutor;
import castbase.CastAdapter;

import elletia.ElleTiaController;

import app.player2.CastPlayer;

import castserver.CastSessionManager;
import castserver.ImageSlideshow;
import castserver.ResolveAddressTask;
import castserver.WebPageService;
import castserver.WifiSsidMonitor;

import caststore.ObjectStore;

import casttype.CastTypeUtils;

import castui.AddressClickListener;
import castui.GuideClickListener;
import castui.SolutionsLinkHandler;

import castutil.CallbackClickableSpan;
import com.welvelix.thvideoplayer.utils.NetworkUtils;
import castutil.VpnCheckTask;
import castutil.VpnChecker;
import castutil.WebServiceRegistry;

import contract.CastGuideView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvelix.cast.ui.presenter.CastGuidePresenter;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.presenter.PresenterBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

import reporting.Reporter;

@PresenterBinding(CastGuidePresenter.class)
public class CastGuideActivity extends ThemedBaseActivity<Object> implements CastGuideView {
   public static final AppLogger LOG = new AppLogger("CastGuideActivity");
   public TextView addressText;
   public View addressRow;
   public TextView statusText;
   public ImageView wifiStatusIcon;
   public LottieAnimationView connectingAnimation;
   public View divider;
   public View addressContainer;
   public Handler mainHandler;
   /**
    * Holds 1, 2 or 3 after onCreate; 3 sends the media to the image casting screen and is reported
    * as "image".
    */
   public int castType;
   /**
    * Position in the adapter, passed unchanged to whichever casting screen is opened.
    */
   public int index;

   /**
    * Rejects a null context, a null or empty adapter and a closed adapter, logging each case
    * without throwing. A valid adapter is not passed in the intent but through ObjectStore, where
    * showWifiConnected looks it up by the same key.
    */
   public static void startCastGuide(Context context, CastAdapter adapter, int index, int castType) {
      StringBuilder builder = new StringBuilder();
      builder.append("startCastGuideActivity: index=");
      builder.append(index);
      builder.append(", type=");
      String typeName;
      // A cast type of 0 is logged as "null" instead of being passed to CastTypeUtils.getName.
      if (castType != 0) {
         typeName = CastTypeUtils.getName(castType);
      } else {
         typeName = "null";
      }

      builder.append(typeName);
      builder.append(", adapterCount=");
      int count;
      if (adapter != null) {
         count = adapter.getCount();
      } else {
         count = 0;
      }

      AppLogger log = LOG;
      builder.append(count);
      log.error(builder.toString(), (Throwable)null);
      // getCount is called again here, so an adapter that is non-null but empty is refused even
      // though the log above already printed its count.
      if (context != null && adapter != null && adapter.getCount() != 0) {
         if (adapter.isClosed()) {
            log.error("startCastGuideActivity: adapter closed", (Throwable)null);
         } else {
            ObjectStore.getInstance().put(adapter, "cast_guide_adapter");

            try {
               Intent intent = new Intent(context, CastGuideActivity.class);
               intent.putExtra("extra_index", index);
               // The intent carries the encoded value from CastTypeUtils.getValue, not the raw
               // type, and onCreate maps it back.
               intent.putExtra("extra_cast_type", CastTypeUtils.getValue(castType));
               // This is Intent.FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start
               // the screen.
               intent.addFlags(268435456);
               context.startActivity(intent);
            } catch (Exception e) {
               log.error("startCastGuideActivity: failed", e);
            }
         }
      } else {
         log.error("startCastGuideActivity: invalid params", (Throwable)null);
      }
   }

   /**
    * Inner class, so it can write to the enclosing activity's addressText. It is called directly
    * when the address is known, and handed to ResolveAddressTask when the address must be looked
    * up first.
    */
   public class UrlDisplayer {
      public final void showUrl(String url) {
         CastGuideActivity.LOG.info("showWifiConnected: service started at " + url);
         addressText.setText(url);
      }
   }

   @Override
   public final Context getContext() {
      return this;
   }

   @Override
   public final void showConnecting() {
      // Visibility 8 is GONE and 0 is VISIBLE: only the animation and the status text stay on
      // screen while connecting.
      this.divider.setVisibility(8);
      this.addressContainer.setVisibility(8);
      this.connectingAnimation.setVisibility(0);
      this.statusText.setTextColor(this.getResources().getColor(R.color.wifi_connecting, null));
      this.statusText.setText(R.string.connecting);
      this.wifiStatusIcon.setVisibility(8);
      // Resetting the session and stopping playback here means that no cast from an earlier
      // connection survives into the new attempt.
      CastSessionManager.Holder.INSTANCE.reset();
      this.cleanupCast();
   }

   @Override
   public final void onCreate(@Nullable Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_cast_guide);
      this.mainHandler = new Handler(Looper.getMainLooper());
      Intent intent = this.getIntent();
      this.index = intent.getIntExtra("extra_index", 0);
      int typeValue = intent.getIntExtra("extra_cast_type", 1);
      // Map the value from the intent back to its cast type, defaulting to the first type
      int[] castTypes = new int[]{1, 2, 3};
      int length = castTypes.length;
      int position = 0;
      int type;
      while (true) {
         // If typeValue equals CastTypeUtils.getValue(2), the loop stops at position 1 with type
         // 2. If no candidate matches, the loop runs off the end and type falls back to 1.
         if (position >= length) {
            type = 1;
            break;
         }

         type = castTypes[position];
         if (CastTypeUtils.getValue(type) == typeValue) {
            break;
         }

         ++position;
      }

      this.castType = type;
      TitleBar.Configure configure = ((TitleBar)this.findViewById(R.id.v_title_bar)).getConfigure();
      configure.setTitleTypeface(Typeface.DEFAULT_BOLD);
      configure.setTitle(R.string.title_web_browser_cast);
      configure.setBackIcon(R.drawable.th_ic_vector_arrow_back, new GuideClickListener(this, 0));
      configure.apply();
      this.statusText = (TextView)this.findViewById(R.id.tv_wifi_status);
      this.addressText = (TextView)this.findViewById(R.id.tv_address);
      this.wifiStatusIcon = (ImageView)this.findViewById(R.id.iv_wifi_status);
      this.connectingAnimation = (LottieAnimationView)this.findViewById(R.id.lav_wifi_connecting);
      this.divider = this.findViewById(R.id.view_divider);
      this.addressContainer = this.findViewById(R.id.cl_address_container);
      this.addressRow = this.findViewById(R.id.rl_address);
      TextView descText = (TextView)this.findViewById(R.id.tv_desc_1);
      TextView solutionsText = (TextView)this.findViewById(R.id.tv_solutions);
      VpnChecker.applyText(descText, this.getString(R.string.desc_cast_guide_1));
      String solutionsTitle = this.getString(R.string.title_cast_solutions);
      int linkColor = this.getColor(R.color.text_common_color_second);
      SolutionsLinkHandler linkHandler = new SolutionsLinkHandler(this);
      SpannableString solutionsSpan = new SpannableString(solutionsTitle);
      // The span covers the whole title. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
      solutionsSpan.setSpan(new CallbackClickableSpan(linkHandler, solutionsSpan, linkColor), 0, solutionsTitle.length(), 18);
      solutionsText.setMovementMethod(LinkMovementMethod.getInstance());
      solutionsText.setText(solutionsSpan);
      // A transparent highlight stops the whole title from flashing when the span is tapped.
      solutionsText.setHighlightColor(this.getColor(R.color.transparent));
      this.addressRow.setOnClickListener(new AddressClickListener(this));
      WifiSsidMonitor.get(this).enabled = false;
   }

   @Override
   public final void onDestroy() {
      // Drops anything still queued on mainHandler, so no posted work runs against a destroyed
      // activity.
      this.mainHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   @Override
   public final void showWifiOff() {
      this.connectingAnimation.setVisibility(8);
      this.divider.setVisibility(8);
      this.addressContainer.setVisibility(8);
      this.wifiStatusIcon.setVisibility(0);
      this.statusText.setTextColor(this.getResources().getColor(R.color.download_fail_red, null));
      this.statusText.setText(R.string.wifi_is_off);
      this.wifiStatusIcon.setImageResource(R.drawable.ic_vector_wifi_error);
      CastSessionManager.Holder.INSTANCE.reset();
      this.cleanupCast();
   }

   @Override
   public final void showVpnOff() {
      this.connectingAnimation.setVisibility(8);
      this.divider.setVisibility(8);
      this.addressContainer.setVisibility(8);
      this.wifiStatusIcon.setVisibility(0);
      this.statusText.setTextColor(this.getResources().getColor(R.color.download_fail_red, null));
      this.statusText.setText(R.string.turn_off_vpn);
      this.wifiStatusIcon.setImageResource(R.drawable.ic_vector_wifi_error);
      CastSessionManager.Holder.INSTANCE.reset();
      this.cleanupCast();
   }

   @Override
   public final void showWifiConnected() {
      this.connectingAnimation.setVisibility(8);
      this.wifiStatusIcon.setVisibility(0);
      this.statusText.setText(R.string.wifi_connected);
      this.statusText.setTextColor(this.getResources().getColor(R.color.wifi_connecting, null));
      this.wifiStatusIcon.setImageResource(R.drawable.ic_vector_wifi_on);
      CastGuideActivity.UrlDisplayer displayer = new CastGuideActivity.UrlDisplayer();
      AppLogger serviceLog = ImageSlideshow.logger;
      boolean running = WebServiceRegistry.isRunning();

      // Reuse the running web page service, or start a new one
      startService: {
         if (running) {
            serviceLog.info("WebPage service is already running");
            WebPageService current = WebServiceRegistry.getInstance().service;
            // The registry may report running while holding no service; control then falls through
            // and starts a fresh one.
            if (current != null) {
               displayer.showUrl("http://" + NetworkUtils.getLocalIpAddress(this) + ":" + current.getPort());
               break startService;
            }
         }

         WebPageService service = new WebPageService(this);
         service.callback = this;

         try {
            service.start();
            serviceLog.info("WebPage service started successfully on port: " + service.getPort());
         } catch (Exception e) {
            serviceLog.error("Failed to start WebPage service", e);
            LOG.error("showWifiConnected: service start failed", e);
            String message = e.getMessage();
            Toast.makeText(this, message, 0).show();
            break startService;
         }

         // The service is registered only after start succeeds, so later calls take the reuse
         // branch above.
         WebServiceRegistry.setService(service);
         String ip = NetworkUtils.getLocalIpAddress(this);
         // With no local IP available yet, the URL is built off the main thread by
         // ResolveAddressTask, which gets the displayer to show it.
         if (!TextUtils.isEmpty(ip)) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("http://");
            urlBuilder.append(ip);
            urlBuilder.append(":");
            urlBuilder.append(service.getPort());
            String url = urlBuilder.toString();
            serviceLog.info("WebPage service started successfully at: " + url);
            displayer.showUrl(url);
         } else {
            BackgroundExecutor.EXECUTOR.execute(new ResolveAddressTask(this, service, displayer, 0));
         }
      }

      this.divider.setVisibility(0);
      this.addressContainer.setVisibility(0);
      WebPageService activeService = WebServiceRegistry.getInstance().service;
      int clientCount;
      // With no registered service, or one that is no longer running, the count is 0 and the
      // screen stays put.
      if (activeService != null && WebServiceRegistry.isRunning()) {
         clientCount = activeService.clients.size();
      } else {
         clientCount = 0;
      }

      // With at least one client, local playback is stopped and the player released before control
      // passes to the casting screen. With no client, only the session is reset.
      if (clientCount > 0) {
         ElleTiaController controller = ElleTiaController.getInstance();
         controller.stopPlayback();
         controller.attach(this, null);
         CastPlayer player = controller.player;
         if (player != null) {
            player.release();
         }

         CastAdapter adapter = (CastAdapter)ObjectStore.getInstance().get("cast_guide_adapter");
         String source;
         if (this.castType == 3) {
            source = "image";
         } else {
            source = "video";
         }

         AnalyticsEvents.send("source", source, Reporter.getInstance(), "browser_cast_success");
         if (adapter != null && !adapter.isClosed()) {
            // An ImageCastAdapter always opens the image screen whatever castType says. Other
            // adapters choose by type, so type 3 gives the image screen and types 1 and 2 the web
            // video screen.
            if (!(adapter instanceof ImageCastAdapter)) {
               int type = this.castType;
               if (type != 3) {
                  CastWebVideoActivity.startCasting(this, adapter, this.index, type);
               } else {
                  CastImageActivity.startCastingImageActivity(this, adapter, this.index, false);
               }
            } else {
               CastImageActivity.startCastingImageActivity(this, adapter, this.index, false);
            }
         } else {
            LOG.error("showWifiConnected: adapter unavailable", (Throwable)null);
         }

         // The guide closes once a client is connected even when the adapter was missing or
         // closed, in which case nothing is opened.
         this.finish();
      } else {
         CastSessionManager.Holder.INSTANCE.reset();
      }
   }

   /**
    * Runs VpnCheckTask on the background executor, then stops the controller's playback, attaches
    * it to this activity with a null second argument, and releases any player it still holds.
    * showWifiConnected repeats the same controller steps inline before it hands off to a casting
    * screen.
    */
   public final void cleanupCast() {
      BackgroundExecutor.EXECUTOR.execute(new VpnCheckTask());
      ElleTiaController controller = ElleTiaController.getInstance();
      controller.stopPlayback();
      controller.attach(this, null);
      CastPlayer player = controller.player;
      if (player != null) {
         player.release();
      }
   }
}
