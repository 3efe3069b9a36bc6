/*
 * Drop-down popup offering two sort rows, each a text and a tick. The constructor inflates the
 * layout, marks the row given by the selected option, and attaches a click listener to each row
 * and a dismiss listener to the popup. listener is not set here; SortOptionClickListener and
 * SortPopupDismissListener read it.
 */
package app.ui.helpers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.listeners.DownloadTipsClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SortPopup extends PopupWindow {
    public final Context context;
    public TextView textOne;
    public TextView textTwo;
    public AppCompatImageView tickOne;
    public AppCompatImageView tickTwo;
    public View viewOne;
    public View viewTwo;
    /**
     * When null, a click on the first row reports no selection and dismissal resets no arrows.
     */
    public SortSelectListener listener;

    public SortPopup(Context ctx, int selectedOption) {
        super(ctx);
        context = ctx;
        final Context ctxRef = context;
        // A null context leaves the popup without content and every view field null.
        if (ctxRef == null) {
            return;
        }
        View content = LayoutInflater.from(ctxRef)
                .inflate(R.layout.view_popup_window_sort, null);
        setContentView(content);
        setWidth(-2);
        setHeight(-2);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        textOne = content.findViewById(R.id.sort_text_one);
        textTwo = content.findViewById(R.id.sort_text_two);
        tickOne = content.findViewById(R.id.tick_one);
        tickTwo = content.findViewById(R.id.tick_two);
        viewOne = content.findViewById(R.id.view_sort_one);
        viewTwo = content.findViewById(R.id.view_sort_two);
        // Option 0 marks the first row; any other value, negative included, marks the second.
        if (selectedOption == 0) {
            highlightSelection(textOne, tickOne, textTwo, tickTwo);
        } else {
            highlightSelection(textTwo, tickTwo, textOne, tickOne);
        }
        viewOne.setOnClickListener(new SortOptionClickListener(this));
        viewTwo.setOnClickListener(new DownloadTipsClickListener(this, 2));
        setOnDismissListener(new SortPopupDismissListener(this));
    }

    /**
     * Sets both rows at once, primary color and visible tick for the selected one, default color
     * and hidden tick for the other, so exactly one row stays marked.
     */
    public final void highlightSelection(
            TextView selectedText, AppCompatImageView selectedTick,
            TextView unselectedText, AppCompatImageView unselectedTick) {
        selectedText.setTextColor(context.getResources().getColor(R.color.primary_color));
        unselectedText.setTextColor(context.getResources().getColor(R.color.text_common_color_first));
        selectedTick.setVisibility(View.VISIBLE);
        unselectedTick.setVisibility(View.INVISIBLE);
    }
}
