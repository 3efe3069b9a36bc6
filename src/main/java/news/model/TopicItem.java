package news.model;

/**
 * Mutable holder. count starts at 0 and has no bounds.
 */
public final class TopicItem {
    public int count;
}
