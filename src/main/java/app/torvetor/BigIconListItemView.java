/*
 * A list row with a large icon, a title, a value text, a remark image and an arrow. The title is
 * kept in a field and written to its view on every bind, while the other setters change their
 * views at once. Setting the big icon, remark image or value also makes that view visible.
 */
package app.torvetor;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.activity.BaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

// 大图标列表子项视图
public final class BigIconListItemView extends TorveTorItemView
{
    public final ImageView arrowView;
    public final ImageView bigIconView;
    public final ImageView remarkView;
    public final TextView titleView;
    public final TextView valueView;
    public String title;

    public BigIconListItemView(BaseActivity activity, int id, String s)
    {
        // The base constructor inflates getLayout() before the lookups below run, so every id here
        // must exist in that layout. getLayout runs before this class's fields are assigned, so it
        // may only return a constant.
        super(activity, id);
        this.bigIconView = (ImageView)this.findViewById(R.id.iv_list_item_big_icon);
        this.title = s;
        this.titleView = (TextView)this.findViewById(R.id.th_tv_list_item_text);
        this.valueView = (TextView)this.findViewById(R.id.th_tv_list_item_value);
        this.remarkView = (ImageView)this.findViewById(R.id.iv_remark);
        this.arrowView = (ImageView)this.findViewById(R.id.iv_arrow);
    }

    public final void bind()
    {
        // super.bind installs the click handler and ripple background. The title is then
        // reapplied, so a title assigned straight to the field appears on the next bind.
        super.bind();
        this.titleView.setText(this.title);
    }

    public final int getLayout()
    {
        return R.layout.th_torvetor_item_view_text_operation;
    }

    public final void setArrowVisibility(boolean visible)
    {
        int i;
        if (visible)
        {
            i = View.VISIBLE;
        } else
        {
            // GONE rather than INVISIBLE, so the arrow's space is freed for the other views.
            i = View.GONE;
        }
        arrowView.setVisibility(i);
    }

    public final void setBigIcon(int resId)
    {
        this.bigIconView.setImageResource(resId);
        this.bigIconView.setVisibility(View.VISIBLE);
    }

    public final void setBigIcon(Drawable drawable)
    {
        this.bigIconView.setImageDrawable(drawable);
        this.bigIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Only tints the icon and leaves its visibility unchanged, so an icon must still be set to
     * show anything.
     */
    public final void setBigIconFilter(int color)
    {
        this.bigIconView.setColorFilter(color);
    }

    public final void setRemarkImageView(int resId)
    {
        this.remarkView.setImageResource(resId);
        this.remarkView.setVisibility(View.VISIBLE);
    }

    /**
     * Updates both the field and the view, so the new title survives later binds.
     */
    public final void setTitleText(String s)
    {
        this.title = s;
        this.titleView.setText(this.title);
    }

    public final void setValue(CharSequence charSequence)
    {
        this.valueView.setText(charSequence);
        this.valueView.setVisibility(View.VISIBLE);
    }

    public final void setValueTextColor(int color)
    {
        this.valueView.setTextColor(color);
    }
}
