/*
 * Holds five public visibility flags for menu buttons, each false until a caller sets it.
 */
package com.valravan.droiduk;

public class Menu2 {

    public boolean IsVisible_menu_delete_icon = false;
    public boolean IsVisible_menu_favourite_button = false;
    public boolean IsVisible_options_button = false;
    public boolean IsVisible_menu_done_button = false;
    public boolean IsVisible_menu_complete_button = false;
}
