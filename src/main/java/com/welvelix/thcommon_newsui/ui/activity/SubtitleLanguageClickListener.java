/*
 * Three click handlers, chosen by action code. Code 0 toggles voice playback on the hot news
 * activity. Code 1 flips the search history adapter's expanded state and redraws it. Every other
 * code builds the subtitle language sheet by hand: it inflates the layout, wires the mask, title
 * bar, list and confirm button, and fills an adapter with the built-in languages plus the
 * provider's language. It then sets the selection from stored preferences and hands the sheet to
 * the sheet manager to show.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thvideoplayer.ui.view.BottomSheetTitleBar;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;
import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;

import java.util.ArrayList;
import java.util.HashSet;

import app.explore.ui.DispatchClickListener;
import app.explore.ui.SearchHistoryAdapter;
import app.ui2.ActivityResultHandler2;
import app.subtitle.ui.LanguageAdapter;
import app.ui.listeners.ActionClickListener;
import app.cast.LanguageNames;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.player.fullscreen.PlaylistCallback;
import playerui.LanguageSelectCallback;
import app.handler.LanguageProvider;
import app.player.config.AudioSettings;
import subtitle.SubtitleSheetViewManager;

// Shared click listener; the action selects which handler runs on the target
public final class SubtitleLanguageClickListener implements android.view.View.OnClickListener
{
    public final int action;
    public final Object target;

    public SubtitleLanguageClickListener(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        case 0: // '\0'
        {
            HotDailyNewsActivity hotdailynewsactivity = (HotDailyNewsActivity)target;
            hotdailynewsactivity.toggleVoicePlayback();
            return;
        }

        case 1: // '\001'
        {
            // notifyDataSetChanged redraws every row, because expanding changes the whole list.
            SearchHistoryAdapter expandablenewsadapter = ((SearchHistoryAdapter.ViewHolder)target).adapter;
            expandablenewsadapter.expanded = !expandablenewsadapter.expanded;
            expandablenewsadapter.notifyDataSetChanged();
            return;
        }

        default:
        {
            // When the search sheet has no callback, the click does nothing.
            SubtitleOnlineSearchSheetView.OnlineSearchSheetCallback listener = ((SubtitleOnlineSearchSheetView)target).searchCallback;
            if (listener != null)
            {
                // The listener is assumed to be a PlaylistCallback, and the cast throws for any
                // other type.
                PlaylistCallback fullscreenholder = (PlaylistCallback)listener;
                // The sheet's context comes from the callback's owner chain, and all later
                // inflation and preference reads use it.
                Context context = fullscreenholder.owner.owner.context;
                DelayedVisibilityView delayedvisibilityview = new DelayedVisibilityView(context);
                String savedLanguage = "en";
                // selectedLanguage starts as en, so the first selectLanguage call selects en. The
                // setSelectedLanguage call further down then applies the stored search language.
                delayedvisibilityview.selectedLanguage = "en";
                delayedvisibilityview.rootView = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_language_select_sheet, delayedvisibilityview);
                delayedvisibilityview.sheetView = delayedvisibilityview.rootView.findViewById(R.id.ll_subtitle_content);
                // Tapping the mask is handled by ActionClickListener with code 2 on the sheet.
                delayedvisibilityview.rootView.findViewById(R.id.subtitle_mask).setOnClickListener(new ActionClickListener(delayedvisibilityview, 2));
                delayedvisibilityview.maskView = delayedvisibilityview.rootView.findViewById(R.id.drag_handle);
                BottomSheetTitleBar bottomsheettitlebar = (BottomSheetTitleBar)delayedvisibilityview.rootView.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
                if (bottomsheettitlebar != null)
                {
                    bottomsheettitlebar.setTitle(R.string.switch_language);
                    // The title bar's back button dismisses the sheet, and the null check
                    // tolerates layouts without a title bar.
                    bottomsheettitlebar.setOnBackClickListener(delayedvisibilityview::dismiss);
                }
                delayedvisibilityview.languageList = (RecyclerView)delayedvisibilityview.rootView.findViewById(R.id.rv_language_list);
                delayedvisibilityview.confirmButton = (Button)delayedvisibilityview.rootView.findViewById(R.id.btn_confirm);
                delayedvisibilityview.languageList.setLayoutManager(new LinearLayoutManager(context));
                LanguageAdapter languageadapter = new LanguageAdapter();
                // The adapter starts with an empty list, no selection (-1) and left-to-right
                // layout, and is filled below.
                languageadapter.languages = new ArrayList();
                languageadapter.selectedIndex = -1;
                languageadapter.rtl = false;
                delayedvisibilityview.languagePresenter = languageadapter;
                delayedvisibilityview.languageList.setAdapter(languageadapter);
                // initialLanguage is null when AudioSettings has no language provider.
                LanguageProvider languageprovider = AudioSettings.holder.languageProvider;
                String initialLanguage;
                if (languageprovider != null)
                {
                    initialLanguage = languageprovider.getLanguage();
                } else
                {
                    initialLanguage = null;
                }
                LanguageAdapter sheetadapter = delayedvisibilityview.languagePresenter;
                ArrayList arraylist = new ArrayList();
                HashSet hashset = new HashSet();
                // The loop reads the first 38 entries of SUPPORTED_LANGUAGES, so the array must
                // hold at least 38. The set drops repeated codes, keeping the first occurrence and
                // the array order.
                for (int i = 0; i < 38; i++)
                {
                    String languageCode = LanguageNames.SUPPORTED_LANGUAGES[i];
                    if (!hashset.contains(languageCode))
                    {
                        String displayName = LanguageNames.getLanguageDisplayName(languageCode);
                        arraylist.add(new LanguageAdapter.LanguageItem(languageCode, displayName));
                        hashset.add(languageCode);
                    }
                }

                // The provider's language is appended when it is not one of the built-in codes
                if (!TextUtils.isEmpty(initialLanguage) && !hashset.contains(initialLanguage))
                {
                    String displayName = LanguageNames.getLanguageDisplayName(initialLanguage);
                    // For example, a provider code outside the 38 becomes the last row, while a
                    // code already listed adds nothing.
                    arraylist.add(new LanguageAdapter.LanguageItem(initialLanguage, displayName));
                }
                sheetadapter.languages = arraylist;
                if (context != null)
                {
                    // Layout direction 1 is View.LAYOUT_DIRECTION_RTL, so an RTL locale lays the
                    // rows out right to left.
                    sheetadapter.rtl = context.getResources().getConfiguration().getLayoutDirection() == 1;
                }
                sheetadapter.notifyDataSetChanged();
                SharedPreferences sharedpreferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                String searchLanguage;
                if (sharedpreferences == null)
                {
                    searchLanguage = "en";
                } else
                {
                    // The stored subtitle_search_language in th_video_player_config defaults to
                    // en. A non-empty stored value replaces the provider's language.
                    searchLanguage = sharedpreferences.getString("subtitle_search_language", "en");
                }
                if (!TextUtils.isEmpty(searchLanguage))
                {
                    initialLanguage = searchLanguage;
                }
                if (TextUtils.isEmpty(initialLanguage))
                {
                    initialLanguage = "en";
                }
                if (TextUtils.isEmpty(delayedvisibilityview.selectedLanguage))
                {
                    delayedvisibilityview.selectedLanguage = initialLanguage;
                }
                delayedvisibilityview.languagePresenter.selectLanguage(delayedvisibilityview.selectedLanguage);
                // Row picks report to ActivityResultHandler2, and the confirm button dispatches
                // code 1 with the context.
                delayedvisibilityview.languagePresenter.listener = new ActivityResultHandler2(delayedvisibilityview);
                delayedvisibilityview.confirmButton.setOnClickListener(new DispatchClickListener(1, delayedvisibilityview, context));
                delayedvisibilityview.hostContext = context;
                SharedPreferences sharedpreferences1 = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                if (sharedpreferences1 != null)
                {
                    savedLanguage = sharedpreferences1.getString("subtitle_search_language", "en");
                }
                // If the stored value is empty, the full-screen view's current language is
                // selected instead.
                delayedvisibilityview.setSelectedLanguage(TextUtils.isEmpty(savedLanguage) ? fullscreenholder.view.getCurrentLanguage() : savedLanguage);
                delayedvisibilityview.setLanguageSelectSheetCallback(new LanguageSelectCallback(fullscreenholder));
                // The finished sheet is passed to the sheet manager obtained for this context,
                // which shows it.
                SubtitleSheetViewManager.getInstance(context).showSheet(delayedvisibilityview);
            }
            return;
        }
        }
    }
}
