/*
 * Menu entry view inflated from a layout that holds an icon container, an icon, a speed label and
 * a name. Each of setIcon and setSpeedText hides the other's view, so the last one called decides
 * which is shown. Selection lives in its own field, not in View's selected state. setSelected
 * switches to the selected icon when there is one and tints the container background and the name
 * with the primary colour. Clearing selection restores the plain background and white text.
 */
package floatingwindow;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class MenuActionItemView extends LinearLayout {

    public final FrameLayout iconContainer;
    public final ImageView icon;
    public final TextView speedText;
    public final TextView nameText;

    /**
     * super.setSelected is never called, so the view's drawable state does not follow this flag.
     */
    public boolean selected = false;
    /**
     * 0 means no resource; updateIcon then leaves the current image in place.
     */
    public int iconRes = 0;
    public int selectedIconRes = 0;

    public MenuActionItemView(Context context) {
        super(context);
        // Passing this as the root attaches the layout's views directly to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.th_view_menu_action_item, this);
        this.iconContainer = (FrameLayout) this.findViewById(R.id.fl_icon_container);
        this.icon = (ImageView) this.findViewById(R.id.iv_icon);
        this.speedText = (TextView) this.findViewById(R.id.tv_speed_text);
        this.nameText = (TextView) this.findViewById(R.id.tv_name);
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
        // updateIcon recomputes the image on each call, so setIcon and setIconSelected may be
        // called in either order.
        if (this.icon != null) {
            this.updateIcon();
            this.icon.setVisibility(VISIBLE);
            if (this.speedText != null) {
                this.speedText.setVisibility(GONE);
            }
        }

    }

    public void setIconSelected(int iconRes) {
        this.selectedIconRes = iconRes;
        if (this.icon != null) {
            this.updateIcon();
        }
    }

    public void setName(String text) {
        if (this.nameText != null) {
            this.nameText.setText(text);
        }

        // The text also becomes the content description, even when the name view is missing.
        this.setContentDescription(text);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.updateIcon();
        if (this.iconContainer != null) {
            if (this.selected) {
                Drawable selectedBg = this.getContext().getDrawable(R.drawable.bg_menu_action_item_selected);
                if (selectedBg != null) {
                    // mutate gives this view its own drawable state, so the tint does not affect
                    // other drawables loaded from the same resource.
                    selectedBg = selectedBg.mutate();
                    selectedBg.setTint(this.getContext().getColor(R.color.primary_color));
                    this.iconContainer.setBackground(selectedBg);
                }

                if (this.nameText != null) {
                    this.nameText.setTextColor(this.getContext().getColor(R.color.primary_color));
                }
            } else {
                this.iconContainer.setBackgroundResource(R.drawable.bg_menu_action_item);
                if (this.nameText != null) {
                    // Background and text colour change only when the container exists; the icon
                    // was already updated above.
                    this.nameText.setTextColor(this.getContext().getColor(com.ironsource.adqualitysdk.sdk.R.color.white));
                }
            }
        }

    }

    public void setSpeedText(String text) {
        if (this.speedText != null) {
            this.speedText.setText(text);
            this.speedText.setVisibility(VISIBLE);
            if (this.icon != null) {
                this.icon.setVisibility(GONE);
            }
        }

    }

    public void setName(int resId) {
        if (this.nameText != null) {
            this.nameText.setText(resId);
            // Unlike setName(String), the content description is set here only when the name view
            // exists.
            this.setContentDescription(this.getContext().getString(resId));
        }

    }

    public void updateIcon() {
        if (this.icon != null) {
            // With selected true and selectedIconRes 0, the plain iconRes is shown; the selected
            // icon is used only when it is set.
            int displayIcon = this.selected && this.selectedIconRes != 0 ? this.selectedIconRes : this.iconRes;
            if (displayIcon != 0) {
                this.icon.setImageResource(displayIcon);
            }
        }

    }
}
