/*
 * Adds the News shortcut at most once per install of the dynamic shortcut list: check does nothing
 * until the "isCanAddNewsShortCut" preference is true, and nothing once a dynamic shortcut with
 * the news id exists. Otherwise it builds an intent for MainActivity carrying the News tab tag,
 * wraps it with the app's label and launcher icon, and pushes it.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.selsarel.main.ui.activity.MainActivity;

import app.date.FuidProvider;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The launcher shortcut to the News tab. Once news has been read ("isCanAddNewsShortCut" in the
 * news config), check adds it as a dynamic shortcut, once; it opens MainActivity on its News tab.
 */
public final class NewsShortcutHelper {
    public static final Logger2 LOG = new Logger2("NewsShortcutHelper");
    private static final String SHORTCUT_ID = "news_shortcut";

    public static void check(Context context) {
        // An unset preference counts as false, so nothing is added until that flag is written.
        if (!FuidProvider.PREFS.getBoolean(context, "isCanAddNewsShortCut", false)) {
            return;
        }
        // The id scan keeps repeat calls from pushing the same shortcut again; pushing an existing
        // id would replace it.
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getDynamicShortcuts(context)) {
            if (SHORTCUT_ID.equals(info.getId())) {
                return;
            }
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Android requires shortcut intents to carry an action; without one building or pushing
        // the shortcut fails.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("initial_tab_tag", "News");
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.news))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // Only logged; a false result is not retried here, but a later check will try again since
        // the id is still absent.
        boolean added = ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);
        LOG.debug("add news shortcut: " + added);
    }
}
