package app.setup;

/**
 * Marks that the app has set up Firebase Remote Config: CustomConditions holds one once
 * MainApplication.initRemoteConfig ran, and until then caches custom condition updates.
 */
public final class FrcListener {
}
