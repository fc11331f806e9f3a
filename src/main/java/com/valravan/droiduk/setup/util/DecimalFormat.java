/*
 * Formats doubles with a java.text pattern using en/UK symbols and a forced '.' separator. For
 * example, pattern #.## turns 3.14159 into 3.14 on any device locale. A NumberFormatException
 * during formatting yields "0".
 */
package com.valravan.droiduk.setup.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecimalFormat {
    private java.text.DecimalFormat decimalFormat;

    public DecimalFormat(String format) {
        Locale locale = new Locale("en", "UK");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat = new java.text.DecimalFormat(format, decimalFormatSymbols);
    }

    public String format(double value) {
        String output = "0";
        try {
            output = decimalFormat.format(value);
        } catch (NumberFormatException e) {
        }
        return output;
    }
}
