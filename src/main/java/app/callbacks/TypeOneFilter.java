package app.callbacks;

import java.util.function.Predicate;

import news.model.TopicItem;

/**
 * Keeps only followed TopicItem entries (followState 1); other objects throw on the cast.
 */
public final class TypeOneFilter implements Predicate {
    @Override
    public final boolean test(Object topic) {
        TopicItem item = (TopicItem) topic;
        return item.followState == 1;
    }

    public TypeOneFilter() {
    }
}
