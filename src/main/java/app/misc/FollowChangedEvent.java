package app.misc;

/**
 * Posted on the event bus when the user follows or unfollows a news source, so screens that show
 * followed sources reload them.
 */
public final class FollowChangedEvent {
}
