package com.valravan.droiduk;

import android.os.Bundle;

import org.androidannotations.annotations.EActivity;

/**
 * The main menu screen opened on top of the current one to hold a single section, chosen by the
 * "selected_fragment" extra (and the screenType extra for help). The drawer is locked, so the back
 * button closes it and returns to the screen that opened it.
 */
@EActivity
public class FragmentHolderActivity extends TopMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lockDrawer = true;
        super.onCreate(savedInstanceState);
    }
}
