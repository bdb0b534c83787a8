package com.melnelin.myfood.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * This is a collection of utils methods for obtaining different screen characteristics
 */
public class ScreenUtils {

    /**
     * The method returns screens width in px
     *
     * @param context context of your Activity
     * @return screens width in px
     */
    public static int getScreenWidth(Context context) {
        // The width is in pixels, not dp, and follows the current orientation.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
}
