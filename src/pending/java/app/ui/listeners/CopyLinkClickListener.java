/*
 * Copies the bottom menu dialog's content URL to the clipboard as plain text labelled link,
 * confirms with a short toast, and closes the dialog.
 */
package app.ui.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.dialog.BottomMenuDialogFragment;
import app.download.list.OptionItemAdapter;
import menu.OnCopyClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class CopyLinkClickListener implements OnCopyClickListener, OptionItemAdapter.OptionClickListener {

    public final Object dialog;

    public CopyLinkClickListener(Object obj) {
        dialog = obj;
    }

    @Override
    public final void onClick()
    {
        BottomMenuDialogFragment bottommenudialogfragment = (BottomMenuDialogFragment)dialog;
        String link = bottommenudialogfragment.contentUrl;
        Context context = bottommenudialogfragment.getContext();
        // With no context, as after the dialog is detached, or with an empty link, nothing is
        // copied but the dialog still closes.
        if(context != null && !TextUtils.isEmpty(link))
        {
            ClipboardManager clipboardmanager = (ClipboardManager)context.getSystemService("clipboard");
            if(!TextUtils.isEmpty(link))
            {
                clipboardmanager.setPrimaryClip(ClipData.newPlainText("link", link));
                Toast.makeText(context, R.string.link_copied, 0).show();
            }
        }
        // dismissAllowingStateLoss lets the dialog close even after its state has been saved,
        // where a plain dismiss would throw.
        bottommenudialogfragment.dismissAllowingStateLoss();
    }
}
