/*
 * Routes a click to one of two actions chosen by the type given at construction. With type 0 it
 * treats target as a PopupHolder and extra as one of its items: it forwards kind-1 items to the
 * hosting cast activity, then dismisses the popup. With any other type it treats target as a
 * bookmark row holder and extra as a Bookmark, and opens a rename dialog whose OK and Cancel
 * buttons get their own listeners. The casts in each branch depend on the caller pairing type with
 * matching target and extra objects, or a ClassCastException follows.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.thvideoplayer.model.Bookmark;

import app.logging.Logger2;

import app.iptv.ui.CastWebActivityHolder;

import app.util2.DensityUtils;

import selredor.OptionsClickHandler;

import floatingwindow.BookmarkTitleEditClickListener;

import floatingwindow.TintTextWatcher;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the popup case, and every other value is the bookmark
     * rename case.
     */
    public final int type;
    public final Object target;
    public final Object extra;

    public ActionClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object extraObject = this.extra;
        Object targetObject = this.target;
        switch (i) {
            case 0:
                PopupHolder popupHolder = (PopupHolder) targetObject;
                PopupHolder.Item item = (PopupHolder.Item) extraObject;
                CastWebActivityHolder castWebActivityHolder = popupHolder.host;
                // Only items whose kind is 1 reach the activity, and only while a host is
                // attached; every other item just closes the popup.
                if (castWebActivityHolder != null && item.kind == 1) {
                    CastWebVideoActivity castWebVideoActivity = castWebActivityHolder.activity;
                    Logger2 logger = CastWebVideoActivity.LOG;
                    castWebVideoActivity.onPopupItemClicked();
                }
                PopupWindow popupWindow = popupHolder.popup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Clearing the reference marks the popup as closed, so a later click skips
                    // dismiss instead of dismissing a stale window.
                    popupHolder.popup = null;
                    return;
                }
                return;
            default:
                BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder viewHolder =
                        (BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder) targetObject;
                Bookmark bookmarkInfo = (Bookmark) extraObject;
                BookmarkSheetView sheetView = viewHolder.adapter.sheetView;
                // The layout is inflated without a parent because the AlertDialog below takes it
                // as its content view.
                View inflate = LayoutInflater.from(sheetView.getContext()).inflate(R.layout.th_dialog_bookmark_rename, null);
                EditText editText = (EditText) inflate.findViewById(R.id.et_bookmark_name);
                Button button = (Button) inflate.findViewById(R.id.btn_ok);
                Button button2 = (Button) inflate.findViewById(R.id.btn_cancel);
                ColorStateList valueOf = ColorStateList.valueOf(sheetView.getContext().getColor(R.color.primary_color));
                ColorStateList valueOf2 = ColorStateList.valueOf(sheetView.getContext().getColor(R.color.red));
                AlertDialog create = new AlertDialog.Builder(sheetView.getContext()).setView(inflate).create();
                // The watcher gets the primary colour, while OK gets the red one, so the field and
                // the OK action tint differently.
                editText.addTextChangedListener(new TintTextWatcher(editText, valueOf));
                // OK gets the sheet, field, bookmark and dialog so the listener can read the new
                // title and close the dialog itself.
                button.setOnClickListener(new BookmarkTitleEditClickListener(sheetView, editText, valueOf2, bookmarkInfo, create));
                // Cancel gets only the dialog, so it can close it without touching the bookmark.
                button2.setOnClickListener(new OptionsClickHandler(create, 4));
                if (create.getWindow() != null) {
                    // A ColorDrawable with colour 0 is fully transparent, so only the inflated
                    // layout's own background shows.
                    create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // Adds 24dp on the left and right of the window's decor view, keeping the
                    // dialog clear of the screen edges; top and bottom stay 0.
                    create.getWindow().getDecorView().setPadding(DensityUtils.dpToPx(24.0f), 0, DensityUtils.dpToPx(24.0f), 0);
                }
                // sheetView.getContext() must be an Activity, or this cast throws.
                create.setOwnerActivity((Activity) sheetView.getContext());
                create.show();
                return;
        }
    }
}
