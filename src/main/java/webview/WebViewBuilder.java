package webview;

import android.content.Context;
import android.content.Intent;

import com.welvelix.common.ui.activity.WebViewActivity;

/**
 * Shows a page in the app's own plain web view (WebViewActivity), for a news source that is not
 * loaded in the ThWebView. The caller sets the look first, then calls show(url). WebViewActivity
 * shows the page with its title, a back button and pull-to-refresh; the other settings are kept
 * here for a screen that reads them.
 */
public final class WebViewBuilder {
    private final Context context;
    public int toolbarColor;
    public String title;
    public int titleColor;
    public boolean showTitle;
    public int iconColor;
    public boolean showIconBack;
    public boolean showIconForward;
    public boolean showUrl;
    public boolean showProgressBar;
    public int progressBarColor;
    public boolean showMenu;
    public boolean showMenuRefresh;
    public boolean showMenuFind;
    public boolean showMenuShare;
    public boolean showMenuCopyLink;
    public boolean showMenuOpenWith;
    public int menuColor;
    public boolean showSwipeRefresh;
    public boolean backPressToClose;
    public int shareTitleRes;

    public WebViewBuilder(Context context) {
        this.context = context;
    }

    public void show(String url) {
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
