/*
 * Wraps the given ForYouNewsFragment in a final field and adds no behaviour of its own.
 */
package app.callbacks;

/**
 * 持有 ForYouNewsFragment 引用的回调对象。
 */
public final class BannerActionListener {
    public final ForYouNewsFragment fragment;

    public BannerActionListener(ForYouNewsFragment fragment) {
        this.fragment = fragment;
    }
}
