// Stand-in for com.selrolin.fontify.CheckBox (the fonts library's widgets are missing; only its
// R.java stands): an android.widget.CheckBox that applies the typeface its fontifyFontType
// attribute (or else the theme's fontifyStyle) names from assets.
package com.selrolin.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontifyHelper.applyFont(this, attrs);
    }
}
