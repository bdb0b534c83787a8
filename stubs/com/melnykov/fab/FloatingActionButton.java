// Stand-in for com.melnykov.fab.FloatingActionButton (not the real library): an ImageButton that
// hides while an attached list scrolls down and shows again when it scrolls up.
package com.melnykov.fab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Only a shown button is hidden (INVISIBLE) and only a hidden one shown: GONE set by the app stays. */
    public void a(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && getVisibility() == VISIBLE) {
                    setVisibility(INVISIBLE);
                } else if (dy < 0 && getVisibility() == INVISIBLE) {
                    setVisibility(VISIBLE);
                }
            }
        });
    }
}
