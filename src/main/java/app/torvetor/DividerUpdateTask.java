/*
 * Shows or hides a row's bottom divider, run later through post from
 * TorveTorItemView.setDividerVisible. For kind 0, the first show creates the divider and appends
 * it as the last child of the vertical row, and each show recomputes its horizontal margins.
 * Hiding only sets an existing divider to GONE and never creates one. The icon width used for the
 * indent is read when the task runs, not when it is posted.
 */
package app.torvetor;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import app.util2.AppUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

// 分割更新
public final class DividerUpdateTask implements Runnable
{
    /**
     * Kind 0 expects a TorveTorItemView; no other kind is created.
     */
    public final Object target;
    /**
     * Selects the branch in run; only 0 has any effect.
     */
    public final int kind;
    /**
     * True shows the divider, creating it if needed; false hides a divider only if one already
     * exists.
     */
    public final boolean visible;

    public DividerUpdateTask(int i, Object o, boolean b) {
        this.kind = i;
        this.target = o;
        this.visible = b;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // 分割更新
                TorveTorItemView itemView = (TorveTorItemView)target;
                if (visible) {
                    View iconView = itemView.iconView;
                    Resources resources = itemView.getResources();
                    // Built only once and reused, so repeated calls never stack extra dividers.
                    if (itemView.divider == null) {
                        itemView.divider = new View(itemView.getContext());
                        itemView.divider.setBackgroundColor(itemView.getContext().getColor(R.color.th_list_divider));
                        // -1 is MATCH_PARENT, so the divider spans the row's full width; its
                        // height comes from a dimension resource.
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, resources.getDimensionPixelSize(R.dimen.th_list_item_divider_height));
                        itemView.divider.setLayoutParams(dividerParams);
                        itemView.addView(itemView.divider);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.divider.getLayoutParams();
                    // The divider is indented past the icon only when the icon exists, is visible
                    // and the boolean resource allows it. Otherwise both sides get the plain
                    // horizontal margin.
                    if (iconView != null && iconView.getVisibility() == View.VISIBLE && resources.getBoolean(R.bool.th_list_item_divider_after_icon)) {
                        if (AppUtils.isRtlLayout(itemView.getContext())) {
                            // In right-to-left layouts the extra indent moves to the right margin.
                            // Example: margin 16, after-icon gap 8 and icon width 40 give 16 on
                            // the left and 64 on the right.
                            layoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal), 0, resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal) + resources.getDimensionPixelSize(R.dimen.th_list_item_divider_margin_after_icon) + iconView.getWidth(), 0);
                        } else {
                            layoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal) + resources.getDimensionPixelSize(R.dimen.th_list_item_divider_margin_after_icon) + iconView.getWidth(), 0, resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal), 0);
                        }
                    } else {
                        layoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal), 0, resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal), 0);
                    }
                    itemView.divider.setLayoutParams(layoutParams);
                    itemView.divider.setVisibility(View.VISIBLE);
                } else if (itemView.divider != null) {
                    itemView.divider.setVisibility(View.GONE);
                }
                // Margins and visibility change the layout, not just the drawing, so a new layout
                // pass is requested as well as a redraw.
                itemView.requestLayout();
                itemView.invalidate();
                return;
            default:
                // The Adjust SDK half merged in here (other kinds) is created nowhere: dropped.
        }
    }
}
