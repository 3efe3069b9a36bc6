/*
 * Exit confirmation sheet that reminds the user of downloads or an open web page and carries a
 * native ad. onCreateView reads the mode, task count and previous page data from the arguments. It
 * then binds the views, attaches the button listeners, starts the ad load and fills the title,
 * icon and positive text for the mode. Every ad reload destroys the previous loader first, and
 * onDestroy destroys the last one.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.main.model.BrowserUrlData;

import ads2.AdsManager;
import app.mvp.base.Presenter;
import app.util2.AppUtils;
import app.ui.sheet.BaseDialogFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

public class ExitAppConfirmDialog extends BaseDialogFragment<Presenter> {

  /**
   * Values of the exitAppMode argument; a missing argument falls back to downloaded, and any other
   * value leaves the layout's own texts because the switch has no default.
   */
  private static final int EXIT_APP_MODE_DOWNLOADED = 1;
  private static final int EXIT_APP_MODE_DOWNLOADING = 2;
  private static final int EXIT_APP_MODE_WEB = 3;

  public AppCompatImageView titleImage;
  public LinearLayout linkLayout;
  public AppCompatImageView linkIcon;
  public AppCompatTextView linkText;
  public AppCompatTextView titleText;
  public AppCompatButton negativeButton;
  public AppCompatButton positiveButton;
  public ViewGroup adContainer;
  public AdsManager.NativeAdPresenter nativeAdLoader;

  public int exitMode = EXIT_APP_MODE_DOWNLOADED;
  public int taskCount = 0;
  public BrowserUrlData browserUrlData;
  public String pageUrl;

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = View.inflate(getContext(), R.layout.fragment_exit_app_confirm_ex, null);

    if (getArguments() != null) {
      exitMode = getArguments().getInt("exitAppMode", EXIT_APP_MODE_DOWNLOADED);
      taskCount = getArguments().getInt("taskCount", 0);
      browserUrlData = getArguments().getParcelable("preBrowserUrlData");
    }

    // pageUrl stays null without browser data, so in web mode the link text and icon keep their
    // layout state.
    if (browserUrlData != null) {
      pageUrl = browserUrlData.url;
    }

    titleImage = view.findViewById(R.id.title_img);
    linkLayout = view.findViewById(R.id.link_ll);
    linkIcon = view.findViewById(R.id.link_icon_img);
    linkText = view.findViewById(R.id.link_tv);
    titleText = view.findViewById(R.id.title_tv);
    negativeButton = view.findViewById(R.id.btn_negative);
    positiveButton = view.findViewById(R.id.btn_positive);
    adContainer = view.findViewById(R.id.ll_ads);

    negativeButton.setOnClickListener(new ExitConfirmCancelListener(this));
    positiveButton.setOnClickListener(new ExitConfirmPositiveListener(this));

    // Must come after adContainer is bound above, since loadNativeAd clears and fills it.
    loadNativeAd();

    switch (exitMode) {
      case EXIT_APP_MODE_DOWNLOADING:
        linkLayout.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        // taskCount both selects the plural form and fills the format, e.g. 1 gives the singular
        // string with 1 in it and 3 the plural with 3.
        titleText.setText(getResources().getQuantityString(R.plurals.exit_dialog_has_downloading_not_watch, taskCount, taskCount));
        positiveButton.setText(getString(R.string.check));
        titleImage.setImageResource(R.drawable.ic_vector_icon_download_fail);
        break;
      case EXIT_APP_MODE_DOWNLOADED:
        linkLayout.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getQuantityString(R.plurals.exit_dialog_has_downloaded_not_watch, taskCount, taskCount));
        titleImage.setImageResource(R.drawable.ic_vector_icon_download_finish);
        positiveButton.setText(getString(R.string.check));
        break;
      case EXIT_APP_MODE_WEB:
        linkLayout.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(pageUrl)) {
          linkText.setText(pageUrl);
          // Glide is given the whole BrowserUrlData object as its model, not the URL string; the
          // default web icon shows until the load completes.
          Glide.with(this)
              .load(browserUrlData)
              .placeholder(R.drawable.ic_vector_default_web_icon)
              .priority(Priority.NORMAL)
              .into(linkIcon);
        }

        titleText.setText(getString(R.string.exit_dialog_has_url_not_watch));
        positiveButton.setText(getString(R.string.visit));
        break;
    }

    return view;
  }

  @Override
  public void onDestroy() {
    if (nativeAdLoader != null) {
      nativeAdLoader.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume looks up the bottom sheet container by its design id and makes its background
    // transparent.
    Dialog dialog = getDialog();
    if (dialog != null && dialog.getWindow() != null) {
      View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
      bottomSheet.setBackgroundResource(R.color.transparent);
    }
  }

  public void loadNativeAd() {
    if (nativeAdLoader != null) {
      //如果已经有了,需要先把之前的销毁
      nativeAdLoader.destroy();
    }

    // Removes the previous ad or placeholder so repeated calls do not stack views.
    adContainer.removeAllViews();
    // A smallest width above 700 dp, e.g. 800, selects the native_5 placeholder, while 600 or 360
    // selects native_1; the same flag is passed to the load listener.
    boolean showFacebookAds = AppUtils.getSmallestScreenWidthDp(requireContext()) > 700.0f;
    // add a placeholder sized for the screen until the native ad is shown
    if (showFacebookAds) {
      adContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    } else {
      adContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_1_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    // The returned presenter is kept so the next call or onDestroy can destroy it.
    nativeAdLoader = AdsManager.getInstance().loadNativeAd(new ExitConfirmAdLoadListener(this, showFacebookAds));
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-evaluates the smallest screen width and replaces the current ad and placeholder.
    loadNativeAd();
  }
}
