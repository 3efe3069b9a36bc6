/*
 * Runs one of three deferred result actions, chosen by type, on a target and an argument that must
 * match that type. Type 0 takes a hot-topics response for a ForYouNewsFragment, keeps up to three
 * topics with non-empty values, and starts one NewsFetchTask per topic on the normal-priority
 * pool. Each task shares one countdown counter and one result array. Types 1 and 2 pass the
 * argument straight to a hot-topics callback or a similar-news listener.
 */
package app.callbacks;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import news.holder.NewsSection;
import news.model.HotTopic;
import news.model.HotTopicsData;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;

public final class ResultRunnable implements Runnable {

    public final int type;

    public final Object target;

    public final Object argument;

    public ResultRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                HotTopicsCallback callback = (HotTopicsCallback) this.target;
                HotTopicsData response = (HotTopicsData) this.argument;
                ForYouNewsFragment forYou = callback.presenter;
                List<HotTopic> list = response.getTopics();
                Context context = forYou.context;
                if (context != null) {
                    // Earlier requests are cancelled before new fetches start.
                    forYou.cancelPendingRequests();
                    ArrayList list2 = new ArrayList();
                    int count = 0;
                    // Scanning stops once three topics are kept. For example, with five topics
                    // where the second is empty, the first, third and fourth are kept.
                    for (int i = 0; i < list.size() && list2.size() < 3; i++) {
                        HotTopic item = list.get(i);
                        if (item != null && !TextUtils.isEmpty(item.getValue())) {
                            list2.add(item);
                        }
                    }
                    // With no usable topic, the trending list is set to empty and no task is
                    // started.
                    if (list2.isEmpty()) {
                        forYou.updateTrendingList(new ArrayList());
                        return;
                    } else {
                        NewsSection[] sections = new NewsSection[list2.size()];
                        // The counter starts at the number of tasks. Each task gets its own index
                        // into sections and the same counter.
                        AtomicInteger counter = new AtomicInteger(list2.size());
                        while (count < list2.size()) {
                            HotTopic item2 = (HotTopic) list2.get(count);
                            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new NewsFetchTask(count, forYou, counter, item2, sections));
                            count++;
                        }
                    }
                }
                return;
            case 1:
                ((app.callback2.HotTopicsCallback) this.target).onChanged((HotTopicsData) this.argument);
                return;
            case 2:
                ((SimilarNewsListener) this.target).onResponseSuccess((List) this.argument, false);
                return;
            default:
                // (A task refresh on the download manager's callbacks, with a
                // download.DownloadEntry that exists nowhere, was merged in as the other kinds and
                // is created nowhere: dropped.)
                return;
        }
    }
}
