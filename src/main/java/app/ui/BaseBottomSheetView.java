package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Bottom sheet base class. A subclass supplies its content through createContentView().
 */
public abstract class BaseBottomSheetView extends FrameLayout {
    public static final int DEFAULT_STATE;
    public boolean isShowing = false;

    static {
        DEFAULT_STATE = 0;
    }

    public BaseBottomSheetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // This runs during super-construction, before subclass fields are initialised, so the
        // override must not rely on them.
        View contentView = createContentView();
        if (contentView != null) {
            addView(contentView);
            return;
        }
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.th_view_bottom_sheet, this);
    }

	@Nullable
    public View createContentView() {
        return null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every touch so events do not reach the views underneath the sheet.
        return true;
    }

    /**
     * Does nothing unless isShowing is set. When animated is true, the sheet slides down and fades over
     * 200 ms, and cleanup happens in the end actions. Otherwise it hides at once and clears
     * isShowing.
     */
    public final void hide(@Nullable View view, boolean animated) {
        if (isShowing) {
            if (animated) {
                if (view != null) {
                    // End actions do the same cleanup as the immediate branch below.
                    view.animate().alpha(0.0f).setDuration(200).withEndAction(() -> view.setVisibility(GONE)).start();
                }
                animate().translationY(getHeight()).alpha(0.0f).setDuration(200).withEndAction(() -> {
                    setVisibility(GONE);
                    isShowing = false;
                }).start();
                return;
            }
			if (view != null) {
				view.setVisibility(GONE);
			}
			setVisibility(GONE);
			isShowing = false;
        }
    }
}
