package event;

/**
 * EventBus event: the user asked for more news like the one on the summary screen, which then
 * scrolls to its similar-news list.
 */
public class ReadMoreLikeNewsEvent {
}
