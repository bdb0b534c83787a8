/*
 * Reads one dimension attribute from a context's theme in whole pixels, returning 0 when the theme
 * does not define it.
 */
package com.melnelin.myfood.ui;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {

    public static int getThemeDimension(Context context, int attr) {

        TypedArray array = null;
        try {
            array = context.getTheme().obtainStyledAttributes(new int[] { attr });
            return array.getDimensionPixelSize(0, 0);
        } finally {
            // Recycles the TypedArray even when reading throws; it stays null only if obtaining it
            // failed.
            if (array != null) {
                array.recycle();
            }
        }
    }
}
