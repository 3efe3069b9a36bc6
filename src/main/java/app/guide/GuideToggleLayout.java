/*
 * Holds the state shared by the guide animation classes: the views they fade and move, the current
 * AnimatorSet, the running flag that lets the loop continue, and a scale for pixel offsets. None
 * of it is set here, and the listeners read these fields without null checks.
 */
package app.guide;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvelix.common.runtimepermissionguide.ui.view.RippleView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public final class GuideToggleLayout extends RelativeLayout
{
    public AnimatorSet animatorSet;   //动画合集
    public ImageView iconView;          //图标
    public ToggleView toggleView;//复选框按钮
    public RippleView rippleView;  //波纹控件
    public View checkView;    //确定提示
    public boolean running;        //是否开启动画
    public View primaryView;         //主要的UI视图
    public float scale;      //比例尺

    public GuideToggleLayout(Context context)
    {
        super(context);
    }
}
