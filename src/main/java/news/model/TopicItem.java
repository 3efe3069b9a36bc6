package news.model;

/**
 * Mutable holder. count starts at 0 and has no bounds.
 */
public final class TopicItem {
    public String id;
    public String name;
    public int count;
    /**
     * 1 when the user follows (has selected) this topic; any other value is drawn and counted as
     * not followed.
     */
    public int followState;
}
