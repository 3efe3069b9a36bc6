package screen;

/**
 * Screen width and height in dp, as AppUtils.getScreenSizeDp measures them.
 */
public final class ScreenSizeDp {
    public float widthDp;
    public float heightDp;
}
