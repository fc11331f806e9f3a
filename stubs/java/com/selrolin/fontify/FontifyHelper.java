// Part of the stand-in for the com.selrolin.fontify widgets (only their R.java stands in
// src/main/java): the shared typeface lookup. A view's font is the asset path its
// fontifyFontType attribute names or, when absent, the path the theme's fontifyStyle names; it is
// loaded with Typeface.createFromAsset. Without a path, or when the asset can't be loaded, the
// view keeps its default typeface.
package com.selrolin.fontify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

final class FontifyHelper {

    private static final String TAG = "Fontify";
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private FontifyHelper() {
    }

    static void applyFont(TextView view, AttributeSet attrs) {
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Fontify);
        String path = a.getString(R.styleable.Fontify_fontifyFontType);
        a.recycle();
        if (path == null) {
            TypedArray theme = context.obtainStyledAttributes(R.styleable.FontifyTheme);
            path = theme.getString(R.styleable.FontifyTheme_fontifyStyle);
            theme.recycle();
        }
        setFont(view, path);
    }

    static void setFont(TextView view, String path) {
        if (path == null) {
            return;
        }
        Typeface typeface = getTypeface(view.getContext(), path);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    private static synchronized Typeface getTypeface(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                typefaces.put(path, typeface);
            } catch (RuntimeException e) {
                Log.w(TAG, "Font asset not loaded: " + path, e);
            }
        }
        return typeface;
    }
}
