/*
 * Shows an icon, title and message for a failed device detection, picked by a numeric error type,
 * plus an area that callers can make clickable. The content is inflated in initViews, which runs
 * from the constructor and again when the screen orientation flips. Each rebuild replaces all
 * child views, so earlier text and click listeners do not carry over.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Cast检测错误视图组件
 * 显示检测失败状态，支持横竖屏切换
 */
public class CastDetectionErrorView extends LinearLayout {
    
    /**
     * Orientation recorded by the last initViews; onConfigurationChanged compares against it to
     * decide whether to rebuild.
     */
    public boolean landscape = false;
    
    // 界面元素
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public View browserCastArea;
    
    public CastDetectionErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        
        // 初始化视图
        initViews(context);
    }
    
    /**
     * Removing the old children first keeps repeated calls from stacking a second copy of the
     * layout.
     */
    public void initViews(Context context) {
        // 清除之前的视图
        removeAllViews();
        
        // 检测屏幕方向
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_detection_device_failed, this, true);
        
        // 初始化界面元素
        iconView = rootView.findViewById(R.id.iv_error_icon);
        titleView = rootView.findViewById(R.id.tv_error_title);
        messageView = rootView.findViewById(R.id.tv_error_message);
        // The references below point at the newly inflated views, replacing any from a previous
        // build.
        browserCastArea = rootView.findViewById(R.id.ll_browser_cast_area);
    }
    
    /**
     * 获取浏览器投屏区域视图
     */
    public View getBrowserCastArea() {
        // Returns the view from the latest build; after a rotation rebuild it is a different
        // object than before.
        return browserCastArea;
    }
    
    /**
     * 设置浏览器投屏点击监听器
     */
    public void setBrowserCastClickListener(OnClickListener listener) {
        // Does nothing when the layout has no ll_browser_cast_area view.
        if (browserCastArea != null) {
            browserCastArea.setOnClickListener(listener);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 当屏幕方向改变时，重新初始化视图
        boolean currentlandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Other configuration changes, or a change that keeps the same orientation, leave the
        // current views and their state alone.
        if (landscape != currentlandscape) {
            initViews(getContext());
        }
    }
    
    /**
     * 设置错误状态
     * @param errorType 错误类型
     */
    public void setErrorState(int errorType) {
        // 检查视图是否已初始化
        if (iconView == null || titleView == null || messageView == null || 
            iconView == null || titleView == null || messageView == null) {
            // 视图尚未初始化，跳过设置
            return;
        }
        
        // Type 1 selects the Wi-Fi-off texts, 2 the no-network texts and 3 the VPN texts; any
        // other value, such as 0 or 4, falls to the general detection-failed state.
        switch (errorType) {
            case 1:
                titleView.setText(R.string.wifi_is_off);
                messageView.setText(R.string.wifi_is_required);
                iconView.setImageResource(R.drawable.ic_vector_wifi_off);
                break;

            case 2:
                titleView.setText(R.string.no_wifi);
                messageView.setText(R.string.check_network_settings);
                iconView.setImageResource(R.drawable.ic_vector_no_network);
                break;

            case 3:
                titleView.setText(R.string.message_play_on_tv_failed);
                messageView.setText(R.string.disable_vpn);
                iconView.setImageResource(R.drawable.ic_vector_vpn_on);
                break;

            default:
                titleView.setText(R.string.detect_failed);
                messageView.setText(R.string.general_detect_failed);
                iconView.setImageResource(R.drawable.ic_vector_wifi_error);
                break;
        }
    }
    
}
