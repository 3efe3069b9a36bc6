package com.selsarel.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.logging.Logger2;

/**
 * Opened by the tap on a local engagement notification (LocalNotificationPoster): opens the main
 * screen on the tab that the notification's "local_notification_target" points at, then closes.
 */
public class LocalNotificationOpenActivity extends FragmentActivity {
    public static final Logger2 LOG = new Logger2("LocalNotificationOpenActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = getIntent().getStringExtra("local_notification_target");
        LOG.debug("onCreate, target: " + target);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String tabTag = tabTagOf(target);
        // An unknown target opens the main screen on whatever tab it shows.
        if (tabTag != null) {
            intent.putExtra("initial_tab_tag", tabTag);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The MainActivity tab a payload target belongs to, or null.
     */
    private static String tabTagOf(String target) {
        if (target == null) {
            return null;
        }
        switch (target) {
            case "news_tab":
            case "news_detail":
                return "News";
            case "cast_tab":
                return "Cast";
            case "local_music_player":
                return "Music";
            case "local_video_player":
                return "Video";
            default:
                return null;
        }
    }
}
