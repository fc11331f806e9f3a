/*
 * Writes an int array to a private preferences file under index-numbered keys and reads back a
 * fixed four values, with -1 for any key never written.
 */
package com.valravan.droiduk.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Helper {
    Context context;

    public Helper(Context context) {
        this.context = context;
    }

    public void storePrefs(int[] array) {
        SharedPreferences.Editor edit = context.getSharedPreferences("NAME", Context.MODE_PRIVATE).edit();

        int count = 0;
        for (int i : array) {
            edit.putInt("IntValue_" + (count++), i);
        }
        edit.commit();
    }

    public int[] getFromPrefs() {
        SharedPreferences prefs = context.getSharedPreferences("NAME", Context.MODE_PRIVATE);
        // After {7, 9} is stored into an empty file, this returns {7, 9, -1, -1}; stored entries
        // past index 3 are not returned.
        int[] ret = new int[]{-1, -1, -1, -1};

        for (int i = 0, count = ret.length; i < count; i++) {
            ret[i] = prefs.getInt("IntValue_" + i, -1);
        }

        return ret;
    }
}
