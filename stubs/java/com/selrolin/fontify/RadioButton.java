// Stand-in for com.selrolin.fontify.RadioButton (the fonts library's widgets are missing; only its
// R.java stands): an android.widget.RadioButton that applies the typeface its fontifyFontType
// attribute (or else the theme's fontifyStyle) names from assets.
package com.selrolin.fontify;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontifyHelper.applyFont(this, attrs);
    }
}
