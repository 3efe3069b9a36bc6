/*
 * Shows a row of page indicator dots. The dot count and spacing come from styled attributes when
 * the view is built. createDots inflates a layout holding the first dot and adds the rest in code.
 * selectDot then gives one dot the selected drawable and all the others the unselected one.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.theme.ResourceIds;
import app.util2.DensityUtils;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public class NavigationDotView extends LinearLayout {

	public static final Logger2 LOG = Logger2.forClass(NavigationDotView.class);

	// 圆点数量
	public int dotCount;
	// 圆点的间距
	public int dotMargin = 11;
	public ImageView[] dots;

	public NavigationDotView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		LOG.debug("init");

		if (attrs != null) {
			// Index 0 of the attribute set is read as the dot count (default 0) and index 1 as the
			// spacing in dp (default 11).
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.secondaryIds);
			dotCount = typedArray.getInt(0, 0);
			dotMargin = typedArray.getInt(1, 11);
			typedArray.recycle();
		}

		createDots(dotCount);

	}

	/**
	 * 选择指定的圆点
	 *
	 * @param curPosition 当前所在位置
	 */
	public final void selectDot(int curPosition) {

		// Needs createDots to have run with a count above zero; curPosition must be from 0 to
		// dotCount - 1.
		for (ImageView img : dots) {
			img.setImageResource(R.drawable.shape_bg_navigation_dot_not_selected);
		}

		dots[curPosition].setImageResource(R.drawable.shape_bg_navigation_dot_selected);
	}

	public final void createDots(int dotCount) {
		this.dotCount = dotCount;
		// Clearing first lets a repeated call replace the old dots instead of adding to them.
		removeAllViews();

		if (this.dotCount == 0) {
			return;
		}

		dots = new ImageView[this.dotCount];

		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_dot, this);
		LinearLayout llDotContainer = (LinearLayout) view.findViewById(R.id.ll_dot_container);

		ImageView imgDotFirst = (ImageView) view.findViewById(R.id.img_dot_first);
		dots[0] = imgDotFirst;

		if (dotCount <= 1) {
			return;
		}

		for (int i = 1; i < this.dotCount; i++) {
			ImageView imageView = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The spacing is kept in dp and converted here, so the dots after the first are each
			// pushed dotMargin dp from the one before.
			lp.setMarginStart(DensityUtils.dpToPx(dotMargin));

			lp.gravity = Gravity.CENTER_VERTICAL;

			imageView.setLayoutParams(lp);
			llDotContainer.addView(imageView);
			dots[i] = imageView;
		}
	}

	/**
	 * The size is in dp and applies to both width and height of every dot.
	 */
	public void setDotSize(int i) {
		for (View view : dots) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = DensityUtils.dpToPx(i);
			layoutParams.height = DensityUtils.dpToPx(i);
			view.setLayoutParams(layoutParams);
		}
	}
}
