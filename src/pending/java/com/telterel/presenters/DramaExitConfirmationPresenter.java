/*
 * Supplies the exit-confirmation view with recommended dramas. When the caller already holds cover
 * and id lists, they are shown at once; otherwise a background task is started to fetch them.
 * Nothing happens unless an attached view with a context exists.
 */
package com.telterel.presenters;

import androidx.annotation.Nullable;

import app.logging.Logger2;
import com.google.android.gms.tasks.TaskExecutors;

import contract.IDRDramaExitConfirmationPresenter;
import contract.IDRDramaExitConfirmationView;

import io.bidmachine.media3.exoplayer.video.e_2;

import java.util.List;

import app.mvp.base.BasePresenter;

public class DramaExitConfirmationPresenter extends BasePresenter<IDRDramaExitConfirmationView> implements IDRDramaExitConfirmationPresenter {

    public static final Logger2 LOGGER = new Logger2("DramaExitConfirmationPresenter");

    @Override
    public final void showRecommendations(@Nullable List<String> coverList,
                                    @Nullable List<Long> idList) {
        IDRDramaExitConfirmationView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }
        LOGGER.debug("==============> DramaExitConfirmationPresenter > loadRecommendedDramas > preloadUrlList is null: " + (coverList == null));
        LOGGER.debug("==============> DramaExitConfirmationPresenter > loadRecommendedDramas > preloadIdList is null: " + (idList == null));
        // If either list is missing, both are fetched again rather than showing half a set, since
        // covers and ids are used as index-aligned pairs.
        if (coverList == null || idList == null) {
            e_2 reqRecommendationTask = new e_2(1, this, iView);
            TaskExecutors.background.execute(reqRecommendationTask);
            return;
        }

        LOGGER.debug("==============> DramaExitConfirmationPresenter > loadRecommendedDramas > view is null: false");
        // Both lists are non-null here and are passed exactly as given, with no check that their
        // lengths match.
        iView.showRecommendedDramas(coverList, idList);
    }
}
