package com.oracle.apps.crm.mobile.android.common.renderer.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Density conversions and the light/thin fonts used by the screens.
 */
public final class DisplayUtil {
    private static Typeface _robotoLight = null;
    private static Typeface _robotoThin = null;

    private DisplayUtil() {
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static synchronized Typeface robotoLight(Context context) {
        if (_robotoLight == null) {
            _robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return _robotoLight;
    }

    public static synchronized Typeface robotoThin(Context context) {
        if (_robotoThin == null) {
            _robotoThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
        return _robotoThin;
    }
}
