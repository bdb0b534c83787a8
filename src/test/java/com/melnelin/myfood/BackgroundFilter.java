/*
 * Shadows Filter by sending filter(CharSequence, FilterListener) straight to the framework's own
 * method body, so the real Filter decides which thread does the work and how results reach the
 * listener.
 */
package com.melnelin.myfood;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Filters off the main thread, as Android does; Robolectric's own shadow filters on the calling thread. */
@Implements(Filter.class)
public class BackgroundFilter {
    @RealObject
    private Filter filter;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        // @Direct calls the real implementation and not the shadowed method, so this call does not
        // come back into itself.
        reflector(FilterReflector.class, filter).filter(constraint, listener);
    }

    @ForType(Filter.class)
    interface FilterReflector {
        @Direct
        void filter(CharSequence constraint, Filter.FilterListener listener);
    }
}
