/*
 * Shows or refuses a web page's full-screen video view. A host found in allowedUrls is refused at
 * once. Otherwise the custom view is placed in an overlay with a back button and the page title,
 * laid over the whole window in a black container, and the activity is turned to landscape. The
 * holder keeps the overlay, container, callback and previous orientation.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.logging.Logger2;
import app.ui.clicks.FragmentClickListener;
import app.util2.AppUtils;
import app.util2.PaddingInsetsListener;

import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.common.activity.ThinkActivity;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class ShowCustomViewTask implements Runnable {
    public final HashSet allowedUrls;
    public final BrowserFragment.FullScreenHolder holder;
    public final String url;
    public final WebChromeClient.CustomViewCallback viewCallback;
    public final View customView;

    public ShowCustomViewTask(BrowserFragment.FullScreenHolder activity, String str, HashSet set, WebChromeClient.CustomViewCallback customViewCallback, View view) {
        this.holder = activity;
        this.url = str;
        this.allowedUrls = set;
        this.viewCallback = customViewCallback;
        this.customView = view;
    }

    @Override
    public final void run() {
        String url = this.url;
        // urlBlank is true when the host is empty or not listed, and that case goes on to full
        // screen. A listed host takes the early return.
        boolean urlBlank = TextUtils.isEmpty(url) || !allowedUrls.contains(url);
        WebChromeClient.CustomViewCallback cb = this.viewCallback;
        if (!urlBlank) {
            // Calling onCustomViewHidden tells the WebView that the custom view is dismissed.
            cb.onCustomViewHidden();
            return;
        }

        BrowserFragment.FullScreenHolder holder = this.holder;
        WeakReference weakActivity = holder.activityRef;
        ThinkActivity activity = (ThinkActivity) (FragmentActivity) weakActivity.get();
        if (activity == null) return;

        // A layout already set means a custom view is on screen, so a second request is dismissed
        // rather than stacked.
        if (holder.customViewLayout != null) {
            cb.onCustomViewHidden();
            return;
        }

        // The orientation in effect is saved on the holder before it is forced to landscape below.
        holder.originalOrientation = activity.getRequestedOrientation();

        ViewGroup decorView = (FrameLayout) activity.getWindow().getDecorView();

        BrowserFragment.FullScreenContainer container = new BrowserFragment.FullScreenContainer(activity);
        container.setBackgroundColor(activity.getColor(R.color.black));
        holder.container = container;

        RelativeLayout overlay = (RelativeLayout) View.inflate(activity,
                oneplayer.local.web.video.player.downloader.vault.R.layout.activity_web_browser_video_play, null);

        ViewGroup group = overlay.findViewById(R.id.ll_content);
        // -1 is MATCH_PARENT, so the video view fills the overlay's content area. The same applies
        // to the container and the decor view below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        group.addView(customView, params);

        ImageButton btnBack = overlay.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ib_back);
        btnBack.setOnClickListener(new FragmentClickListener(holder, 4));

        holder.container.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        TextView tvTitle = overlay.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_title);
        Fragment fragment = holder.getFragment();
        if (fragment instanceof BrowserFragment) {
            String title = ((BrowserFragment) fragment).webView.getTitle();
            tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }

        decorView.addView(holder.container, new FrameLayout.LayoutParams(-1, -1));

        // These are set only after the container is attached. customViewLayout being non-null is
        // what the guard above checks on the next request.
        holder.customViewLayout = overlay;
        holder.callback = cb;

        Logger2 logger = AppUtils.logger;

        PaddingInsetsListener listener = new PaddingInsetsListener(519, 7);
        q4.z0_2.d_2.l(decorView, listener);

        // 0 is SCREEN_ORIENTATION_LANDSCAPE.
        activity.setRequestedOrientation(0);
        AppUtils.initWindowAppearance(activity);
    }
}
