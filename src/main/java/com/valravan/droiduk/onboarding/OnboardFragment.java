/*
 * Shows one onboarding panel. It hides the panel's text when the fragment arguments give none,
 * sets the panel's image from a resource id, and reports its position.
 */
package com.valravan.droiduk.onboarding;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.onboarding_panel)
public class OnboardFragment extends Fragment {

    private Bitmap bg;

    @ViewById(R.id.panel_text)
    TextView panel_text;

    @ViewById(R.id.centerPanelimage)
    ImageView centerPanelimage;

    /**
     * AndroidAnnotations fills these fields from the fragment arguments, so the initializers act
     * as defaults when an argument is not supplied.
     */
    @FragmentArg
    int panelImage;

    @FragmentArg
    String panneltext = "";

    @FragmentArg
    int position = 1;

    @FragmentArg
    String content = "";

    @Pref
    ValraVanPreferences_ preferences;

    @AfterViews
    void setup() {
        // An empty text hides the label, but setText still runs, so the label holds the empty
        // string.
        if (panneltext.isEmpty()) {
            panel_text.setVisibility(View.GONE);
        }
        panel_text.setText(panneltext);
        centerPanelimage.setImageResource(panelImage);
    }

    @Override
    public void onDestroy() {
        if(centerPanelimage != null){
            // Clearing the drawable on destroy drops the image view's reference to the panel
            // bitmap.
            centerPanelimage.setImageDrawable(null);
        }
        super.onDestroy();
    }

    public int getPosition() {
        // Defaults to 1 when no position argument was given.
        return position;
    }
}
