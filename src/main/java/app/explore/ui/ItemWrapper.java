package app.explore.ui;

public final class ItemWrapper {
    public final ForYouAdapter2.ForYouCallback source;

    /**
     * Only holds the callback; it adds no behavior.
     */
    public ItemWrapper(ForYouAdapter2.ForYouCallback callback) {
        source = callback;
    }
}
