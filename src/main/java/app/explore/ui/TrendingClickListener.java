/*
 * Click handler driven by kind, an owning adapter and a target. Kind 0 opens the summary of a
 * trending news item from the search screen and logs the click. Any other kind selects a row in a
 * language list. owner and target are both cast on click, so they must be the adapter and the item
 * or holder type for the chosen kind.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.activity.TrackSelectionFactory;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import app.logging.Logger2;
import app.subtitle.ui.LanguageAdapter;

public final class TrendingClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object target;

    public TrendingClickListener(final RecyclerView.Adapter owner, final Object target, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(final View v) {
        int kind = this.kind;
        Object target = this.target;
        RecyclerView.Adapter owner = this.owner;
        switch (kind) {
            case 0:
            {
                final TrendingNewsAdapter adapter = (TrendingNewsAdapter) owner;
                final NewsInfo newsInfo = (NewsInfo) target;
                // With no listener set, the click does nothing.
                final TrackSelectionFactory listener = adapter.listener;
                if (listener != null) {
                    // The listener's selector is cast to the search activity, so this branch works
                    // only when that activity is the selector.
                    final NewsSearchActivity activity = (NewsSearchActivity) listener.selector;

                    final Logger2 logger = NewsSearchActivity.LOG;

                    final String recallSrc = newsInfo.getNewsFrom();
                    NewsSummaryActivity.start(
                            activity,
                            newsInfo,
                            (android.text.TextUtils.isEmpty(recallSrc) ? "top" : recallSrc),
                            "search");

                    final EventTracker tracker = EventTracker.getInstance();
                    MusicAnalytics.logEvent("function", "trending_news", tracker, "CLK_SearchPageFunction");

                }
                break;
            }
            default:
            {
                final LanguageAdapter adapter = (LanguageAdapter) owner;
                final LanguageAdapter.LanguageViewHolder holder = (LanguageAdapter.LanguageViewHolder) target;
                // getAdapterPosition returns NO_POSITION while the holder is being laid out or
                // removed, and such clicks are dropped.
                final int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    final int previousIndex = adapter.selectedIndex;
                    adapter.selectedIndex = position;
                    // The previous row is redrawn only if there was one. Starting from -1, tapping
                    // row 3 redraws only row 3; moving from 2 to 5 redraws both row 2 and row 5.
                    if (previousIndex >= 0) {
                        adapter.notifyItemChanged(previousIndex);
                    }
                    adapter.notifyItemChanged(adapter.selectedIndex);
                    // The chosen code goes to the listener's fragment, cast to
                    // DelayedVisibilityView, and only when the position lies inside the languages
                    // list.
                    if (adapter.listener != null && position < adapter.languages.size()) {
                        LanguageAdapter.LanguageItem item = (LanguageAdapter.LanguageItem) adapter.languages.get(position);
                        com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView delayedVisibilityView =
                                (com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView) adapter.listener.fragment;
                        delayedVisibilityView.selectedLanguage = item.code;
                    }
                }
                break;
            }
        }
    }
}
