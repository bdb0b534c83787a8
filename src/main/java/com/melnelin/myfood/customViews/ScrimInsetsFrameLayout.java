/*
 * Keeps the latest system window insets and paints a styled drawable over the four inset strips,
 * after the children have drawn. Drawing is turned off when the attributes are read and turned
 * back on in fitSystemWindows if a drawable exists. The drawable's callback follows window attach
 * and detach. An optional listener is told of each inset change.
 */
package com.melnelin.myfood.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melnelin.myfood.AppResources;

/**
 * Frame layout that draws a scrim drawable over the areas covered by the system window insets.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private Drawable scrimDrawable;
    /**
     * Null until fitSystemWindows first runs, so draw paints no scrim before then.
     */
    private Rect insets;
    /**
     * One rect is reused for all four strips, so draw allocates nothing.
     */
    private Rect scrimBounds = new Rect();

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs, AppResources.Styleables.ScrimInsetsView, defStyleAttr, 0);

        // On this early return scrimDrawable stays null and draw never paints a scrim.
        if (styledAttributes == null) {
            return;
        }

        scrimDrawable = styledAttributes.getDrawable(0);

        styledAttributes.recycle();

        // While this flag is set, the view's own draw pass can be skipped. fitSystemWindows clears
        // it once there is both a scrim and insets.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null && scrimDrawable != null) {
            int saveCount = canvas.save();
            // The shift by the scroll offset keeps the strips on the view's visible edges when its
            // content is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scrimBounds.set(0, 0, width, insets.top);
            // Example for a 1080x1920 view with top 63 and bottom 126: the top strip is
            // (0,0,1080,63) and the bottom is (0,1794,1080,1920). The side strips then span only y
            // 63 to 1794, so the corners are not painted twice.
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // Bottom
            scrimBounds.set(0, height - insets.bottom, width, height);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // Left
            scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // Right
            scrimBounds.set(width - insets.right, insets.top,
                    width, height - insets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The rect is copied, so later changes the caller makes to its own rect do not alter what
        // draw uses.
        this.insets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true without calling super marks the insets as consumed and leaves this
        // layout's padding untouched.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            // The callback lets a drawable that changes ask this view to redraw. It is cleared on
            // detach, so the drawable keeps no link to a view that is gone.
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    /**
     * Optional; if set, it is called from fitSystemWindows with the insets each time they change.
     */
    private OnInsetsCallback insetsCallback;

    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }

}
