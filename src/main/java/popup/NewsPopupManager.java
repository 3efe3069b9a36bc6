package popup;

import app.logging.Logger2;

/**
 * Manager of the news recommendation pop-up; the dialogs create the single instance on first use
 * and log their dismissal through its logger.
 */
public final class NewsPopupManager {

    public static final Logger2 logger = new Logger2("NewsPopupManager");

    public static NewsPopupManager instance;
}
