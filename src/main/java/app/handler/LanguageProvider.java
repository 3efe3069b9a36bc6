package app.handler;

/**
 * Gives the language the app is shown in; the online subtitle search starts from it when no
 * search language has been saved yet.
 */
public interface LanguageProvider {
    /** Language code such as "en", or empty when unknown. */
    String getLanguage();
}
