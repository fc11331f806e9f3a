package com.selrolin.fontify;

/** Automatically generated file. DO NOT MODIFY
 */

public final class R {

    public static final class attr {
        /** Typeface style defined by user
         */
        public static final int fontifyFontType=0x7f01011b;
        /** Typeface style defined by theme
         */
        public static final int fontifyStyle=0x7f01011c;
    }
    public static final class styleable {
        /** Attributes of the theme-level fontify style:
         * {@link #FontifyTheme_fontifyStyle}
         */
        public static final int[] FontifyTheme={
    		0x7f01011c
    	};
        /** Attributes of a fontify view:
         * {@link #Fontify_fontifyFontType}
         */
        public static final int[] Fontify={
    		0x7f01011b
    	};
        /**
         * Index of fontifyFontType in {@link #Fontify}.
         * @attr ref com.selrolin.fontify:fontifyFontType
         */
        public static final int Fontify_fontifyFontType=0;
        /**
         * Index of fontifyStyle in {@link #FontifyTheme}.
         * @attr ref com.selrolin.fontify:fontifyStyle
         */
        public static final int FontifyTheme_fontifyStyle=0;
    }
}
