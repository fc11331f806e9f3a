// Stand-in for com.selrolin.fontify.EditText (the fonts library's widgets are missing; only its
// R.java stands): an android.widget.EditText that applies the typeface its fontifyFontType
// attribute (or else the theme's fontifyStyle) names from assets; setFont changes it later.
package com.selrolin.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
        FontifyHelper.applyFont(this, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontifyHelper.applyFont(this, attrs);
    }

    /** Sets the typeface from the font asset whose path is the given string resource. */
    public void setFont(int fontPathResId) {
        FontifyHelper.setFont(this, getResources().getString(fontPathResId));
    }
}
