package app.media;

/**
 * Kind of local media the cast picker lists. The ordinal is the picker's category extra (audio is
 * category 2); the name is what the picker pages store in their arguments.
 */
public enum MediaType {
    VIDEO,
    PHOTO,
    AUDIO
}
