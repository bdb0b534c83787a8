/*
 * Clips the network image to a centred circle on every draw, rebuilding the circle from the view's
 * current size, so a resize needs no extra handling.
 */
package com.melnelin.myfood.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that draws its image clipped to the largest circle centred in the view.
 */
public class CircularNetworkImageView extends NetworkImageView {

    private final Path clipPath = new Path();

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // For a 200 by 120 view, the centre is (100, 60) and the radius is min(200, 120) / 2 = 60.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Restoring to this count after drawing keeps the clip from limiting later drawing on the
        // same canvas.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
