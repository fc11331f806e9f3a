/*
 * Onboarding screen: a four-page pager of fragments, with sign-up, log-in and skip actions. setUp
 * sets fonts and calls setupViewPager, which builds the fragments, hands them to OnboardingAdapter
 * and attaches the page indicator and a page transformer. The adapter tags each page view with its
 * fragment's position. The transformer uses that tag as an index into the pager's layered
 * background, so the background images cross-fade as the user swipes. Each of the three actions
 * first clears the account manager before moving on.
 */
package com.valravan.droiduk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.onboarding.OnboardFragment;
import com.valravan.droiduk.onboarding.OnboardFragment_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_signin_option)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LogInSignUpOptionActivity extends CoreActivity {
    @Pref
    ValraVanPreferences_ preferences;
    @ViewById(R.id.signupBtn)
    Button signupBtn;
    @ViewById(R.id.logInBtn)
    Button logInBtn;
    @ViewById(R.id.skipTxt)
    TextView skipTxt;
    @ViewById(R.id.viewpager)
    ViewPager pager;
    @ViewById(R.id.titles)
    CirclePageIndicator titleIndicator;
    @ViewById(R.id.parentView)
    RelativeLayout parentView;

    private List<OnboardFragment> list;
    LayerDrawable background;

    @AfterViews
    public void setUp() {
        signupBtn.setFont(R.string.font_medium);
        logInBtn.setFont(R.string.font_medium);
        skipTxt.setFont(R.string.font_regular);
        setupViewPager();
    }

    @Click((R.id.signupBtn))
    public void signUpBtnClicked() {
        clearAccountManager();
        Intent intent = SignUpActivity_.intent(getBaseContext()).get();
        startActivity(intent);
    }

    @Click(R.id.logInBtn)
    public void login() {
        clearAccountManager();
        userLogin();
    }

    @Click(R.id.skipTxt)
    public void skipNow() {
        clearAccountManager();
        // Stores hasSkipped as true before opening the top menu. finish then takes this screen out
        // of the back stack.
        preferences.hasSkipped().put(true);
        final Intent intent = new Intent(TopMenuActivity_.intent(this).get());
        startActivity(intent);
        finish();
    }


    /**
     * setting the fragements  and text for view pager
     */

    void setupViewPager() {
        // Each builder carries a position, an image and a text. Positions 1 to 4 become the page
        // tags and so the background layer indexes.
        OnboardingAdapter adapter = new OnboardingAdapter(getSupportFragmentManager());
        getEntitlements();
        List<OnboardFragment_.FragmentBuilder_> list = new ArrayList<OnboardFragment_.FragmentBuilder_>();

        list.add(OnboardFragment_.builder().position(1)
                .panelImage(R.drawable.center_image_onboarding_five)
                .panneltext(getString(R.string.ONBOARDING_PLAN_TITLE)));
        list.add(OnboardFragment_.builder().position(2).panelImage(R.drawable.center_image_onboarding_two).panneltext(getString(R.string.ONBOARDING_CLASSES_CONTENT)));

        list.add(OnboardFragment_.builder().position(3).panelImage(R.drawable.center_image_onboarding_three)
                .panneltext(getString(R.string.ONBOARDING_GOAL_CONTENT)));

        list.add(OnboardFragment_.builder().position(4).panelImage(R.drawable.center_image_onboarding_four)
                .panneltext(getString(R.string.ONBOARDING_EXERCISES_TITLE)));

        this.list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OnboardFragment_.FragmentBuilder_ frag = list.get(i);
            this.list.add(frag.build());

        }
        // setList must come before setAdapter, because getCount reads list.size() and would fail
        // on a null list.
        adapter.setList(this.list);
        // A limit of 4 keeps every page's view alive, so each page keeps its tag while swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        // The indicator's state is not saved along with its parent's view hierarchy.
        titleIndicator.setSaveFromParentEnabled(false);
        titleIndicator.setViewPager(pager);
        pager.setPageTransformer(false, new OnBoardingPageTransformer());
        // The pager background must be a LayerDrawable, or this cast fails. The transformer does
        // nothing while it is null.
        background = (LayerDrawable) pager.getBackground();
        // The onboarding has been shown: later starts go on to the log-in or the main screen.
        preferences.hasOnboarded().put(true);
    }

    class OnBoardingPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            if (background != null) {
                // The tag was set by OnboardingAdapter.isViewFromObject and serves as the layer
                // index of this page's background.
                int index = (Integer) page.getTag();

                final Drawable currentDrawableInLayerDrawable = background.getDrawable(index);

                // position is the page's offset from the centred page: 0 when centred, and -1 or 1
                // when a full page away.
                if ((position <= -1.0f) || (position >= 1.0f)) {
                    currentDrawableInLayerDrawable.setAlpha(0);//fully transparent

                } else if (position == 0f) {
                    currentDrawableInLayerDrawable.setAlpha(255); //fully opaque
                } else {
                    // Linear fade between the two ends. Position 0.25 gives 255 - 63.75, stored as
                    // 191, and -0.5 gives 127.
                    int alpha = (int) (255 - Math.abs(position * 255));
                    currentDrawableInLayerDrawable.setAlpha(alpha);
                }

            }

        }
    }

    public static class OnboardingAdapter extends FragmentPagerAdapter {
        private List<OnboardFragment> list;

        public OnboardingAdapter(FragmentManager fm) {
            super(fm);


        }

        public List<OnboardFragment> getList() {
            return list;
        }

        public void setList(List<OnboardFragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();

        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Tags the view with the fragment's position (1 to 5) before the comparison, whatever
            // the result. Any other position leaves the tag as it was.
            if (obj instanceof OnboardFragment) {

                if (((OnboardFragment) obj).getPosition() == 1) {

                    view.setTag(1);
                } else if (((OnboardFragment) obj).getPosition() == 2) {

                    view.setTag(2);

                } else if (((OnboardFragment) obj).getPosition() == 3) {

                    view.setTag(3);
                } else if (((OnboardFragment) obj).getPosition() == 4) {

                    view.setTag(4);
                } else if (((OnboardFragment) obj).getPosition() == 5) {

                    view.setTag(5);
                }

            }

            // The actual match is still left to the superclass check.
            return super.isViewFromObject(view, obj);
        }

    }
}
