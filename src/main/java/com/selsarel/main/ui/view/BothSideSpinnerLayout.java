/*
 * Two-sided selector row that inflates its own layout and finds its text and arrow views. Each
 * side's clickable layer gets a separate click listener. A callback can be registered for side
 * clicks, resetArrows points both arrows down again, and release drops the held listeners.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.download.list.ActionClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.ui.helpers.MediaSelectorHolder;
import app.ui.helpers.SpinnerArrowClickListener;

public class BothSideSpinnerLayout extends ConstraintLayout
{
    public final Layer leftLayer;
    public final Layer rightLayer;
    public final AppCompatTextView rightText;
    /**
     * Cleared in release together with clickCallback.
     */
    public MediaSelectorHolder spinnerListener;
    public final AppCompatImageView leftSpinnerIcon;
    public final AppCompatImageView rightSpinnerIcon;

    public void setRightText(String title)
    {
        // A null or empty title is ignored, so the current text stays in place.
        if (rightText != null && !TextUtils.isEmpty(title)) {
            rightText.setText(title);
        }
    }

    public BothSideSpinnerLayout(@NonNull Context paramContext, @Nullable AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        // Inflating into this must come first, because every findViewById below looks only among
        // the children it adds.
        LayoutInflater.from(paramContext).inflate(R.layout.view_both_side_spinner, this);
        this.rightText = (findViewById(R.id.tv_right));
        this.leftSpinnerIcon = (findViewById(R.id.img_spinner_left));
        this.rightSpinnerIcon = (findViewById(R.id.img_spinner_right));
        this.leftLayer = (findViewById(R.id.left_layer));
        this.rightLayer = (findViewById(R.id.right_layer));
        // The left and right layers use different listener classes, each given this layout.
        this.leftLayer.setOnClickListener(new ActionClickListener(this, 2));
        this.rightLayer.setOnClickListener(new SpinnerArrowClickListener(this));
    }

    public final void resetArrows()
    {
        // Both arrows are reset together, whichever side was open.
        this.leftSpinnerIcon.setImageResource(R.drawable.ic_vector_arrow_down);
        this.rightSpinnerIcon.setImageResource(R.drawable.ic_vector_arrow_down);
    }

    /**
     * Told which side was tapped, after that side's arrow turned up.
     */
    public interface ClickCallback
    {
        void onLeftClick();

        void onRightClick();
    }

    public ClickCallback clickCallback;

    public void registerCallBack(ClickCallback callback)
    {
        // A later call replaces the earlier callback, so only one is held at a time.
        this.clickCallback = callback;
    }

    /**
     * Drops both listeners so the owner can be collected.
     */
    public void release()
    {
        this.clickCallback = null;
        this.spinnerListener = null;
    }
}
