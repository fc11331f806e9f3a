// Stand-in for com.selrolin.fontify.TextView (the fonts library's widgets are missing; only its
// R.java stands): an android.widget.TextView that applies the typeface its fontifyFontType
// attribute (or else the theme's fontifyStyle) names from assets; setFont changes it later.
package com.selrolin.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
        FontifyHelper.applyFont(this, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontifyHelper.applyFont(this, attrs);
    }

    /** Sets the typeface from the font asset at the given path. */
    public void setFont(String fontPath) {
        FontifyHelper.setFont(this, fontPath);
    }

    /** Sets the typeface from the font asset whose path is the given string resource. */
    public void setFont(int fontPathResId) {
        setFont(getResources().getString(fontPathResId));
    }
}
