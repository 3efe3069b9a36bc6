/*
 * Tests topics for a Predicate by reading TopicFollowingActivity's logger and casting its
 * argument, which throws ClassCastException for anything that is not a TopicItem.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.util.function.Predicate;

import app.logging.Logger2;
import news.model.TopicItem;

public final class TopicFollowingFilter implements Predicate {
    @Override // java.util.function.Predicate
    public final boolean test(Object topic) {
        Logger2 logger2 = TopicFollowingActivity.logger;
        ((TopicItem) topic).getClass();
        throw null;
    }
}
