package com.obnotia.gotatra.utility;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values from the current theme.
 */
public class ResourcesHelper {

    /**
     * The value of a theme attribute, e.g. the colour of R.attr.colorPrimary.
     */
    public static int getValueOfAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // true follows references, so an attribute that points to a resource yields the final
        // value. An unresolved attribute leaves data at 0.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
}
