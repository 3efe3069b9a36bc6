package browser;

import android.content.Context;
import android.content.Intent;

import com.welvelix.common.ui.activity.WebViewActivity;

/**
 * Opens a page in the app's own plain web view (WebViewActivity), for news that is not loaded in
 * the ThWebView. The caller sets the look first, then calls open(url). WebViewActivity shows the
 * page with its title, a back button, JavaScript on and pull-to-refresh; the other settings are
 * kept here for a screen that reads them.
 */
public final class WebBrowserLauncher {
    private final Context context;
    public int toolbarColor;
    public String title;
    public int titleColor;
    public boolean showTitle;
    public int iconColor;
    public boolean showBackButton;
    public boolean showCloseButton;
    public boolean showMenuButton;
    public boolean showShareButton;
    public int progressColor;
    public boolean showProgressBar;
    public boolean enableJavaScript;
    public boolean enableDomStorage;
    public boolean supportZoom;
    public boolean enableRefresh;
    public boolean enableNightMode;
    public int screenOrientation;
    public boolean enableDownload;
    public boolean enableFileAccess;
    public int shareTitleRes;

    public WebBrowserLauncher(Context context) {
        this.context = context;
    }

    public void open(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (showTitle) {
            intent.putExtra("title", title);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
