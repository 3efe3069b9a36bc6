package app.media;

/**
 * Kind of local media the cast picker lists; the name is what the picker stores in its arguments.
 */
public enum MediaType {
    VIDEO,
    AUDIO,
    PHOTO
}
