/*
 * Hosts a three-page news pager (for you, following, favorites) and acts as the view for the bound
 * news presenter, routing its callbacks to the right page. The nested pager adapter finds or
 * creates the page fragments, and most callbacks reach pages through it, doing nothing while it is
 * null before onViewCreated or after onDestroyView. Follow-status changes fan out to all three
 * pages, and item edits go through onItemUpdated, which updates or removes video rows and adds or
 * drops favorites. onActive, onDeActive and currentTab decide which video page is visible to the
 * user, and swipe callbacks can trigger an interstitial ad spaced by remote config.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsPresenter;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;
import com.welvelix.thcommon_newsui.ui.activity.SearchShortcutClickListener;
import com.welvelix.thcommon_newsui.ui.activity.VideoNewsDetailActivity;
import com.welvelix.thcommon_newsui.ui.dialog.NewsDialogFragment;

import app.ads.AdSegmentSnapshot;
import com.velvotra.director.InterstitialAdController;
import app.callbacks.ForYouNewsFragment2;
import app.callbacks.FollowingNewsFragment;
import app.callbacks.VideoNewsFragment;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.download.list.FavoriteNewsAdapter;
import app.explore.ui.VideoNewsAdapter;
import analytics.EventTracker;
import comment.Comment;
import news.holder.VideoNewsState;
import app.logging.Logger2;
import stacktrace.Pair2;
import newsdialog.ShareDialogFragment;
import app.ui.contract.DownloadView;
import app.ui.contract.VideoListView;
import com.selsarel.common.ui.fragment.VDTabFragment;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(VideoNewsPresenter.class)
public class NewsTabFragment extends VDTabFragment<DownloadView> implements VideoListView, VideoNewsFragment.VideoNewsListener, FavoriteNewsFragment.OnFavoriteItemClickListener {

    /**
     * Its listener forwards item loads to onItemUpdated, follow changes to onStatusUpdated and
     * finish to onListCleared, which shows a failure toast.
     */
    @NonNull public final PlaybackFailedManager newsManager;
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the fragment starts; onVideoClick and onItemClicked launch the detail screen through it, and
     * its results go to CastWebVideoMenuListener.
     */
    @NonNull public final ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * The view references below are set in onViewCreated and nulled in onDestroyView.
     */
    public androidx.viewpager2.widget.ViewPager2 viewPager;
    public com.google.android.material.tabs.TabLayout tabLayout;
    /**
     * Null whenever the view is gone, which turns most presenter callbacks into no-ops.
     */
    public NewsPagerAdapter pagerAdapter;

    /**
     * Kept so onDestroyView can unregister it from the pager.
     */
    public PageChangeListener pageChangeCallback;
    public com.google.android.material.tabs.TabLayoutMediator tabLayoutMediator;
    /**
     * Last keyword from onResultLoaded, passed back to the presenter by onPageChanged when more
     * for-you items are needed.
     */
    public String searchKeyword;
    /**
     * Once true, onResume and onStatusUpdated keep asking the presenter to refresh the following
     * queue even when another tab is selected; nothing here resets it.
     */
    public boolean feedRefreshed;

    /**
     * Comment dialog opened by onLikeClick; onBatchLoaded fills it and onDestroyView dismisses and
     * clears it.
     */
    public NewsDialogFragment newsDialog;
    /**
     * Item whose comment dialog is open; onBatchLoaded and onItemHidden act only when the incoming
     * item has the same news id.
     */
    public VideoNewsState pendingNews;

    /**
     * When true, the next successful onItemFlagged adds one to the item's comment count; cleared
     * there, in onDetached and in onDestroyView.
     */
    public boolean pendingCountIncrement;
    public boolean initialized;
    public boolean dataLoaded;
    // True while the news tab is shown in the main screen (set in onActive, cleared in onDeActive).
    public boolean awaitingLoad;

    /**
     * 0 is the for-you page and 1 the following page; any other value makes getCurrentPresenter
     * return null and hides both video pages in refreshTabState.
     */
    public int currentTab = 0;

    /**
     * Swipe counter and last-show time for the feed interstitial used by onFeedEmpty.
     */
    @NonNull public final AdSegmentSnapshot interstitialCounter;

    /**
     * Copies id, title and summary into the dialog model; the content type check tests a non-empty
     * literal, so it always yields "video".
     */
    @NonNull
    public static NewsDialogContentInfo createDialogContent(@NonNull VideoNewsState item) {
        com.welvelix.thcommon_newscore.data.entity.NewsInfo info = item.info;
        NewsDialogContentInfo content = new NewsDialogContentInfo();
        content.newsId = info.getId();
        content.title = info.getTitle();
        content.summary = info.getContentSummary();
        content.contentType = TextUtils.isEmpty("video") ? "news" : "video";
        return content;
    }

    public NewsTabFragment() {
        // Anonymous listener forwarding manager events to this fragment's own handlers.
        newsManager = new PlaybackFailedManager(new PlaybackFailedManager.PlaybackListener() {
            @Override
            public final void onItemLoaded(@NonNull VideoNewsState state) {
                NewsTabFragment.this.onItemUpdated(state);
            }

            @Override
            public final void onStatusChanged(@NonNull String newsId, boolean following) {
                onStatusUpdated(newsId, following);
            }

            @Override
            public final void onFinished() {
                onListCleared();
            }
        });

        AdSegmentSnapshot counter = new AdSegmentSnapshot();
        // Long.MIN_VALUE marks that no interstitial time is recorded yet, which makes onFeedEmpty
        // skip its cooldown check.
        counter.beginTime = Long.MIN_VALUE;
        interstitialCounter = counter;

        // The contract starts an activity and hands the result to CastWebVideoMenuListener.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new CastWebVideoMenuListener(this)
        );
    }

    /**
     * Rebuilds the tab text as a span covering the whole trimmed string, for example " For you "
     * becomes "For you" styled from 0 to 7; a null tab or null text leaves it unchanged.
     */
    public static void setTabTextStyle(@Nullable TabLayout.Tab tab, boolean bold) {
        if (tab == null || tab.getText() == null) {
            return;
        }
        String text = tab.getText().toString().trim();
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(
                new StyleSpan(bold ? Typeface.BOLD : Typeface.NORMAL),
                0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tab.setText(spannable);
    }

    /**
     * Returns the video page for the selected tab, or null when the favorites tab is selected or
     * the view is gone.
     */
    @Nullable
    public final VideoNewsFragment getCurrentPresenter() {
        if (pagerAdapter == null) {
            return null;
        }

        if (currentTab == 0) {
            return pagerAdapter.getFirstPage();
        }

        if (currentTab == 1) {
            return pagerAdapter.getSecondPage();
        }

        return null;
    }

    /**
     * Stores the keyword so later page-end loads reuse it, fills the for-you page, then reapplies
     * page visibility.
     */
    @Override
    public final void onResultLoaded(@Nullable String keyword, @NonNull List items, boolean hasMore) {
        searchKeyword = keyword;
        if (pagerAdapter != null) {
            VideoNewsFragment fragment = pagerAdapter.getFirstPage();
            fragment.setVideoList(items, hasMore);
            refreshTabState();
        }
    }

    /**
     * Forwards to the presenter's onQueueChanged, the same call onResume makes for the following
     * queue.
     */
    @Override
    public final void onLoadMore() {
        presenterHolder.getPresenter().onQueueChanged();
    }

    /**
     * Fills the following page, always with hasMore set to true.
     */
    @Override
    public final void onListReady(@NonNull List items) {
        if (pagerAdapter != null) {
            VideoNewsFragment fragment = pagerAdapter.getSecondPage();
            fragment.setVideoList(items, true);
            refreshTabState();
        }
    }

    /**
     * Opens the detail screen with the video info and the fixed entry source; onItemClicked does
     * exactly the same.
     */
    @Override
    public final void onVideoClick(@NonNull VideoNewsState item) {
        Context context = requireContext();
        VideoNewsInfo info = item.info;
        Logger2 logger = VideoNewsDetailActivity.LOG;
        Intent intent = new Intent(context, VideoNewsDetailActivity.class);
        intent.putExtra("intent_key_video_news", info);
        intent.putExtra("intent_key_enter_from", "oneplayer_news");
        activityResultLauncher.launch(intent, null);
    }

    @Override
    public final void onVideoTitleClick(@NonNull VideoNewsState item) {
        // Showing a dialog after the state is saved would throw, so the tap is ignored then.
        if (getChildFragmentManager().isStateSaved()) {
            return;
        }

        VideoNewsFragment fragment = getCurrentPresenter();
        if (fragment != null) {
            // Pauses the playing video so it does not keep playing under the share dialog.
            fragment.pauseAndShowCover(false);
        }

        // Both the dismiss listener and the item data carry this fragment and the tapped item.
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.dismissListener = new DialogDismissListener(this, item);
        dialog.itemData = new Pair2(this, item);
        dialog.show(getChildFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }

    @Override
    public final void onPlayStarted() {
        EventTracker.getInstance().trackEvent("stream_play_start", null);
    }

    @Override
    public final void onVideoPlay(@NonNull VideoNewsState item) {
        // The video row's like button: the presenter toggles the like.
        presenterHolder.getPresenter().onItemStarted(item);
    }

    /**
     * Logs the playback failure with the reason as error_code, then drops the item from both video
     * pages.
     */
    @Override
    public final void onVideoPositionChanged(@NonNull VideoNewsState item, int reason) {
        EventTracker tracker = EventTracker.getInstance();

        HashMap<String, Object> params = new HashMap<>();
        params.put("error_code", reason);
        tracker.trackEvent("stream_play_fail", params);

        if (pagerAdapter != null) {
            pagerAdapter.getFirstPage().removeVideo(item);
            pagerAdapter.getSecondPage().removeVideo(item);
        }
    }

    /**
     * Same presenter call that onViewCreated makes for the first load.
     */
    @Override
    public final void onRefresh() {
        presenterHolder.getPresenter().onAllCleared();
    }

    /**
     * Removes the item from both video pages; each page handles an item it does not hold itself.
     */
    @Override
    public final void onItemShown(@NonNull VideoNewsState item) {
        if (pagerAdapter != null) {
            pagerAdapter.getFirstPage().removeVideo(item);
            pagerAdapter.getSecondPage().removeVideo(item);
        }
    }

    /**
     * Ignored after state is saved for the same reason as onVideoTitleClick; otherwise remembers
     * the item so later comment results can be matched to it.
     */
    @Override
    public final void onLikeClick(@NonNull VideoNewsState item) {
        if (getChildFragmentManager().isStateSaved()) {
            return;
        }

        pendingNews = item;
        newsDialog = NewsDialogFragment.newInstance(createDialogContent(item));
        newsDialog.dismissListener = new ResetDismissListener(this);
        newsDialog.callback = new ItemActionListener(this, item);
        newsDialog.show(
                getChildFragmentManager(),
                NewsDialogFragment.class.getSimpleName()
        );
        // Called with true here; onItemFlagged later calls it with false for the same item.
        presenterHolder.getPresenter().onItemToggled(item, true);
    }

    /**
     * Results for any item other than the one with the open dialog are dropped, so a late load
     * cannot fill the wrong dialog.
     */
    @Override
    public final void onBatchLoaded(@NonNull VideoNewsState item, @NonNull List<Comment> comments) {
        com.welvelix.thcommon_newscore.data.entity.NewsInfo info = item.info;
        if (pendingNews != null
                && pendingNews.info.getId() == info.getId()) {
            // The count includes nested replies, for example two comments where one has three
            // replies gives 5.
            info.setCommentCount(Math.max(0, countNewsItems(comments)));
            onItemUpdated(item);
            if (newsDialog != null) {
                newsDialog.showComments(comments);
            }
        }
    }

    // Counts the comments together with all of their nested replies
    public static int countNewsItems(@Nullable List<Comment> comments) {
        if (comments == null || comments.isEmpty()) {
            return 0;
        }

        int total = comments.size();
        for (Comment comment : comments) {
            if (comment == null) {
                continue;
            }

            total += countNewsItems(comment.getReplies());
        }
        return total;
    }

    /**
     * Drops any pending count increment and shows the same failure toast as onListCleared.
     */
    @Override
    public final void onDetached() {
        pendingCountIncrement = false;
        onListCleared();
    }

    /**
     * Toast only while attached, since getContext returns null once the fragment is detached.
     */
    @Override
    public final void onListCleared() {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(
                    context,
                    R.string.video_news_operation_failed,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /** No app took the share intent (ShareDialogFragment's share button), so the user gets a short toast. */
    public final void onShareFailed() {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.video_news_operation_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only on a true result: applies at most one pending increment, for example 4 comments
     * becomes 5, then calls onItemToggled with false to close the toggle started in onLikeClick.
     */
    @Override
    public final void onItemFlagged(@NonNull VideoNewsState item, boolean result) {
        com.welvelix.thcommon_newscore.data.entity.NewsInfo info = item.info;
        if (result) {
            if (pendingCountIncrement) {
                pendingCountIncrement = false;
                int count = info.getCommentCount() + 1;
                // Math.max keeps the stored count from going below zero.
                info.setCommentCount(Math.max(0, count));
                onItemUpdated(item);
            }

            presenterHolder.getPresenter().onItemToggled(item, false);
        }
    }

    /**
     * The next three callbacks drive the for-you page's loading footer: show, finish, hide.
     */
    @Override
    public final void onPageEnd() {
        if (pagerAdapter != null) {
            pagerAdapter.getFirstPage().setLoadingVisible(true);
        }
    }

    @Override
    public final void onLoadingDone() {
        if (pagerAdapter != null) {
            pagerAdapter.getFirstPage().onLoadFinished();
        }
    }

    @Override
    public final void onAttached() {
        if (pagerAdapter != null) {
            pagerAdapter.getFirstPage().setLoadingVisible(false);
        }
    }

    /**
     * The next three callbacks drive the following page's loading footer: show, finish, hide.
     */
    @Override
    public final void onPaused() {
        if (pagerAdapter != null) {
            pagerAdapter.getSecondPage().setLoadingVisible(true);
        }
    }

    @Override
    public final void onListRefreshed() {
        if (pagerAdapter != null) {
            pagerAdapter.getSecondPage().onLoadFinished();
        }
    }

    @Override
    public final void onResumed() {
        if (pagerAdapter != null) {
            pagerAdapter.getSecondPage().setLoadingVisible(false);
        }
    }

    /**
     * Counts feed swipes and shows the feed interstitial once per configured number of swipes, at
     * most once per cooldown window.
     */
    @Override
    public final void onFeedEmpty() {
        long now = SystemClock.elapsedRealtime();

        // A non-positive value or one beyond int range falls back to 5 swipes.
        long swipeCount = AppRemoteConfigController.getInstance().getLong("app", "VideoNewsFeedInterstitialSwipeCount", 5L);
        final int interval = (swipeCount > 0L && swipeCount <= Integer.MAX_VALUE)
                ? (int) swipeCount : 5;
        // Cooldown in milliseconds, 60 000 by default, compared against elapsedRealtime.
        final long cooldown = AppRemoteConfigController.getInstance().getInterval("app", "VideoNewsFeedInterstitialMinShowInterval", 60_000L);

        // Show the interstitial after every N swipes, respecting the minimum interval
        AdSegmentSnapshot counter = interstitialCounter;
        int effectiveInterval = Math.max(1, interval);
        long minInterval = Math.max(0L, cooldown);
        // With an interval of 5, swipes one to four return here and the fifth goes on with the
        // counter reset to 0.
        counter.segmentCount += 1;
        if (counter.segmentCount < effectiveInterval) {
            return;
        }

        // Reset before the remaining checks, so a swipe blocked by cooldown or lifecycle still
        // costs a full new interval.
        counter.segmentCount = 0;
        // Skipped while beginTime is still the Long.MIN_VALUE marker, so the first turn is never
        // held back by cooldown.
        if (counter.beginTime != Long.MIN_VALUE && now - counter.beginTime < minInterval) {
            return;
        }

        // No ad while the fragment is detached or paused, or its activity is gone or finishing.
        if (!isAdded() || !isResumed()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // TimingCallback receives this fragment for the ad result.
        InterstitialAdController.getInstance().showInterstitial(
                activity,
                "I_VideoNewsFeedSwipe",
                new TimingCallback(this)
        );
    }

    /**
     * Shows a network error toast only for the item whose comment dialog is open.
     */
    @Override
    public final void onItemHidden(@NonNull VideoNewsState item) {
        com.welvelix.thcommon_newscore.data.entity.NewsInfo info = item.info;
        if (pendingNews != null
                && pendingNews.info.getId() == info.getId()) {
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onItemClicked(@NonNull VideoNewsState item) {
        Context context = requireContext();
        VideoNewsInfo info = item.info;
        Logger2 logger = VideoNewsDetailActivity.LOG;
        Intent intent = new Intent(context, VideoNewsDetailActivity.class);
        intent.putExtra("intent_key_video_news", info);
        intent.putExtra("intent_key_enter_from", "oneplayer_news");
        activityResultLauncher.launch(intent, null);
    }

    @Override
    public final void onShareClick(@NonNull VideoNewsState item) {
        // The video row's follow button: the presenter toggles following the item's source.
        presenterHolder.getPresenter().onItemCompleted(item);
    }

    /**
     * Forwards the download tap to the presenter.
     */
    @Override
    public final void onDownloadClick(@NonNull VideoNewsState item) {
        presenterHolder.getPresenter().onItemDownloaded(item);
    }

    /**
     * newsId is matched against each item's domain, not its news id. Following marks matches on
     * both video pages; unfollowing marks the for-you page and removes matches from the following
     * page; the favorites page gets the watched flag either way.
     */
    @Override
    public final void onStatusUpdated(@NonNull String newsId, boolean following) {
        if (pagerAdapter != null) {
            VideoNewsFragment firstPage = pagerAdapter.getFirstPage();
            firstPage.updateVideoState(newsId, following);

            if (following) {
                VideoNewsFragment secondPage = pagerAdapter.getSecondPage();
                secondPage.updateVideoState(newsId, true);
            } else {
                VideoNewsFragment secondPage = pagerAdapter.getSecondPage();
                List<VideoNewsState> list = secondPage.pendingVideos;
                // An empty id removes nothing from the following page.
                if (!TextUtils.isEmpty(newsId)) {
                    // With an adapter the page view exists and its displayed list is edited;
                    // without one only pendingVideos is changed.
                    VideoNewsAdapter existing = secondPage.adapter;
                    if (existing != null) {
                        // First pass over a copy only counts matches before the page's currentPos;
                        // the list is not changed until a match is known.
                        List<VideoNewsState> remaining = new ArrayList<>(existing.items);
                        int removedBeforeCurrent = 0;
                        boolean changed = false;
                        for (int i = 0; i < remaining.size(); i++) {
                            if (TextUtils.equals(newsId, remaining.get(i).info.getDomain())) {
                                changed = true;
                                if (i < secondPage.currentPos) removedBeforeCurrent++;
                            }
                        }
                        if (changed) {
                            // Player state is released before rows disappear from under it.
                            secondPage.releasePlayerState();

                            boolean currentRemoved = false;
                            int removedBeforeCurrentItem = 0;
                            int removedCount = 0;
                            if (!TextUtils.isEmpty(newsId)) {
                                int currentIdx = existing.playingPosition;
                                // Walks backwards so remove(i) never shifts entries not yet
                                // visited.
                                for (int i = existing.items.size() - 1; i >= 0; --i) {
                                    VideoNewsState videoState = existing.items.get(i);
                                    if (TextUtils.equals(newsId, videoState.info.getDomain())) {
                                        if (i == currentIdx) {
                                            currentRemoved = true;
                                        } else if (i < currentIdx) {
                                            removedBeforeCurrentItem++;
                                        }
                                        existing.items.remove(i);
                                        ++removedCount;
                                    }
                                }

                                // Example: items [a, b, c, d] playing at 2, removing a and d
                                // leaves [b, c] with playingPosition 2 - 1 = 1, still c; if the
                                // playing row itself went, players are released and the shifted
                                // index is clamped to the list.
                                if (removedCount != 0) {
                                    if (currentRemoved) existing.releasePlayers();

                                    // An empty list gets -1, no playing row, and a list that had
                                    // none starts at row 0.
                                    if (existing.items.isEmpty()) {
                                        existing.playingPosition = -1;
                                    } else if (currentIdx == -1) {
                                        existing.playingPosition = 0;
                                    } else {
                                        int shifted = currentIdx - removedBeforeCurrentItem;
                                        existing.playingPosition = Math.min(Math.max(0, shifted), existing.items.size() - 1);
                                    }
                                    existing.notifyDataSetChanged();
                                }
                            }

                            // The page's own position is shifted by the first-pass count and
                            // clamped the same way, or reset to 0 when nothing is left.
                            if (removedCount != 0) {
                                List<VideoNewsState> refreshed = secondPage.adapter.items;
                                if (refreshed.size() == 0) {
                                    secondPage.currentPos = 0;
                                } else {
                                    int clamped = secondPage.currentPos - removedBeforeCurrent;
                                    secondPage.currentPos = Math.min(Math.max(0, clamped), refreshed.size() - 1);
                                }

                                if (secondPage.binding != null) {
                                    ViewPager2 pager = secondPage.binding.pager;
                                    // Jumps without animation only when the pager is not already
                                    // on the new position.
                                    if (pager.getCurrentItem() != secondPage.currentPos) {
                                        secondPage.scrollingToTop = true;
                                        pager.setCurrentItem(secondPage.currentPos, false);
                                    }
                                }

                                // loadFinished is cleared, letting the page load again after rows
                                // were removed.
                                secondPage.isEmpty = refreshed.size() == 0;
                                secondPage.loadFinished = false;
                                secondPage.updateViewVisibility();

                                // An empty page stops playback and preloading; otherwise
                                // preloading restarts and, with currentVideoId cleared,
                                // playCurrent starts the item now at currentPos.
                                if (secondPage.isEmpty) {
                                    secondPage.pauseAndShowCover(false);
                                    secondPage.cancelPreload();
                                    secondPage.preloadResolutionApplied = false;
                                } else {
                                    secondPage.preloadResolutionApplied = false;
                                    secondPage.preloadAll();
                                    secondPage.currentVideoId = null;
                                    secondPage.playCurrent();
                                }
                            }
                        }
                    } else {
                        boolean removedBefore = false;
                        // Backwards removal from the pending list, then the same flag reset as the
                        // displayed-list case when anything went.
                        for (int i = list.size() - 1; i >= 0; --i) {
                            if (TextUtils.equals(newsId, list.get(i).info.getDomain())) {
                                list.remove(i);
                                removedBefore = true;
                            }
                        }
                        if (removedBefore) {
                            secondPage.isEmpty = list.isEmpty();
                            secondPage.loadFinished = false;
                            secondPage.preloadResolutionApplied = false;
                            secondPage.updateViewVisibility();
                        }
                    }
                }
            }

            // Favorites are updated in both the pending list and the displayed adapter, with one
            // item change notified per match.
            FavoriteNewsFragment thirdPage = pagerAdapter.getThirdPage();
            List<VideoNewsState> pendingList = thirdPage.pendingItems;
            updateListState(pendingList, newsId, following);
            FavoriteNewsAdapter adapter = thirdPage.adapter;
            if (adapter != null) {
                List<VideoNewsState> items = adapter.items;
                for (int i = 0; i < items.size(); i++) {
                    VideoNewsState item = items.get(i);
                    if (TextUtils.equals(newsId, item.info.getDomain())) {
                        item.watched = following;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            // Same refresh rule as onResume: once the following tab has been shown, follow changes
            // keep reloading its queue.
            if (feedRefreshed || currentTab == 1) {
                feedRefreshed = true;
                presenterHolder.getPresenter().onQueueChanged();
            }
        }
    }

    /**
     * Uses newsId.equals, so newsId must not be null; items with a null domain never match.
     */
    private static void updateListState(@NonNull List<VideoNewsState> list, @NonNull String newsId, boolean watched) {
        for (VideoNewsState item : list) {
            if (newsId.equals(item.info.getDomain())) {
                item.watched = watched;
            }
        }
    }

    /**
     * Asks for more for-you items once the pager is within five of the end: with 20 items
     * positions 15 to 19 load more, 14 does not; an empty list never triggers.
     */
    @Override
    public final void onPageChanged(int position) {
        int pageSize = 0;
        if (pagerAdapter != null) {
            VideoNewsFragment fragment = pagerAdapter.getFirstPage();
            VideoNewsAdapter adapter = fragment.adapter;
            // Before the page view exists the count comes from its pending list.
            pageSize = adapter == null ? fragment.pendingVideos.size() : adapter.items.size();
        }

        if (pageSize > 0 && position >= pageSize - 5) {
            presenterHolder.getPresenter().onTitleSet(searchKeyword);
        }
    }

    /**
     * A selected item is removed from both video pages; otherwise both pages update it and its
     * downloaded flag decides whether it is put into or taken out of favorites.
     */
    @Override
    public final void onItemUpdated(@NonNull VideoNewsState item) {
        if (pagerAdapter == null) {
            return;
        }

        boolean watched = item.selected;
        com.welvelix.thcommon_newscore.data.entity.NewsInfo info = item.info;
        if (watched) {
            pagerAdapter.getFirstPage().removeVideo(item);
            pagerAdapter.getSecondPage().removeVideo(item);
        } else {
            pagerAdapter.getFirstPage().updateVideo(item);
            pagerAdapter.getSecondPage().updateVideo(item);

            boolean downloaded = item.downloaded;
            FavoriteNewsFragment thirdPage = pagerAdapter.getThirdPage();
            // Replaces the favorite with the same news id or inserts it at the top, in the pending
            // list and then in the displayed adapter, marking the page for refresh.
            if (downloaded) {
                FavoriteNewsAdapter adapter = thirdPage.adapter;
                List<VideoNewsState> items = thirdPage.pendingItems;
                boolean replaced = false;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).info.getId() == info.getId()) {
                        items.set(i, item);
                        thirdPage.needsRefresh = true;
                        replaced = true;
                        break;
                    }
                }

                if (!replaced) {
                    items.add(0, item);
                    thirdPage.needsRefresh = true;
                }

                if (adapter != null) {
                    List<VideoNewsState> displayed = adapter.items;
                    int position = adapter.findPositionByNewsId(info.getId());
                    if (position >= 0) {
                        displayed.set(position, item);
                        adapter.notifyItemChanged(position);
                    } else {
                        displayed.add(0, item);
                        adapter.notifyItemInserted(0);
                    }
                }

                thirdPage.updateViews();
            } else {
                // Not downloaded: dropped from the pending favorites and, when shown, from the
                // adapter with a removal notice.
                thirdPage.removeItemsOfType(info.getId());

                FavoriteNewsAdapter adapter = thirdPage.adapter;
                if (adapter != null) {
                    int position = adapter.findPositionByNewsId(info.getId());
                    if (position >= 0) {
                        adapter.items.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                }

                thirdPage.updateViews();
            }
        }
    }

    /**
     * Replays only when the selected video page is resumed and visible and the item at its current
     * position has the same news id as the given item.
     */
    public final void refreshPlayingState(@NonNull VideoNewsState item) {
        VideoNewsFragment presenter = getCurrentPresenter();
        if (presenter == null) {
            return;
        }

        VideoNewsAdapter adapter = presenter.adapter;
        if (adapter == null
                || !presenter.resumed
                || !presenter.userVisible) {
            return;
        }

        VideoNewsState current = adapter.getItem(presenter.currentPos);
        if (current == null
                || current.info.getId() != item.info.getId()) {
            return;
        }

        presenter.playCurrent();
    }

    /**
     * The adapter must be set on the pager before the mediator attaches, or attach throws; the
     * first load is requested only after tabs and pages are wired.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.news_tab_layout);
        viewPager = view.findViewById(R.id.news_view_pager);

        View searchView = view.findViewById(R.id.ib_news_search_placeholder);
        searchView.setOnClickListener(new SearchShortcutClickListener(this, 2));

        // Null removes the tab ripple.
        tabLayout.setTabRippleColor(null);
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());

        pagerAdapter = new NewsPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all of them
        // stay created.
        viewPager.setOffscreenPageLimit(2);
        pageChangeCallback = new PageChangeListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        tabLayoutMediator = new TabLayoutMediator(
                tabLayout,
                viewPager,
                true,
                // Tabs in page order: for you, following, favorites.
                (tab, position) -> tab.setText(position == 0 ? R.string.news_tab_for_you
                        : position == 1 ? R.string.text_following : R.string.news_tab_favorites)
        );
        tabLayoutMediator.attach();
        // The for-you tab starts bold as the initially selected tab.
        setTabTextStyle(tabLayout.getTabAt(0), true);
        refreshTabState();

        presenterHolder.getPresenter().onAllCleared();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Only refreshes while the news tab is active in the main screen.
        if (awaitingLoad) {
            updateMainTitle();
            refreshTabState();
            if (feedRefreshed || currentTab == 1) {
                feedRefreshed = true;
                presenterHolder.getPresenter().onQueueChanged();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_tab, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters and detaches before the references are dropped, then nulls them so later
        // callbacks do nothing until the view is rebuilt.
        if (viewPager != null && pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        if (newsDialog != null) {
            // Allowing state loss avoids an exception when the view is destroyed after state was
            // saved.
            newsDialog.dismissAllowingStateLoss();
            newsDialog = null;
        }
        pendingNews = null;
        pendingCountIncrement = false;
        pageChangeCallback = null;
        pagerAdapter = null;
        viewPager = null;
        tabLayout = null;
        super.onDestroyView();
    }

    /**
     * Marks the tab active before refreshTabState so the selected video page becomes visible.
     */
    @Override
    public void onActive() {
        super.onActive();
        awaitingLoad = true;
        EventTracker.getInstance().trackEvent("stream_tab_view", null);
        updateMainTitle();
        refreshTabState();
    }

    @Override
    public void onTabSelected() {
        updateMainTitle();
        refreshTabState();
    }

    /**
     * Hides both video pages directly, then clears the active flag used by refreshTabState and
     * onResume.
     */
    @Override
    public void onDeActive() {
        super.onDeActive();
        if (pagerAdapter != null) {
            pagerAdapter.getFirstPage().setVisibleToUser(false);
            pagerAdapter.getSecondPage().setVisibleToUser(false);
        }
        awaitingLoad = false;
    }

    /**
     * Sets the fixed title only when hosted by MainActivity.
     */
    public final void updateMainTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            String title = "News";
            ((MainActivity) activity).updateTitle(title);
        }
    }

    /**
     * At most one video page is visible: for example currentTab 1 while active shows only the
     * following page, and none is visible when inactive or on favorites.
     */
    public final void refreshTabState() {
        if (pagerAdapter == null) {
            return;
        }

        VideoNewsFragment firstPage = pagerAdapter.getFirstPage();
        firstPage.setVisibleToUser(currentTab == 0 && awaitingLoad);

        VideoNewsFragment secondPage = pagerAdapter.getSecondPage();
        secondPage.setVisibleToUser(currentTab == 1 && awaitingLoad);
    }

    /**
     * Three fixed pages; the cache makes the typed getters and createFragment hand out the same
     * instance the pager uses.
     */
    public static final class NewsPagerAdapter extends FragmentStateAdapter {

        @NonNull public final NewsTabFragment owner;
        @NonNull public final SparseArray<Fragment> fragmentCache;

        public NewsPagerAdapter(@NonNull NewsTabFragment owner) {
            super(owner);
            fragmentCache = new SparseArray<>();
            this.owner = owner;
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            return getOrCreatePage(position);
        }

        @NonNull
        public final ForYouNewsFragment2 getFirstPage() {
            return (ForYouNewsFragment2) getPageOfType(ForYouNewsFragment2.class, 0);
        }

        @NonNull
        public final FollowingNewsFragment getSecondPage() {
            return (FollowingNewsFragment) getPageOfType(FollowingNewsFragment.class, 1);
        }

        @NonNull
        public final FavoriteNewsFragment getThirdPage() {
            return (FavoriteNewsFragment) getPageOfType(FavoriteNewsFragment.class, 2);
        }

        /**
         * Throws IllegalStateException when the fragment at the position is not of the expected
         * page class.
         */
        @NonNull
        public final Fragment getPageOfType(@NonNull Class pageClass, int position) {
            Fragment page = getOrCreatePage(position);
            if (!pageClass.isInstance(page)) {
                throw new IllegalStateException("Unexpected news page fragment at position " + position);
            }
            return (Fragment) pageClass.cast(page);
        }

        @NonNull
        public final Fragment getOrCreatePage(int position) {
            // FragmentStateAdapter tags the fragments it adds with "f" + item id
            Fragment existing = owner.getChildFragmentManager().findFragmentByTag("f" + position);
            SparseArray<Fragment> cache = fragmentCache;
            // A fragment already added by the pager replaces any cached one, so after a state
            // restore the restored fragment is used.
            if (existing != null) {
                cache.put(position, existing);
                return existing;
            }

            // Falls back to the cache, so getters called before the pager adds a page still return
            // the instance it will later create.
            Fragment cached = cache.get(position);
            if (cached != null) {
                return cached;
            }

            // Position 0 is for-you, 1 following, and any other position favorites.
            if (position == 0) {
                cached = new ForYouNewsFragment2();
            } else if (position == 1) {
                cached = new FollowingNewsFragment();
            } else {
                cached = new FavoriteNewsFragment();
            }

            cache.put(position, cached);
            return cached;
        }
    }
}
