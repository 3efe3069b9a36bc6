/*
 * Waits for an interstitial ad flow to end, then starts the download-from-app tips activity from
 * the sheet fragment. appType goes through SourceHelper.fromSourceCode and is passed as the
 * app_type extra.
 */
package app.ui2;

import android.content.Intent;

import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;

import app.media.SourceHelper;
import com.velvotra.director.InterstitialAdController;

public final class DownloadFromAppTipsCallback implements InterstitialAdController.Callback {

    public final DownloadSheetFragment fragment;
    public final int appType;

    public DownloadFromAppTipsCallback(DownloadSheetFragment downloadSheetFragment, int appType) {
        this.fragment = downloadSheetFragment;
        this.appType = appType;
    }

    @Override
    public final void onFlowFinished() {
        DownloadSheetFragment fragment = this.fragment;
        Intent intent = new Intent(fragment.getContext(), DownloadFromAppTipsActivity.class);
        intent.putExtra("app_type", SourceHelper.fromSourceCode(this.appType));
        fragment.startActivity(intent);
    }
}
