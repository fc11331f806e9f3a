/*
 * Limits an edit field to numbers between two bounds with at most a set number of decimal places.
 * Each edit builds the text the field would hold and parses it. The edit is kept only when the
 * value is in range and the fraction is short enough. Text that does not parse, such as a lone
 * ".", rejects the typed characters.
 */
package com.valravan.droiduk.setup.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {
    private float min, max;
    private int maxDecimal;

    public DecimalInputFilter(float minValue, float maxValue, int maxDecimalPlaces) {
        min = minValue;
        max = maxValue;
        // Negative place counts are treated as zero.
        if (maxDecimalPlaces > 0) {
            maxDecimal = maxDecimalPlaces;
        } else {
            maxDecimal = 0;
        }
    }

    public DecimalInputFilter(String minValue, String maxValue, int maxDecimalPlaces) {
        min = Float.parseFloat(minValue);
        max = Float.parseFloat(maxValue);
        if (maxDecimalPlaces > 0) {
            maxDecimal = maxDecimalPlaces;
        } else {
            maxDecimal = 0;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text the field would hold, with the new source replacing dstart to dend.
            StringBuilder input = new StringBuilder(dest);
            input.replace(dstart, dend, source.subSequence(start, end).toString());
            String inputString = input.toString();
            float inputValue = Float.parseFloat(inputString);
            if (isInRange(min, max, inputValue) && isReachedDecimalLimit(inputString)) {
                // Returning null keeps the typed characters as they are. The empty string returned
                // below drops them instead.
                return null;
            }
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    /**
     * Returns true while the digits after the first '.' number at most maxDecimal. For example,
     * with a limit of 2, "3.25" passes and "3.251" fails. A trailing "3." passes because nothing
     * follows the dot.
     */
    private boolean isReachedDecimalLimit(String input) {
        boolean result = true;
        if (input.length() > 0) {
            // Verify if it has already a "."
            if (input.contains(".") && input.length() - 1 > input.indexOf(".")) {
                String numberDecimal = input.substring(input.indexOf(".") + 1);
                if (numberDecimal.length() > maxDecimal) {//number decimal> allowed
                    result = false;//already a ".", block
                }
            }
        }
        return result;
    }

    private boolean isInRange(float a, float b, float c) {
        boolean isInRange = true;
        // The bounds may come in either order. For example, (10, 0) accepts values from 0 to 10
        // inclusive.
        if (b > a) {
            isInRange = c >= a && c <= b;
        } else {
            isInRange = c >= b && c <= a;
        }
        return isInRange;
    }

}
