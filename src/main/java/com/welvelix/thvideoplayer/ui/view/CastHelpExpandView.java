/*
 * Builds a collapsible help card from a fixed layout, filling its title, subtitle and initial
 * expanded state from three entries of RippleStyleable.castAttrs. Tapping the title container
 * shows or hides the expandable section and turns the arrow between 0 and 180 degrees. After
 * construction the section's visibility is the only expanded state; the expanded field only ever
 * holds the attribute value.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.player.config.RippleStyleable;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Acts as its own click listener, but only the title container is registered, so taps elsewhere do
 * not toggle.
 */
public class CastHelpExpandView extends LinearLayout implements View.OnClickListener {

    public String title;
    public String subtitle;
    /**
     * Read only in the constructor; onClick decides by the section's current visibility and never
     * updates this field.
     */
    public boolean expanded = false;

    public LayoutInflater inflater;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View expandableLayout;
    public final View titleContainer;
    public final ImageView arrowView;

    public final View rootView;

    public CastHelpExpandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        
        if (attrs != null) {
            // Index 2 is the title, 1 the subtitle and 0 the expanded flag; try-with-resources
            // closes the TypedArray when reading is done.
            try (TypedArray typedArray = context.obtainStyledAttributes(attrs, RippleStyleable.castAttrs)) {
                title = typedArray.getString(2);
                subtitle = typedArray.getString(1);
                expanded = typedArray.getBoolean(0, false);
            }
        }

        // Set the orientation to vertical to stack the views
        setOrientation(VERTICAL);

        // Initialize the inflater if it's not already initialized
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        // Inflate the layout and set it as the content view
        rootView = inflater.inflate(R.layout.view_cast_help, this, true);

        // Initialize Views
        View foundTitle = null;
        // Each lookup leaves its field null when the id is absent; the casts below assume the
        // found views have the expected types.
        try {
            foundTitle = findViewById(R.id.title);
        } catch (Exception ignored) {
        }
        titleView = (TextView) foundTitle;

        View foundSubtitle = null;
        try {
            foundSubtitle = findViewById(R.id.sub_title);
        } catch (Exception ignored) {
        }
        subtitleView = (TextView) foundSubtitle;

        View foundExpandable = null;
        try {
            foundExpandable = findViewById(R.id.expandable_layout);
        } catch (Exception ignored) {
        }
        expandableLayout = foundExpandable;

        View foundTitleContainer = null;
        try {
            foundTitleContainer = findViewById(R.id.title_container);
        } catch (Exception ignored) {
        }
        titleContainer = foundTitleContainer;

        View foundCard = null;
        try {
            foundCard = findViewById(R.id.card_view);
        } catch (Exception ignored) {
        }
        CardView cardView = (CardView) foundCard;

        View foundArrow = null;
        try {
            foundArrow = findViewById(R.id.iv_arrow);
        } catch (Exception ignored) {
        }
        arrowView = (ImageView) foundArrow;

        // Set Title and Subtitle
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            subtitleView.setText(subtitle);
        }

        // Set Click Listener on Title Container
        titleContainer.setOnClickListener(this);

        // Initialize the layout based on whether it's expanded or not
        if (expanded) {
            expandableLayout.setVisibility(VISIBLE);
            arrowView.setRotation(180);
        } else {
            expandableLayout.setVisibility(GONE);
            arrowView.setRotation(0);
        }
    }

    @Nullable
    @Override
    public View getRootView() {
        return rootView;
    }

    public TextView getSubtitle() {
        return subtitleView;
    }

    @Override
    public void onClick(View v) {
        // Toggle the visibility of the expandable content
        if (expandableLayout == null) {
            return;
        }

        // Only GONE counts as collapsed; a section that is VISIBLE, or INVISIBLE from outside
        // code, becomes GONE on the next tap.
        if (expandableLayout.getVisibility() == View.GONE) {
            // Expand the layout
            expandableLayout.setVisibility(View.VISIBLE);
            arrowView.setRotation(180);
        } else {
            // Collapse the layout
            expandableLayout.setVisibility(View.GONE);
            arrowView.setRotation(0);
        }
    }
}
