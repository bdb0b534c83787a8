package com.melnelin.myfood.typeface;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Builds a typeface from the asset whose path is held by the given string resource.
 */
public class TypefaceFactory {

    public static Typeface createTypeface(Context context, int id) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(id));
    }
}
