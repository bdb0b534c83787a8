/*
 * Memoizes typefaces by integer id: the first request for an id builds one through
 * TypefaceFactory, and later requests get the stored instance.
 */
package com.melnelin.myfood.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.melnelin.myfood.typeface.TypefaceFactory;

public class TypefaceCache {

    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>();

    public static Typeface getTypeface(Context context, int typefaceId) {

        synchronized (typefaceCache) {
            // Tests key presence rather than a null get(), so an id whose factory result was null
            // stays stored and is not rebuilt.
            if (typefaceCache.indexOfKey(typefaceId) < 0) {
                typefaceCache.put(typefaceId, TypefaceFactory.createTypeface(context, typefaceId));
            }
            return typefaceCache.get(typefaceId);
        }
    }
}
