/*
 * Carries out the option picked from the news summary's more-operations menu. With no news loaded
 * it does nothing. Otherwise it logs the choice, closes the popup and branches on the operation
 * type: toggle translation, follow or unfollow the story's source domain, toggle not-interested
 * for the story, open the font-size dialog, or open the report dialog. State lives in
 * NewsSummaryActivity and in the follow and not-interested singletons, which each branch reads and
 * updates.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ToastUtils;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;
import com.welvelix.thcommon_newsui.ui.dialog.AdjustFontSizeDialog;
import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import app.explore.ui.NewsMoreOperateAdapter;
import app.explore.ui.NewsOperateType;
import app.misc.FollowChangedEvent;
import analytics.EventTracker;
import translate.TranslateLanguage;
import tts.ToastHelper;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class IndicesActionHandler implements NewsMoreOperateAdapter.OperateListener {
    public final NewsSummaryActivity activity;

    public IndicesActionHandler(NewsSummaryActivity activity) {
        this.activity = activity;
    }

    public void onOperate(NewsOperateType operateType) {
        NewsSummaryActivity summaryActivity = this.activity;
        if (summaryActivity.getNewsInfo() != null) {
            NewsSummaryActivity.logger.debug("indicesIndex = ".concat(operateType.label));
            // The popup may be absent, so it is dismissed only when present.
            PopupWindow popupWindow = summaryActivity.getPopupWindow();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            boolean wasShowingTranslation;
            int visibility;
            // Each menu type goes to one branch. Any other type, or REPORT after state is saved,
            // does nothing beyond closing the popup.
            if (operateType == NewsOperateType.TRANSLATION) {
                wasShowingTranslation = summaryActivity.getTranslationShown();
                // Toggles translation; the tag shows when turning it on and hides when turning it
                // off.
                summaryActivity.setTranslationShown(!wasShowingTranslation);
                visibility = View.GONE;
                if (!wasShowingTranslation) {
                    visibility = View.VISIBLE;
                }

                summaryActivity.requireBinding().translatedTag.setVisibility(visibility);
                summaryActivity.requireBinding().translatedTagDivider.setVisibility(visibility);
                // Turning translation off clears the translating state and shows the original
                // summary. Turning it on starts a translation to the current language, and does
                // nothing if no language is set.
                if (wasShowingTranslation) {
                    summaryActivity.showTranslatingState(false);
                    summaryActivity.showSummeryContentView();
                } else {
                    TranslateLanguage targetLanguage = summaryActivity.getCurrentLanguage();
                    if (targetLanguage != null) {
                        summaryActivity.translateNews(targetLanguage.getCode());
                    }
                }
            } else if (operateType == NewsOperateType.UNFOLLOW) {
                String domain = summaryActivity.getNewsInfo().getDomain();
                // Despite the UNFOLLOW name, this branch toggles: a domain not yet followed goes to
                // follow, a followed one is removed, and an empty domain does neither.
                if (NewsSourceFollowDataUtil.getInstance().query(domain) == null && !TextUtils.isEmpty(domain)) {
                    // A domain known to NewsSourceManager is followed with its full source info;
                    // an unknown one is followed by domain alone.
                    NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(domain);
                    if (sourceInfo == null) {
                        NewsSourceFollowDataUtil.getInstance().follow(domain);
                    } else {
                        NewsSourceFollowDataUtil.getInstance().addFollow(sourceInfo);
                    }

                    // Tracking records the domain as source and news_details as scene, for both
                    // follow and unfollow.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("source", domain);
                    params.put("scene", "news_details");
                    EventTracker.getInstance().trackEvent("CLK_FollowNewsSource", params);
                    ToastUtils.showShort(R.string.text_following_successful);
                } else if (!TextUtils.isEmpty(domain)) {
                    NewsSourceFollowDataUtil.getInstance().remove(domain);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("source", domain);
                    params.put("scene", "news_details");
                    EventTracker.getInstance().trackEvent("CLK_UnfollowNewsSource", params);
                    ToastUtils.showShort(R.string.text_unfollowing_successful);
                }

                // The FollowChangedEvent is posted after either branch, and also when the domain
                // is empty, so subscribers may receive it with no change made.
                EventBus.getDefault().post(new FollowChangedEvent());
            } else if (operateType == NewsOperateType.NOT_INTERESTED) {
                // Membership in the not-interested store decides the direction. A marked story is
                // unmarked and reported as interested. An unmarked one is marked and reported, and
                // a toast is shown.
                if (NotInterestedNewsDataUtil.getInstance().contains(summaryActivity.getNewsInfo().getNewsId())) {
                    NotInterestedNewsDataUtil.getInstance().remove(summaryActivity.getNewsInfo().getNewsId());
                    // requestNotInterested(true) posts the source to news/interested, false to news/uninterested.
                    summaryActivity.requestNotInterested(true);
                } else {
                    NotInterestedNewsDataUtil.getInstance().add(summaryActivity.getNewsInfo().getNewsId());
                    summaryActivity.requestNotInterested(false);
                    ToastHelper.showToast(summaryActivity, R.drawable.ic_vector_news_not_interested, summaryActivity.getString(R.string.text_not_interested_tip_content));
                }
            } else if (operateType == NewsOperateType.FONT_SIZE) {
                // The dialog opens with the current font size index preselected through its
                // arguments. Its callback is a FavoriteStateListener on the activity, and
                // showSafely gets the activity and a tag.
                int fontSizeIndex = summaryActivity.getFontSizeIndex();
                Bundle fontArgs = new Bundle();
                fontArgs.putInt("arg_selected_index", fontSizeIndex);
                AdjustFontSizeDialog fontSizeDialog = new AdjustFontSizeDialog();
                fontSizeDialog.setArguments(fontArgs);
                fontSizeDialog.callback = new FavoriteStateListener(summaryActivity);
                fontSizeDialog.showSafely(summaryActivity, "AdjustFontSizeDialog");
            } else if (operateType == NewsOperateType.REPORT && !summaryActivity.getSupportFragmentManager().isStateSaved()) {
                String title = summaryActivity.getNewsInfo().getTitle();
                String url = summaryActivity.getNewsInfo().getUrl();
                // Only the title and url reach the report dialog, passed as a Parcelable under
                // arg_content_info.
                NewsDialogContentInfo contentInfo = new NewsDialogContentInfo();
                contentInfo.title = title;
                contentInfo.url = url;
                Bundle reportArgs = new Bundle();
                reportArgs.putParcelable("arg_content_info", contentInfo);
                NewsReportDialogFragment reportDialog = new NewsReportDialogFragment();
                reportDialog.setArguments(reportArgs);
                reportDialog.show(summaryActivity.getSupportFragmentManager(), "NewsReportDialog");
            }

        }
    }
}
