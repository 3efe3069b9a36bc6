/*
 * Builds a subtitle style sheet by hand when subtitle settings arrive and hands it to the shared
 * sheet manager to show. The starting style comes from the settings; a fresh default style is used
 * when the settings or their style are null. The sheet is linked to the dialog's subtitle
 * controller and path only when both exist and the path is non-empty; otherwise it is shown
 * without them.
 */
package floatingwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.callbacks2.IndexedClickListener;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;
import com.welvelix.thvideoplayer.ui.view.BottomSheetTitleBar;
import com.welvelix.thvideoplayer.ui.view.SubtitleColorScrollView;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

import app.tasks.SubtitleController;
import app.tasks.SubtitleSettingsCallback;
import app.ui.listeners.TitleBarActionListener;
import subtitle.SubtitleSheetViewManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SubtitleStyleSheetBinder implements SubtitleSettingsCallback {

    public final WebSheet dialog;

    public SubtitleStyleSheetBinder(WebSheet dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSettingsChanged(SubtitleSettingsInfo settingsInfo) {
        SubtitleStyle initialStyle = settingsInfo != null ? settingsInfo.style : null;
        if (initialStyle == null) {
            initialStyle = new SubtitleStyle();
        }
        WebSheet dialog = this.dialog;
        Context context = dialog.getContext();
        SubtitleStyleSheetView sheetView = new SubtitleStyleSheetView(context);
        // Defaults are set before the layout is inflated and any view is looked up.
        sheetView.textSize = 16.0F;
        sheetView.selectedColor = -1;
        // inflate with a non-null root attaches the layout to that root and returns it, so
        // rootView is sheetView itself.
        sheetView.rootView = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_style_sheet, sheetView);
        sheetView.sheetView = sheetView.rootView.findViewById(R.id.ll_style_content);
        sheetView.rootView.findViewById(R.id.style_mask).setOnClickListener(new IndexedClickListener(sheetView, 2));
        sheetView.shadowView = sheetView.rootView.findViewById(R.id.drag_handle);
        BottomSheetTitleBar titleBar = (BottomSheetTitleBar) sheetView.rootView
                .findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        // If the layout has no title bar, the sheet gets no title and no back handling.
        if (titleBar != null) {
            titleBar.setTitle(R.string.subtitle_style);
            titleBar.setOnBackClickListener(new TitleBarActionListener(sheetView, 2));
        }
        sheetView.sizeSeekBar = (SeekBar) sheetView.rootView.findViewById(R.id.seekbar_font_size);
        sheetView.sizeLabel = (TextView) sheetView.rootView.findViewById(R.id.tv_font_size);
        sheetView.colorScrollView = (SubtitleColorScrollView) sheetView.rootView.findViewById(R.id.color_scroll_view);
        sheetView.colorContainer = (LinearLayout) sheetView.rootView.findViewById(R.id.ll_color_container);
        sheetView.resetButton = (TextView) sheetView.rootView.findViewById(R.id.btn_confirm);
        sheetView.hostContext = context;
        // Controller and path are linked together or not at all, so the sheet never holds only one
        // of them.
        if (dialog.controller != null && dialog.subtitlePath != null && !dialog.subtitlePath.isEmpty()) {
            SubtitleController controller = dialog.controller;
            String fileType = dialog.subtitlePath;
            sheetView.subtitleController = controller;
            sheetView.styleTag = fileType;
        }
        // Runs after every view field is assigned, so any use of those fields inside it finds them
        // set.
        sheetView.setInitialStyle(initialStyle);
        // The manager is fetched with the dialog's context, not the sheet's.
        SubtitleSheetViewManager.getInstance(dialog.getContext()).showSheet(sheetView);
    }
}
