/*
 * Sizes a list to its full content height so that every row is laid out instead of scrolled. It
 * measures once with an unspecified height, derives one row's height from that result, and
 * multiplies it by the item count.
 */
package com.melnelin.myfood.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExtendedListView extends ListView {
    public ExtendedListView(Context context) {
        super(context);
    }

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = getMeasuredHeight();
        // With an unspecified height, the measured height here is taken as padding plus one row
        // plus two fading edges. Example: measured 140, padding 10 and 10, fade 10, so childHeight
        // = 140 - (20 + 20) = 100.
        int childHeight = height - (this.getListPaddingTop() + this.getListPaddingBottom() + (2 * this.getVerticalFadingEdgeLength()));
        // Every row is assumed to be as tall as the one row measured, so rows of other heights get
        // the wrong space.
        height = this.getListPaddingTop() + this.getListPaddingBottom() + (childHeight * this.getCount());

        // Adds one pixel per item. With 5 items and the numbers above: 20 + 5 * 100 = 520, plus 5
        // gives 525.
        setMeasuredDimension(this.getMeasuredWidth(),
                height + this.getCount());
    }
}
