package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.fragment.dialogfragment.DetectingDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.common.util.DataRepository;

import org.greenrobot.eventbus.EventBus;

import app.logging.Logger2;
import app.media.SourceHelper;
import app.mvp.base.Presenter;
import app.ui.click.ClickDispatcher;
import app.ui.listeners.DetectActivityCallback;
import app.ui.listeners.DetectCancelReporter;
import app.ui.listeners.DownloadSheetListener;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Detection screen started by the browser with the page "url". When the browser already fetched
 * the media it is handed over in DataRepository under "DetectActivity_result" and shown at once;
 * otherwise the page is loaded in the hidden overlay's WebView, whose MediaDetector reports the
 * result, while the detecting dialog is shown. The activity finishes when the user cancels or
 * closes the result sheet.
 */
public class DetectActivity extends VDBaseActivity<Presenter> {
    public static final Logger2 LOG7 = Logger2.forClass(DetectActivity.class);

    public DownloadBottomSheetView overlayView;
    public long detectStartTime;
    public final MediaDetectState mediaDetectState = new MediaDetectState();
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect);
        findViewById(R.id.iv_close).setOnClickListener(new ClickDispatcher(this, 2));
        overlayView = findViewById(R.id.web_browser_area);
        // The WebView works hidden behind the detecting dialog; showWebView reveals it.
        overlayView.setAlpha(0f);
        overlayView.setCanTouch(false);
        overlayView.initWithActivity(this);
        overlayView.callback = new DownloadSheetListener(this);

        url = getIntent().getStringExtra("url");
        MediaDownloadData result = DataRepository.getInstance().consumeData("DetectActivity_result");
        if (result != null) {
            showMediaDataSelect(result);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LOG7.d("No url to detect");
            finish();
            return;
        }
        int sourceType = SourceHelper.detectSourceFromUrl(url);
        detectStartTime = System.currentTimeMillis();
        mediaDetectState.update(null, true);
        AppType appType = AppType.parseFrom(SourceHelper.fromSourceCode(sourceType));
        DetectingDialogFragment.getInstance(appType != null ? appType : AppType.Other)
                .show(getSupportFragmentManager(), "DetectingDialogFragment");
        getSupportFragmentManager().setFragmentResultListener(DetectingDialogFragment.REQUEST_CANCEL, this,
                new DetectCancelReporter(this, sourceType, url));
        loadUrl(url);
    }

    public void loadUrl(String url) {
        LOG7.d("loadUrl: " + url);
        overlayView.webView.stopLoading();
        overlayView.webView.loadUrl(url);
    }

    /**
     * Debug only: makes the detecting WebView visible and touchable.
     */
    public void showWebView() {
        overlayView.setAlpha(1.0f);
        overlayView.setCanTouch(true);
    }

    /**
     * Shows the detected media for selection, once per detection: a result arriving after one
     * was shown, or after the overlay was dismissed, is dropped.
     */
    public void handleDetectResult(MediaDownloadInfo mediaDownloadInfo, int sourceType) {
        if (!mediaDetectState.detecting) {
            LOG7.d("Not detecting, drop result: " + mediaDownloadInfo.url);
            return;
        }
        mediaDetectState.update(mediaDownloadInfo, false);
        dismissDetectingDialog();
        overlayView.webView.stopLoading();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment") != null) {
            return;
        }
        ImageAndVideoDownloadSelectDialogFragment fragment = new ImageAndVideoDownloadSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("display_mode", 2);
        bundle.putBoolean("from_web_browser", true);
        bundle.putString("referrer_url", url);
        bundle.putInt("app_type", SourceHelper.fromSourceCode(sourceType));
        // The dialog reads the data from DataRepository under "mix_media_data".
        DataRepository.getInstance().produceData("mix_media_data", MediaDownloadData.fromInfo(mediaDownloadInfo));
        bundle.putString("title", mediaDownloadInfo.title);
        bundle.putBoolean("image_select_all", true);
        fragment.setArguments(bundle);
        fragment.show(fm, "ImageAndVideoDownloadSelectDialogFragment");
        fm.setFragmentResultListener("request_key_end", this, new DetectActivityCallback(this));
    }

    private void showMediaDataSelect(MediaDownloadData mediaData) {
        ImageAndVideoDownloadSelectDialogFragment fragment = new ImageAndVideoDownloadSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("display_mode", 2);
        bundle.putBoolean("from_web_browser", true);
        bundle.putString("referrer_url", TextUtils.isEmpty(mediaData.pageUrl) ? url : mediaData.pageUrl);
        // The dialog reads the data from DataRepository under "mix_media_data".
        DataRepository.getInstance().produceData("mix_media_data", mediaData);
        bundle.putString("title", mediaData.title);
        bundle.putBoolean("image_select_all", true);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "ImageAndVideoDownloadSelectDialogFragment");
        getSupportFragmentManager().setFragmentResultListener("request_key_end", this, new DetectActivityCallback(this));
    }

    private void dismissDetectingDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DetectingDialogFragment");
        if (fragment instanceof DetectingDialogFragment) {
            ((DetectingDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        if (overlayView != null) {
            overlayView.callback = null;
            EventBus.getDefault().unregister(overlayView);
            if (overlayView.webView != null) {
                overlayView.webView.destroy();
            }
            if (overlayView.webView2 != null) {
                overlayView.webView2.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * The last detected media and whether a detection is still waiting for its result.
     */
    public static final class MediaDetectState {
        public MediaDownloadInfo mediaDownloadInfo;
        public boolean detecting;

        public void update(MediaDownloadInfo mediaDownloadInfo, boolean detecting) {
            this.mediaDownloadInfo = mediaDownloadInfo;
            this.detecting = detecting;
        }
    }
}
