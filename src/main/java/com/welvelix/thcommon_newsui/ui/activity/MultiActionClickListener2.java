/*
 * Handles clicks for three unrelated screens, chosen by the action code fixed at construction.
 * Code 0 opens a translation-language popup on the news summary activity. Code 1 steps the player
 * back to the previous item from the speed menu holder. Any other code finishes the developer
 * activity. The target is cast on every click, so a code paired with the wrong target type throws
 * ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.selsarel.common.ui.DeveloperActivity;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import floatingwindow.PlayerListenerHolder;
import app.player.fullscreen.SpeedMenuHolder;
import translate.TranslateLanguage;
import com.welvelix.common.util.DensityUtils;

// Shared click listener; the action selects which handler runs on the target
public final class MultiActionClickListener2 implements android.view.View.OnClickListener
{
    /**
     * Values other than 0 and 1 all fall through to the default branch.
     */
    public final int action;
    public final Object target;

    public MultiActionClickListener2(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        int currentAction = action;
        Object currentTarget = target;
        switch(currentAction)
        {
        case 0: // '\0'
        {
            NewsSummaryActivity newssummaryactivity = (NewsSummaryActivity)currentTarget;
            ArrayList arraylist = newssummaryactivity.getLanguages();
            // With no languages there is nothing to list, so a toast is shown and no popup is
            // built.
            if (arraylist.isEmpty())
            {
                ToastUtils.showShort("No language data");
                return;
            }
            // Any earlier popup is dismissed before setPopupWindow replaces it, so repeated clicks
            // never leave two popups open.
            PopupWindow popupwindow = newssummaryactivity.getPopupWindow();
            if (popupwindow != null)
            {
                popupwindow.dismiss();
            }
            String localeLanguageCode = NewsSummaryActivity.getLocaleLanguageCode();
            View popupview = LayoutInflater.from(newssummaryactivity).inflate(R.layout.layout_popup_window_translate_languages, null);
            RecyclerView recyclerview = (RecyclerView)popupview.findViewById(R.id.rv_indices);
            LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(newssummaryactivity);
            recyclerview.setLayoutManager(linearlayoutmanager);
            // Find the position of the selected language, -1 when it is not in the list
            int i = 0;
            while (true)
            {
                if (i >= arraylist.size())
                {
                    i = -1;
                    break;
                }
                TranslateLanguage translatelanguage = (TranslateLanguage)arraylist.get(i);
                // The current language is read again on each pass. When it is null, a null code
                // goes to the matcher for every entry.
                TranslateLanguage selectedlanguage = newssummaryactivity.getCurrentLanguage();
                if (NewsSummaryActivity.isLanguageCodeMatch(selectedlanguage != null ? selectedlanguage.getCode() : null, translatelanguage))
                {
                    break;
                }
                i++;
            }
            recyclerview.setAdapter(new TranslateLanguageAdapter(newssummaryactivity, localeLanguageCode));
            if (i >= 0)
            {
                // The scroll is posted rather than run now, so it happens on a later turn of the
                // main loop, after the new adapter has been set.
                recyclerview.post(new ScrollToPositionRunnable(linearlayoutmanager, i));
            }
            int width = DensityUtils.dpToPx(250F);
            // The popup is 250 dp wide and 500 dp tall, and the final true makes it focusable.
            newssummaryactivity.setPopupWindow(new PopupWindow(popupview, width, DensityUtils.dpToPx(500F), true));
            // Using the icon width minus the popup width lines up the popup's right edge with the
            // icon's right edge. For example, a 48 px icon and a 750 px popup give an xoff of
            // -702, and the popup drops 25 dp below the icon.
            int xoff = newssummaryactivity.requireBinding().ivLanguage.getWidth() - width;
            newssummaryactivity.getPopupWindow().showAsDropDown(newssummaryactivity.requireBinding().ivLanguage, xoff, DensityUtils.dpToPx(25F));
            return;
        }

        case 1: // '\001'
        {
            SpeedMenuHolder speedmenuholder = (SpeedMenuHolder)currentTarget;
            VideoPlayerController videoplayercontroller = speedmenuholder.getPlayer();
            // Without a player the click does nothing. The video view is hidden only when it
            // exists.
            if (videoplayercontroller != null)
            {
                PlayerListenerHolder fullscreenplayer = speedmenuholder.videoView;
                if (fullscreenplayer != null)
                {
                    fullscreenplayer.hide();
                }
                videoplayercontroller.playPrevious();
                // The buttons are refreshed after playPrevious, so they reflect the player after
                // the switch.
                speedmenuholder.updatePlayPauseButtons();
            }
            return;
        }

        default:
        {
            DeveloperActivity developeractivity = (DeveloperActivity)currentTarget;
            developeractivity.finish();
            return;
        }
        }
    }
}
