package com.selsarel.main.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.logging.Logger2;
import app.util2.FormatUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Entry for links from other apps: a shared text (SEND text/plain) or an opened web link (VIEW
 * http/https, when the app is the default browser). The link opens in a new browser tab of
 * MainActivity, which reads "from" ("from_share" or "from_open_link") and "url". Shows no UI of its
 * own, and app-open ads skip it.
 */
public class DetectByShareActivity extends AppCompatActivity {
    public static final Logger2 LOG = Logger2.of(DetectByShareActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String from = null;
        String url = null;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                url = FormatUtils.extractUrl(text);
            }
            from = "from_share";
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null && ("http".equalsIgnoreCase(data.getScheme()) || "https".equalsIgnoreCase(data.getScheme()))) {
                url = data.toString();
            }
            from = "from_open_link";
        }
        LOG.debug("handleIntent, from: " + from + ", url: " + url);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.link_not_detected, getString(R.string.web)), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("from", from);
        mainIntent.putExtra("url", url);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }
}
