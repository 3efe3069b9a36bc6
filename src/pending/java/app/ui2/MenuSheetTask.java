/*
 * Opens a bottom menu dialog for an item in BrowserFragment's WebView. Its arguments are the
 * item's image, content and referrer URLs, its MIME type, and the WebView's user agent.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.BottomMenuDialogFragment;

public final class MenuSheetTask implements Runnable {
    public final BrowserFragment.WebViewCallback holder;
    public final String imageUrl;
    public final String contentUrl;
    public final String referrerUrl;
    public final String mimeType;

    public MenuSheetTask(BrowserFragment.WebViewCallback holder, String imageUrl, String contentUrl, String referrerUrl, String mimeType) {
        this.holder = holder;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
        this.referrerUrl = referrerUrl;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        BrowserFragment d = holder.owner;
        // The user agent is read when the task runs, not when it is built, so the WebView must
        // still exist at that point.
        String userAgent = d.webView.getSettings().getUserAgentString();
        BottomMenuDialogFragment menuFragment = new BottomMenuDialogFragment();
        Bundle args = new Bundle();
        // Null or empty values are stored as "", so each of these five keys is always present in
        // the dialog's arguments.
        args.putString("menu_bottom_dialog_image_url",
                TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
        args.putString("menu_bottom_dialog_content_url",
                TextUtils.isEmpty(contentUrl) ? "" : contentUrl);
        args.putString("menu_bottom_dialog_referrer_url",
                TextUtils.isEmpty(referrerUrl) ? "" : referrerUrl);
        args.putString("menu_bottom_dialog_mime_type",
                TextUtils.isEmpty(mimeType) ? "" : mimeType);
        args.putString("menu_bottom_dialog_user_agent",
                TextUtils.isEmpty(userAgent) ? "" : userAgent);

        menuFragment.setArguments(args);
        // The dialog is shown through the fragment's own helper under a fixed tag.
        d.showDialogFragment(menuFragment, "MenuBottomSheetDialogFragment");
    }
}
