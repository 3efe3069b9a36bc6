/*
 * Shows the text of the hot topics cached for the default locale's country, one TextView per topic
 * in a vertical list inside a scroll view. onCreateView builds the list, marks the fragment ready
 * and fills it at once; refresh can be called again later to rebuild it from the cache.
 * onDestroyView clears the ready flag and the list, so a later refresh does nothing.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.Logger2;
import app.news.HotTopicsCache;
import error.NewsCacheException;
import news.model.HotTopic;
import news.model.HotTopicsResponse;

/**
 * Lists the hot topics cached for the user's country; refresh() reads the cache again.
 */
public class TopicsDialogFragment extends ThinkDialogFragment {
    /**
     * Shared by every instance of the dialog.
     */
    public static final Logger2 LOG = new Logger2("TopicsDialogFragment");
    /** Counts the refreshes made by topic dialogs. */
    public static final AtomicInteger requestCounter = new AtomicInteger();

    /** True once the list view exists, so a refresh has somewhere to show its topics. */
    public boolean ready;
    @Nullable
    public LinearLayout topicList;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        topicList = new LinearLayout(inflater.getContext());
        topicList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(topicList);
        // Set before the first refresh, which would otherwise return at its guard and leave the
        // list empty.
        ready = true;
        refresh();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        // After this, refresh returns at its guard until a new view is made.
        ready = false;
        topicList = null;
        super.onDestroyView();
    }

    public void refresh() {
        if (!ready || topicList == null) {
            return;
        }
        // Counted before the cache is read, so refreshes that find no topics or fail are counted
        // too.
        requestCounter.incrementAndGet();
        // Old items are cleared first, so an empty or failing read leaves an empty list rather
        // than stale topics.
        topicList.removeAllViews();
        // The country code comes from the default locale at each refresh, so a locale change shows
        // another country's cache on the next refresh.
        String country = Locale.getDefault().getCountry();
        try {
            HotTopicsResponse response = HotTopicsCache.getInstance().getCachedHotTopics(requireContext(), country);
            // No response, no data or no topics leaves the list empty with nothing logged.
            if (response == null || response.getData() == null || !response.getData().hasTopics()) {
                return;
            }
            List<HotTopic> topics = response.getData().getTopics();
            for (HotTopic topic : topics) {
                TextView item = new TextView(requireContext());
                item.setText(topic.getValue());
                topicList.addView(item);
            }
        } catch (NewsCacheException e) {
            // A cache failure is logged and not rethrown; the list stays empty.
            LOG.error("read hot topics failed", e);
        }
    }
}
