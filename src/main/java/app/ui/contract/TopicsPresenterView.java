/*
 * Presenter contract for loading topic news by code and media type, and for following topics.
 */
package app.ui.contract;

import app.mvp.base.Presenter;

public interface TopicsPresenterView extends Presenter {

    void loadTopicNews(String code, String mediaType);

    void followTopics(String topics);
}
