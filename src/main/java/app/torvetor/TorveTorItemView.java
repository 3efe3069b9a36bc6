/*
 * Base class for TorveTor list rows: a vertical LinearLayout that inflates the subclass's
 * getLayout() into itself and keeps optional icon, comment and red-dot views found there. bind()
 * gives selectable rows an ActionClickListener with action 0, which calls itemClickListener with
 * the row's position and view id. Dividers are handled by setDividerVisible, which posts a
 * DividerUpdateTask.
 */
package app.torvetor;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvelix.common.ui.activity.BaseActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 抽象子项视图
 */
public abstract class TorveTorItemView extends LinearLayout
{
    public final ImageView iconView;
    public final TextView commentView;
    public OnItemClickListener itemClickListener;
    public View divider;
    /**
     * Defaults to 0 and is not set by ItemAdapter. Callers must call setPosition for clicks to
     * report the right index.
     */
    public int position;
    public Object extraData;
    public final View redDotView;

    public TorveTorItemView(BaseActivity activity, int i)
    {
        // 点击事件为空
        super(activity);
        itemClickListener = null;

        this.setOrientation(LinearLayout.VERTICAL);
        // getLayout() is called here, before subclass fields are assigned, so implementations must
        // return a constant layout id.
        LayoutInflater.from(activity).inflate(this.getLayout(), this);

        this.setId(i);
        // Each lookup is null if the subclass layout lacks that id. Only setRedDot checks for
        // null, so setIcon and setComment need layouts that contain these views.
        this.iconView = (ImageView)this.findViewById(R.id.iv_list_item_icon);
        this.commentView = (TextView)this.findViewById(R.id.th_tv_list_item_comment);
        this.redDotView = this.findViewById(R.id.v_red_dot);

        AppCompatTextView remarkView = (AppCompatTextView)this.findViewById(R.id.tv_remark);
    }

    public abstract int getLayout();

    public Object getExtraData()
    {
        return this.extraData;
    }

    public int getPosition()
    {
        return this.position;
    }

    public boolean isSelectable()
    {
        // Key-value rows are the only rows left without click handling and the ripple background.
        return !(this instanceof KeyValueListItemView);
    }

    public void bind()
    {
        if (this.isSelectable())
        {
            // A new listener replaces the previous one on every bind, so binding repeatedly never
            // stacks handlers.
            this.setOnClickListener(new ActionClickListener(this, 0));
            this.setBackgroundResource(R.drawable.th_bg_ripple_select);
        }
    }

    public void setComment(CharSequence charSequence)
    {
        this.commentView.setText(charSequence);
        this.commentView.setVisibility(View.VISIBLE);
    }

    public void setDividerVisible(boolean visible)
    {
        // The divider work is deferred to the view's message queue. Calls made in quick succession
        // run in order, so the last call decides the final state.
        post(new DividerUpdateTask(0, this, visible));
    }

    public void setExtraData(Object extraData)
    {
        this.extraData = extraData;
    }

    public void setIcon(int resId)
    {
        this.iconView.setImageResource(resId);
        this.iconView.setVisibility(View.VISIBLE);
    }

    public void setIcon(Drawable drawable)
    {
        this.iconView.setImageDrawable(drawable);
        this.iconView.setVisibility(View.VISIBLE);
    }

    public void setIconColorFilter(int color)
    {
        this.iconView.setColorFilter(color);
    }

    public void setPosition(int i)
    {
        this.position = i;
    }

    public void setRedDot(boolean visible)
    {
        if (visible)
        {
            if (this.redDotView != null)
            {
                this.redDotView.setVisibility(View.VISIBLE);
            }
        } else if (this.redDotView != null) {
            this.redDotView.setVisibility(View.GONE);
        }
    }

    public void setThinkItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.itemClickListener = onItemClickListener;
    }

    // 点击事件接口
    public interface OnItemClickListener
    {
        void onItemClick(int i, int viewId);
    }
}
