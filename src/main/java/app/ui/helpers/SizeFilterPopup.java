/*
 * Drop-down popup with three size filter rows, each a text and a tick image. The constructor
 * inflates the layout, marks the row matching the current option, and wires each row to a click
 * listener and the popup to a dismiss listener. resetTextColors clears every mark and
 * highlightOption adds one, so calling them in that order leaves a single row marked.
 */
package app.ui.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.norlalio.FullScreenClickListener;
import app.norlalio.PlayClickListener;
import app.norlalio.PlaylistClickListener;

import app.ui2.MainResultCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SizeFilterPopup extends PopupWindow {
    public final Context context;
    public AppCompatTextView allSizeText;
    public AppCompatTextView over1000Text;
    public AppCompatTextView over500Text;
    public AppCompatImageView tickOne;
    public AppCompatImageView tickTwo;
    public AppCompatImageView tickThree;
    public View viewAll;
    public View viewOver1000;
    public View viewOver500;
    /**
     * Not set by the constructor; while it is null, SizePopupDismissListener skips resetting the
     * spinner arrows.
     */
    public MainResultCallback owner;

    public SizeFilterPopup(Context ctx, int currentOption) {
        super(ctx);
        context = ctx;
        final Context ctxRef = context;
        // With a null context the popup gets no content and every view field stays null.
        if (ctxRef == null) {
            return;
        }
        View contentView = LayoutInflater.from(ctxRef)
                .inflate(R.layout.view_popup_window_size, null);

        setContentView(contentView);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its content.
        setWidth(-2);
        setHeight(-2);
        // Being focusable and touchable outside lets the popup take key input and close on an
        // outside tap.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        allSizeText = contentView.findViewById(R.id.tv_size_all);
        over1000Text = contentView.findViewById(R.id.tv_size_over_1000);
        over500Text = contentView.findViewById(R.id.tv_size_over_500);
        tickOne = contentView.findViewById(R.id.tick_one);
        tickTwo = contentView.findViewById(R.id.tick_two);
        tickThree = contentView.findViewById(R.id.tick_three);
        viewAll = contentView.findViewById(R.id.view_size_all);
        viewOver1000 = contentView.findViewById(R.id.view_size_over_1000);
        viewOver500 = contentView.findViewById(R.id.view_size_over_500);

        // Options 10, 11 and 12 mark the all, over-1000 and over-500 rows; any other value leaves
        // every row plain.
        switch (currentOption) {
            case 10:
                highlightOption(allSizeText, tickOne);
                break;
            case 11:
                highlightOption(over1000Text, tickTwo);
                break;
            case 12:
                highlightOption(over500Text, tickThree);
                break;
            default:
                break;
        }

        viewAll.setOnClickListener(new PlayClickListener(this, 3));
        viewOver1000.setOnClickListener(new FullScreenClickListener(this, 3));
        viewOver500.setOnClickListener(new PlaylistClickListener(this, 3));

        // Any dismissal, by a row or an outside tap, runs SizePopupDismissListener.
        setOnDismissListener(new SizePopupDismissListener(this));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void resetTextColors() {
        allSizeText.setTextColor(context.getResources().getColor(R.color.text_common_color_first));
        over1000Text.setTextColor(context.getResources().getColor(R.color.text_common_color_first));
        over500Text.setTextColor(context.getResources().getColor(R.color.text_common_color_first));
        tickOne.setVisibility(View.INVISIBLE);
        tickTwo.setVisibility(View.INVISIBLE);
        tickThree.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void highlightOption(AppCompatTextView selectedText, AppCompatImageView tickImage) {
        selectedText.setTextColor(context.getResources().getColor(R.color.primary_color));
        tickImage.setVisibility(View.VISIBLE);
    }
}
