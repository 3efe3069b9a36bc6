/*
 * Shows one numbered step card with a badge, a round icon background, an icon, a title and a
 * description. The constructor inflates the layout and gives the card an 8 dp rounded outline with
 * a 1 dp stroke. bind fills in the content, and applyColors sets the badge, icon circle and icon
 * tint.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ScreenMirroringStepItemView extends FrameLayout {
	public final FrameLayout cardView;
	public final TextView badgeView;
	public final FrameLayout iconBgView;
	public final ImageView iconView;
	public final TextView titleView;
	public final TextView descView;

	public ScreenMirroringStepItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, 0);

		LayoutInflater.from(context).inflate(R.layout.view_screen_mirroring_step_item, this, true);

		cardView = findViewById(R.id.v_step_card);
		badgeView = findViewById(R.id.tv_step_badge);
		iconBgView = findViewById(R.id.fl_step_icon_bg);
		iconView = findViewById(R.id.iv_step_icon);
		titleView = findViewById(R.id.tv_step_title);
		descView = findViewById(R.id.tv_step_desc);

		GradientDrawable cardBg = new GradientDrawable();
		cardBg.setCornerRadius(dpToPx(8));
		cardBg.setStroke(dpToPx(1), getContext().getColor(R.color.screen_mirroring_card_stroke));
		cardView.setBackground(cardBg);
	}

	public final int dpToPx(int dp) {
		// Rounds to the nearest pixel; for example, 8 dp at density 2.625 is 21.0 + 0.5, which
		// becomes 21.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public final void bind(int step, int iconRes, int titleRes, int descRes) {
		badgeView.setText(String.valueOf(step));
		iconView.setImageResource(iconRes);
		titleView.setText(titleRes);
		descView.setText(descRes);
	}

	public final void applyColors(int badgeColor, int iconBgColor) {
		float r = dpToPx(8);
		GradientDrawable badgeBg = new GradientDrawable();
		badgeBg.setColor(badgeColor);
		// The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the top-left and bottom-right corners are rounded.
		badgeBg.setCornerRadii(new float[]{r, r, 0, 0, r, r, 0, 0});
		badgeView.setBackground(badgeBg);

		GradientDrawable iconBg = new GradientDrawable();
		iconBg.setShape(GradientDrawable.OVAL);
		iconBg.setColor(iconBgColor);
		iconBgView.setBackground(iconBg);

		// The icon is tinted with the badge color, drawn over the separate circle color.
		iconView.setColorFilter(badgeColor);
	}
}
