/*
 * Two click handlers, chosen by action code. Code 0 toggles the news source description between
 * two lines and full length. Every other code saves the subtitle style sheet's choices. Saving
 * starts a new style that copies the untouched fields from the sheet's current style, then takes
 * size and color from the sheet. It applies the style through whichever subtitle controller is
 * set, logs which of color and size changed, and dismisses the sheet.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.welvelix.thvideoplayer.model.SubtitleStyle;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

import app.music.ui.MusicAnalytics;
import oneplayer.local.web.video.player.downloader.vault.R;
import analytics.EventTracker;

// Shared click listener; the action selects which handler runs on the target
public final class NewsFollowingClickListener implements android.view.View.OnClickListener
{
    public final int action;
    public final Object target;

    public NewsFollowingClickListener(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        default:
            SubtitleStyleSheetView subtitlestylesheetview = (SubtitleStyleSheetView)target;
            SubtitleStyle subtitlestyle = new SubtitleStyle();
            // Without a current style, the background, bold, italic and edge fields keep the
            // defaults of a new SubtitleStyle.
            if (subtitlestylesheetview.style != null)
            {
                subtitlestyle.backgroundColor = subtitlestylesheetview.style.backgroundColor;
                subtitlestyle.backgroundOpacity = subtitlestylesheetview.style.backgroundOpacity;
                subtitlestyle.bold = subtitlestylesheetview.style.bold;
                subtitlestyle.italic = subtitlestylesheetview.style.italic;
                subtitlestyle.edgeType = subtitlestylesheetview.style.edgeType;
                subtitlestyle.edgeColor = subtitlestylesheetview.style.edgeColor;
            }
            // Size and color always come from the sheet, whether or not a previous style exists.
            subtitlestyle.textSize = subtitlestylesheetview.textSize;
            subtitlestyle.textColor = subtitlestylesheetview.selectedColor;
            boolean flag;
            boolean flag1;
            // Compare against the previous style, or against the defaults (white, 16) when there is none
            if (subtitlestylesheetview.style != null)
            {
                if (subtitlestylesheetview.style.textColor != subtitlestylesheetview.selectedColor)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                // Sizes are floats, so a difference of 0.1 or less counts as unchanged. For
                // example, 16.05 against 16 is no change, while 16.2 against 16 is a change.
                if (Math.abs(subtitlestylesheetview.style.textSize - subtitlestylesheetview.textSize) > 0.1F)
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
            } else
            {
                // The selected color is compared with -1 as the int value. For example, -1 with
                // size 18 sets only the size flag.
                if (subtitlestylesheetview.selectedColor != -1)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                if (Math.abs(subtitlestylesheetview.textSize - 16F) > 0.1F)
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
            }
            // The subtitle controller takes priority when both controllers exist. A null or empty
            // style tag skips applying, but the change is still logged and the sheet still closes.
            if (subtitlestylesheetview.subtitleController != null && subtitlestylesheetview.styleTag != null && !subtitlestylesheetview.styleTag.isEmpty())
            {
                subtitlestylesheetview.subtitleController.applySubtitle(subtitlestylesheetview.styleTag, subtitlestyle, null);
            } else if (subtitlestylesheetview.playerSubtitleController != null && subtitlestylesheetview.styleTag != null && !subtitlestylesheetview.styleTag.isEmpty())
            {
                subtitlestylesheetview.playerSubtitleController.applySubtitleToPlayer(subtitlestylesheetview.styleTag, subtitlestyle);
            }
            if (flag || flag1)
            {
                String changeType;
                // For example, a red color at size 16 replacing white at 16 logs color, and
                // changing both logs both. When nothing changed, no event is sent.
                if (flag && flag1)
                {
                    changeType = "both";
                } else
                if (flag)
                {
                    changeType = "color";
                } else
                {
                    changeType = "size";
                }
                MusicAnalytics.logEvent("result", changeType, EventTracker.getInstance(), "set_subtitle_style_success");
            }
            subtitlestylesheetview.dismiss();
            return;

        case 0: // '\0'
            NewsFollowingActivity newsfollowingactivity = (NewsFollowingActivity)target;
            // An expanded description collapses to two lines with an end ellipsis and a down
            // arrow.
            if (newsfollowingactivity.isDescriptionExpanded)
            {
                newsfollowingactivity.getBinding().tvNewsSourceDes.setMaxLines(2);
                newsfollowingactivity.getBinding().tvNewsSourceDes.setEllipsize(android.text.TextUtils.TruncateAt.END);
                newsfollowingactivity.getBinding().ivNewsSourceDesExpand.setImageResource(R.drawable.ic_vector_news_source_content_down);
            } else
            {
                // Integer.MAX_VALUE as the line limit, with no ellipsis, shows the whole text.
                newsfollowingactivity.getBinding().tvNewsSourceDes.setMaxLines(0x7fffffff);
                newsfollowingactivity.getBinding().tvNewsSourceDes.setEllipsize(null);
                newsfollowingactivity.getBinding().ivNewsSourceDesExpand.setImageResource(R.drawable.ic_vector_news_source_content_up);
            }
            // The flag flips after the views change, so it always matches the state just shown.
            newsfollowingactivity.isDescriptionExpanded ^= true;
            return;
        }
    }
}
