package app.download.list;

/**
 * A playlist action that PlaylistClickListener (action 1) runs when its view is clicked.
 */
public interface PlaylistRunnable extends Runnable {
    @Override
    void run();
}
