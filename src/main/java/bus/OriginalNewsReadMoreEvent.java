package bus;

/**
 * EventBus event: the user asked to read more of the original article from the summary screen.
 */
public class OriginalNewsReadMoreEvent {
}
