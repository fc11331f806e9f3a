/*
 * Carries a View for a hint, with optional int title and text values and x, y coordinates.
 */
package com.valravan.droiduk.support.events;

import android.view.View;

public class LaunchHintsEvent
{

    View view;

    public View getView() {
        return view;
    }

    int title;
    int text;
    int x,y;

    /**
     * View-only form, so title, text, x and y all stay 0.
     */
    public LaunchHintsEvent(View view)
    {
        this.view = view;
    }

    public LaunchHintsEvent(View view, int title, int text, int x, int y)
    {
        this.view = view;
        this.title = title;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    /**
     * No coordinates are given here, so x and y stay 0.
     */
    public LaunchHintsEvent(View view, int title, int text)
    {
        this.view = view;
        this.title = title;
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getTitle() {
        return title;
    }

    public int getText() {
        return text;
    }
}
