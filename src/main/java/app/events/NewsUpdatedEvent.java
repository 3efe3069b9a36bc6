package app.events;

/**
 * EventBus event posted once the followed news topics have been shown again (MainTopicsModuleFragment),
 * telling the news lists that their content may have changed. Carries no data.
 */
public final class NewsUpdatedEvent {
}
