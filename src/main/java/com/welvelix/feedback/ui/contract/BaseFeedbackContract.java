package com.welvelix.feedback.ui.contract;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;
import com.welvelix.feedback.model.FeedbackData;
import com.welvelix.feedback.model.FeedbackTopicInfo;

import java.util.List;

/**
 * The collection of the most common view and presenter of "Feedback". Other feedbacks (In-App
 * feedback or 1 star feedback) could use or extend these two components.
 *
 */
public interface BaseFeedbackContract {
    /**
     * Feedback view interface
     */
    interface V extends ViewWithPresenter {
        void showNetworkUnavailable();

        /**
         * The divide indexes mark positions in the topic list where the view places a separator.
         */
        void showFeedbackTopics(List<FeedbackTopicInfo> feedbackTopics,
                                int[] divideIndexes);

        void showFeedbackStart(String message);
        void showFeedbackComplete(boolean success);

        /**
         * The most images the user may attach to one feedback.
         */
        int getImageCountLimit();

        Context getContext();
    }

    /**
     * Feedback presenter interface
     */
    interface P extends Presenter {
        /**
         * A null array means no topics are preselected.
         */
        void loadData(@Nullable String[] initialTopics);
        void submitFeedbackData(@NonNull FeedbackData feedbackData);
        /**
         * Caches the draft text under the selected item so it can be restored through
         * getCachedContent.
         */
        void cacheContent(@NonNull String selectItem, @NonNull String contentText);
        Pair<String, String> getCachedContent();
    }
}
