/*
 * Tints the image by drawable state. It reads a color state list from styled attributes, and on
 * each drawable-state change it applies the color for the new state with SRC_IN. The tint is
 * applied only when the list is present and stateful.
 */
package com.melnelin.myfood.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnelin.myfood.AppResources;
import com.melnelin.myfood.R;

/**
 * ImageView of which {@link ColorStateList color} changes according to its drawable state.
 */
public class TintOnStateImageView extends ImageView {

    private ColorStateList colorStates;

    /**
     * Built in code with no attributes, colorStates stays null and no tint is ever applied.
     */
    public TintOnStateImageView(Context context) {
        super(context);
    }

    public TintOnStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public TintOnStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void applyTint() {
        // A state with no entry in the list falls back to the normal nav drawer icon color. SRC_IN
        // keeps the image's shape but replaces its colors with that one color.
        super.setColorFilter(colorStates.getColorForState(getDrawableState(),
                getResources().getColor(R.color.nav_drawer_item_icon_normal)),
                PorterDuff.Mode.SRC_IN);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs, AppResources.Styleables.TintOnStateImageView, defStyleAttr, 0);
        colorStates = styledAttributes.getColorStateList(0);
        styledAttributes.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list with a single fixed color is skipped, so no tint is applied for it along this
        // path.
        if (colorStates != null && colorStates.isStateful()) {
            applyTint();
        }
    }

}
