// Stand-in for HoloGraphLibrary's PieSlice (not served here): one slice of a pie graph, its colour
// and its value.
package com.echo.holographlibrary;

public class PieSlice {

    private int mColor;
    private float mValue;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
