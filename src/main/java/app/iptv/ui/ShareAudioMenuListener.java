package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.logging.Logger2;
import app.util2.AppUtils;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import java.io.File;

public final class ShareAudioMenuListener implements TitleBar.TitleButtonClickListener {
    public final ThAudioPlayActivity activity;

    public ShareAudioMenuListener(ThAudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo item, int buttonIndex) {
        Logger2 log = ThAudioPlayActivity.LOG;
        Uri uriFromFile;
        UriData uriData = this.activity.getCurrentUriData();
        try {
            if (uriData == null || uriData.uri == null) {
                uriFromFile = null;
            } else {
                uriFromFile = uriData.uri;
                // Only file-scheme Uris are converted; Uris with any other scheme are shared as
                // they are.
                if ("file".equalsIgnoreCase(uriFromFile.getScheme())) {
                    String scheme = uriFromFile.getScheme();
                    String path = uriFromFile.getPath();
                    File file;
                    // A file Uri with a null or empty path leaves file null, which makes the share
                    // stop at the null check below.
                    if ("file".equalsIgnoreCase(scheme) && path != null && path.length() != 0) {
                        file = new File(path);
                    } else {
                        file = null;
                    }
                    uriFromFile = file == null ? null : AppUtils.createFileUri(this.activity, file, true);
                }
            }
        } catch (IllegalArgumentException error) {
            ThAudioPlayActivity.LOG.error(null, error);
            return;
        }
        if (uriFromFile == null) {
            return;
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("audio/*");
        shareIntent.putExtra("android.intent.extra.STREAM", uriFromFile);
        // The read grant is set on both the inner intent and the chooser, so the app that is
        // picked can open the stream.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.activity.startActivity(chooserIntent);
    }
}
