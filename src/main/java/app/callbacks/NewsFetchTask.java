/*
 * Builds a request for up to three news items on one hot topic, using the country code and the
 * device language. The request is handed to NewsRequests with a TopicNewsCallback. The task's
 * index, shared counter, topic and section array are passed through to that callback unchanged.
 * The handle that comes back is added to the fragment's pending requests.
 */
package app.callbacks;

import android.text.TextUtils;

import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

import news.holder.NewsSection;
import news.model.HotTopic;
import newsmodel.TopicNewsRequest;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按话题请求新闻列表的任务。
 * 发出的请求会登记到 Fragment 的待处理请求集合中。
 */
public final class NewsFetchTask implements Runnable {
    public final int index;
    public final ForYouNewsFragment fragment;
    public final AtomicInteger counter;
    public final HotTopic source;
    public final NewsSection[] sources;

    public NewsFetchTask(int index, ForYouNewsFragment fragment,
            AtomicInteger counter, HotTopic source, NewsSection[] sources) {
        this.fragment = fragment;
        this.source = source;
        this.sources = sources;
        this.index = index;
        this.counter = counter;
    }

    @Override
    public void run() {
        ForYouNewsFragment frag = this.fragment;
        HotTopic tp = this.source;
        NewsSection[] sects = this.sources;
        int idx = this.index;
        AtomicInteger cnt = this.counter;

        String tid = tp.getGuid();
        String country = ForYouNewsFragment.getCountryCode();
        String lang = Locale.getDefault().getLanguage();
        // When the default locale gives an empty language, the request falls back to "en".
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }
        TopicNewsRequest req = new TopicNewsRequest();
        req.country = country;
        req.language = lang;
        req.topics = tid;
        req.limit = 3;

        TopicNewsCallback callback = new TopicNewsCallback(idx, frag, cnt, tp, sects);
        RequestCall entry = NewsRequests.loadTopicNewsList(frag.context, req, callback);
        // Locking on the shared collection stops adds from tasks on different threads from
        // interleaving with any other code that uses the same lock.
        synchronized (frag.pendingRequests) {
            frag.pendingRequests.add(entry);
        }
    }
}
