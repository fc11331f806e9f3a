// Stand-in for com.selrolin.fontify.CheckedTextView (the fonts library's widgets are missing; only its
// R.java stands): an android.widget.CheckedTextView that applies the typeface its fontifyFontType
// attribute (or else the theme's fontifyStyle) names from assets.
package com.selrolin.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class CheckedTextView extends android.widget.CheckedTextView {

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontifyHelper.applyFont(this, attrs);
    }
}
