// Stand-in for com.selrolin.fontify.Button (the fonts library's widgets are missing; only its
// R.java stands): an android.widget.Button that applies the typeface its fontifyFontType
// attribute (or else the theme's fontifyStyle) names from assets; setFont changes it later.
package com.selrolin.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontifyHelper.applyFont(this, attrs);
    }

    /** Sets the typeface from the font asset whose path is the given string resource. */
    public void setFont(int fontPathResId) {
        FontifyHelper.setFont(this, getResources().getString(fontPathResId));
    }
}
