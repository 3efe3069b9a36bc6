/*
 * Gives presenter fragments a common title-bar look. Once the view exists, it looks up the title
 * bar and restyles its title text and right-hand button area. It then makes the bar transparent
 * with no elevation and hands it to onTitleBarReady for subclass tweaks. The bar is kept in
 * titleBar. Layouts without a title_bar view leave that field null and never reach the hook.
 */
package app.ui.titlebar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.common.ui.view.TitleBar;

import app.mvp.BasePresenterFragment;
import app.mvp.base.Presenter;
import app.util2.DensityUtils;
import app.web.WebConfig;

/**
 * Generic TitleBar holder — dùng cho bất kỳ Fragment nào dùng TH TitleBar
 */
public abstract class TitleBarFragment<P extends Presenter> extends BasePresenterFragment<P> {

    /**
     * Null until onViewCreated finds the bar, and it stays null when the layout has none.
     */
    public TitleBar titleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.title_bar);
        if (titleBar != null) {
            // These ids are looked up without null checks, so any title bar found must contain
            // mode_view, with the title text and the right-button container inside it.
            RelativeLayout modeView = titleBar.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.mode_view);
            TextView titleView = modeView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.th_tv_title);
            titleView.setTypeface(WebConfig.Typefaces.mediumTypeface);
            LinearLayout rightView = modeView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_right_button_container);
            // New params replace the title's existing ones, giving it content width, the full bar
            // height and a 6 dp start margin.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart(DensityUtils.dpToPx(6.0F));
            titleView.setLayoutParams(layoutParams);

            // The right-button container is pinned to the parent's end with a 6 dp end margin.
            RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rightLayoutParams.setMarginEnd(DensityUtils.dpToPxWithContext(6.0F, getContext()));
            rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightView.setLayoutParams(rightLayoutParams);
            titleBar.setTitleBackgroundColor(getContext()
                    .getColor(oneplayer.local.web.video.player.downloader.vault.R.color.transparent));
            // The result of the configure chain is stored back, so the hook and later code use the
            // instance that apply returned.
            titleBar = titleBar.getConfigure().setElevation(0).apply();
            // The hook runs after all the default styling, so anything a subclass sets here
            // overrides these defaults.
            onTitleBarReady(titleBar);
        }
    }

    /**
     * Gọi sau khi titleBar đã được ánh xạ — subclass override để config thêm nếu cần
     */
    public void onTitleBarReady(@NonNull TitleBar bar) {
    }
}
