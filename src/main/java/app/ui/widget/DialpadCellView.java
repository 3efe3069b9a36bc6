/*
 * Draws one dialpad key as a custom ViewGroup. A large title and an icon are centred, with a small
 * subtitle just below them. setTitle and setSubtitle create their TextViews on first use and
 * colour them from the CellTheme. So setTheme must run before either of them, because both read
 * the theme's colours. onMeasure scales text and icon sizes from the cell's own size, and onLayout
 * positions the children using those measurements.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import oneplayer.local.web.video.player.downloader.vault.R;

final public class DialpadCellView extends ViewGroup {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public CellTheme theme;
    /**
     * Value stored for callers through getCode and setCode; nothing in this view reads it.
     */
    public int code;

    public DialpadCellView(Context context) {
        super(context);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int offsetY = 0;
        // Bottom edge of the last laid out title or icon; the subtitle is placed below it
        int lastBottom = 0;

        // When a subtitle exists, title and icon move up by half its height so the group stays
        // roughly centred.
        if (subtitle != null) {
            offsetY -= (int) (0.5 * subtitle.getMeasuredHeight());
        }

        // Example: a 200 px high cell with a 40 px high subtitle gives offsetY = -20. A title 130
        // px high gets y = (200 - 130) / 2 - 20 = 15 and a bottom edge of 145.
        if (title != null) {
            final int x = (width - title.getMeasuredWidth()) / 2;
            final int y = ((height - title.getMeasuredHeight()) / 2) + offsetY;
            lastBottom = y + title.getMeasuredHeight();
            title.layout(x, y, x + title.getMeasuredWidth(), lastBottom);
        }

        // The icon is laid out after the title, so when both exist the subtitle sits under the
        // icon's bottom edge.
        if (icon != null) {
            final int x = (width - icon.getMeasuredWidth()) / 2;
            final int y = ((height - icon.getMeasuredHeight()) / 2) + offsetY;
            lastBottom = y + icon.getMeasuredHeight();
            icon.layout(x, y, x + icon.getMeasuredWidth(), lastBottom);
        }

        if (subtitle != null) {
            final int x = (width - subtitle.getMeasuredWidth()) / 2;
            // The subtitle overlaps the element above by 30% of its own height. With the numbers
            // above: 145 - 12 = 133.
            final int y = lastBottom - (int) (0.3 * subtitle.getMeasuredHeight());
            subtitle.layout(x, y, x + subtitle.getMeasuredWidth(), y + subtitle.getMeasuredHeight());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec keeps the suggested minimum. EXACTLY takes the given size, and
        // AT_MOST takes the larger of the given size and the minimum, so the cell fills the space
        // offered.
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.max(widthSize, width);
                break;
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.max(heightSize, height);
                break;
        }

        if (title != null) {
            // Title text is set in pixels to half the cell height, for example 100 px in a 200 px
            // cell. Passing UNSPECIFIED as both specs lets the title size itself to that text.
            final int titleSize = (int) (height * 0.5f);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            title.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }


        if (icon != null) {
            // The icon is forced to exactly half the cell in each dimension.
            final int iconWidth = (int) (width * 0.5f);
            final int iconHeight = (int) (height * 0.5f);
            icon.measure(
                    MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY)
            );

        }

        if (subtitle != null) {
            // Subtitle text is 15% of the cell height, for example 30 px in a 200 px cell.
            final int subtitleSize = (int) (height * 0.15f);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            subtitle.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }

        setMeasuredDimension(width, height);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Creates the subtitle view once and only updates its text afterwards. A theme set later does
     * not recolour a view that already exists.
     */
    public void setSubtitle(String capitalizedString) {
        if (subtitle == null) {
            subtitle = new TextView(getContext());
            subtitle.setTextColor(theme.subtitleColor);
            subtitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            subtitle.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            subtitle.setLayoutParams(params);
            addView(subtitle);
        }
        subtitle.setText(capitalizedString);
    }

    /**
     * Also sets the cell's background drawable; the colours only take effect on views created
     * after this call.
     */
    public void setTheme(CellTheme theme) {
        this.theme = theme;
        this.setBackgroundResource(R.drawable.th_bg_dialpad_cell_default_select);
    }

    /**
     * Same lazy creation as setSubtitle, with a light sans-serif face and the theme's title
     * colour.
     */
    public void setTitle(String pickLetters) {

        if (title == null) {
            title = new TextView(getContext());
            title.setTextColor(theme.titleColor);
            title.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            title.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(params);
            addView(title);
        }
        title.setText(pickLetters);
    }
}
