/*
 * Shows the detail screen for a class type, and for one scheduled class when a timetable tag is
 * passed in. After the views are injected, loadContent resolves the classType and fitnessClass
 * fields from the intent extras and the databases. It then posts an analytics event and either
 * calls finishActivity() or fills the screen and builds a two-page fragment pager. The action
 * button starts booking or cancelling for a result, or opens the timetable. Any activity result
 * runs loadContent again, so the booking state and button label are rebuilt from the two shared
 * fields.
 */
package com.valravan.droiduk.timetable;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.classtypes.ClassOptionsFragment;
import com.valravan.droiduk.classtypes.ClassOptionsFragment_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeFinder;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.views.ObservableScrollView;
import com.valravan.droiduk.support.views.OnScrollChangedCallback;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;
import com.valravan.droiduk.timetable.fragments.ClassDetailFragment;
import com.valravan.droiduk.timetable.fragments.ClassDetailFragment_;
import com.valravan.droiduk.timetable.fragments.ClassHistoryFragment;
import com.valravan.droiduk.timetable.fragments.ClassHistoryFragment_;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.week.BookActivity_;
import com.valravan.droiduk.week.CancelActivity_;
import com.valravan.droiduk.week.support.DayEventDatabase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.class_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TimeDetailActivity extends BaseActionBarActivity {

    /**
     * Defaults to empty; when a timetable class is found, loadContent overwrites it with that
     * class's own type tag.
     */
    @Extra("classTypeTag") String classTypeTag = "";
    /**
     * Empty means no specific scheduled class, so loadContent skips the class database and the
     * screen shows only type-level data.
     */
    @Extra("timetableTag") String timetableTag = "";

    @ViewById protected ImageButton menu_back_button;
    @ViewById protected TextView menu_title;
    @ViewById protected ImageButton menu_more_button;

    @ViewById Toolbar toolbar;

    @ViewById(R.id.background) RelativeLayout background;
    @ViewById(R.id.sticky_scroll) ObservableScrollView view;
    @ViewById(R.id.viewpager) ViewPager pager;
    @ViewById(R.id.titles) SpaceCirclePageIndicator titleIndicator;
    @ViewById(R.id.class_description_title) TextView class_description_title;
    @ViewById(R.id.class_description) TextView class_description;

    @ViewById(R.id.tips_title) TextView tips_title;
    @ViewById(R.id.class_tips) TextView class_tips;

    @ViewById(R.id.class_action) Button class_action;

    @ViewById(R.id.class_attributes) LinearLayout class_attributes;
    @ViewById(R.id.booking_required) TextView booking_required;
    @ViewById(R.id.booking_spacer) View booking_spacer;
    @ViewById(R.id.fee_required) TextView fee_required;

    @ViewById(R.id.contentFrame) View contentFrame;

    @Bean ClasstypeDatabase typeFinder;
    @Bean DayEventDatabase bookingDB;
    @Bean ClassDatabase classDatabaseInterface;
    @Bean(SystemCodeDatabase.class) SystemCodeFinder db;

    @StringRes(R.string.CLASS_TYPE_DETAIL_VIEW_TIMETABLE) String view_timetable;
    @StringRes(R.string.CF_ADD_TO_PLANNER) String add_to_planner;
    @StringRes(R.string.CF_REMOVE_FROM_PLANNER) String remove_from_planner;

    @StringRes(R.string.EXERCISE_DETAIL_MUSCLE_GROUPS) String target_area;

    /**
     * Null until loadContent resolves it; renderContent, setupFragments and classAction
     * dereference it, so they must only run once it is non-null.
     */
    private ClassType classType = null;
    /**
     * Stays null for a type-only view; every branch that shows booking, fee and planner options
     * tests it.
     */
    private FitnessClass fitnessClass = null;

    /**
     * Request code for both the booking and the cancel activity; onActivityResult reloads without
     * checking it.
     */
    static final int UPDATE_RESULT = 4;

    @AfterViews
    void setup() {
        // The toolbar is set up before loadContent runs.
        super.setUp(toolbar);
        loadContent();
    }

    private void loadContent() {

        // The class database is only queried when a timetable tag came in with the intent.
        if(!timetableTag.isEmpty()){
            fitnessClass = classDatabaseInterface.get(timetableTag);
            if(fitnessClass != null){
                // The booking is looked up by class id plus the class's next start time in millis,
                // so only a booking for that occurrence is attached to the class.
                DayEvent event = bookingDB.findClassBooking(fitnessClass.getId(), fitnessClass.getFutureStartTime().getMillis());
                if(event != null){
                    fitnessClass.setClassBooking(event.getClassBooking());
                }
                // The class's own type and tag take priority over the classTypeTag extra.
                classType = fitnessClass.getClassType();
                classTypeTag = fitnessClass.getClassTypeTag();
            }
        }

        // Falls back to the type database when there was no timetable tag or the class lookup
        // returned null.
        if(classType == null){
            classType = typeFinder.get(classTypeTag);
        }
         /*-----------------------------------
        // Analytics and Baseline Tracking
        // -----------------------------------*/
        if(classType != null){
            // Posted only for a resolved type, and again on every reload from onActivityResult.
            EventBus.getDefault().post(new AnalyticsEvent(
                    getResources().getString(R.string.ga_screen_class_type),
                    getResources().getString(R.string.ga_action_class_detail),
                    classType.getName()
            )
            );
        }

        // Without a type nothing is rendered and no fragments are built.
        if(classType == null){
            finishActivity();

        }else{
            // Rendering comes before the fragments, and both rely on classType being non-null
            // here.
            renderContent();
            setupFragments();
        }
    }

    protected void renderContent() {
        menu_back_button.setVisibility(View.VISIBLE);
        menu_more_button.setVisibility(View.VISIBLE);

        menu_title.setText(classType.getName());

        //Images/Pager
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_extended_height);
        int optionHeight = getResources().getDimensionPixelSize(R.dimen.option_button_height);
        // The pager's height is about 73% of the screen width plus half a spacing unit; for
        // example, a width of 1080 gives round(791.9964) = 792 pixels plus that spacing.
        int pagerHeight = (int) Math.round(getScreenWidth() * 0.73333) + getResources().getDimensionPixelOffset(R.dimen.spacing_half);

        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight));

        // Gives the content at least the screen height left after the pager, toolbar and option
        // button; for example, 1920 - 800 - 112 - 96 = 912 pixels.
        int content_min_height = getScreenHeight() - pagerHeight - toolbarHeight - optionHeight;

        contentFrame.setMinimumHeight(content_min_height);

        // With a null description, both its heading and its text are hidden rather than shown
        // empty.
        if(classType.getDescription() != null){
            class_description.setText(classType.getDescription());
        }else{
            class_description_title.setVisibility(View.GONE);
            class_description.setVisibility(View.GONE);
        }

        // The tips text is parsed as HTML; an empty string hides both the tips heading and the
        // tips text.
        if(!getTips().isEmpty()){
            class_tips.setText(Html.fromHtml(getTips()));
        }else{
            tips_title.setVisibility(View.GONE);
            class_tips.setVisibility(View.GONE);
        }

        if(fitnessClass != null ){

            // class has extended info
            if(fitnessClass.isFeeRequired()) {
                // The icon is tinted with the pale colour using SRC_ATOP so only its opaque pixels
                // change.
                Drawable fee_icon = getResources().getDrawable(R.drawable.icon_fee);
                if(fee_icon != null) {
                    fee_icon.setColorFilter(getResources().getColor(R.color.pale), PorterDuff.Mode.SRC_ATOP);
                    // setCompoundDrawables draws with the drawable's existing bounds, so the
                    // intrinsic size has to be set first; the icon goes in the top slot.
                    fee_icon.setBounds(0, 0, fee_icon.getIntrinsicWidth(), fee_icon.getIntrinsicHeight());
                    fee_required.setCompoundDrawables(null, fee_icon, null, null);
                }
            }else{
                fee_required.setVisibility(View.GONE);
            }

            if(fitnessClass.isBookingRequired()) {
                Drawable booking_icon = getResources().getDrawable(R.drawable.icon_booking);
                if(booking_icon != null) {
                    booking_icon.setColorFilter(getResources().getColor(R.color.pale), PorterDuff.Mode.SRC_ATOP);
                    booking_icon.setBounds(0, 0, booking_icon.getIntrinsicWidth(), booking_icon.getIntrinsicHeight());
                    booking_required.setCompoundDrawables(null, booking_icon, null, null);
                }
            }else{
                booking_required.setVisibility(View.GONE);
            }

            // The spacer separates the two attribute labels, so it shows only when both are
            // visible.
            if(fitnessClass.isBookingRequired() && fitnessClass.isFeeRequired()){
                booking_spacer.setVisibility(View.VISIBLE);
            }else{
                booking_spacer.setVisibility(View.GONE);
            }

            // The label follows the booking attached in loadContent: with no booking it offers to
            // add, otherwise to remove.
            if(fitnessClass.getClassBooking() == null){
                class_action.setText(add_to_planner);
            }else{
                class_action.setText(remove_from_planner);
            }

        }else{

            // class has NO extended info
            class_attributes.setVisibility(View.GONE);
            // With no scheduled class the attribute row is hidden and the button leads to the
            // timetable instead.
            class_action.setText(view_timetable);

        }

        view.setOnScrollChangedCallback(new OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {

                // fade the pager out as the content scrolls over it
                float ts = (float) (1 - (double)t / pagerHeight);
                pager.setAlpha(ts);
            }
        });
    }

    private void setupHints() {
    }

    protected void setupFragments() {
        // A fresh adapter is built on each call, including the reload after an activity result.
        ClassDetailFragmentAdapter adapter = new ClassDetailFragmentAdapter(getSupportFragmentManager());

        // Create List of fragments for viewpager to use
        List<Fragment> items = new ArrayList<Fragment>();

        // fragment instances
        ClassDetailFragment info = ClassDetailFragment_.builder()
                .classType(classType)
                .fitnessClass(fitnessClass)
                .build();

        // Both pages get the same classType and fitnessClass; the info page is index 0 and the
        // history page is index 1, following the add order.
        ClassHistoryFragment history = ClassHistoryFragment_.builder()
                .classType(classType)
                .fitnessClass(fitnessClass)
                .build();

        // Add to list
        items.add(info);
        items.add(history);

        // Add list to adapter
        adapter.setList(items);

        // setList has to come before setAdapter, because the adapter's getCount reads list.size()
        // and would fail on a null list.
        pager.setAdapter(adapter);

        // Bind titles to view
        titleIndicator.setViewPager(pager);

    }

    @Click(R.id.menu_more_button)
    public void showOptions(){

        // The options dialog gets the same two objects, with its own title hidden.
        ClassOptionsFragment fragment = ClassOptionsFragment_.builder()
                .classType(classType)
                .fitnessClass(fitnessClass)
                .showTitle(false)
                .build();

        // The style is set before show so that it applies when the dialog is created.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "class_options");

    }

    @Click(R.id.class_action)
    void classAction(){

        // A scheduled class toggles planner membership; without one, the button navigates to the
        // timetable.
        if(fitnessClass != null){

            if(fitnessClass.getClassBooking() == null){

                // add class to planner
                Intent i = BookActivity_.intent(getBaseContext()).get();
                // Only the class id is passed; the result returns to onActivityResult, which
                // reloads the booking.
                i.putExtra("fitnessClassId", fitnessClass.getId());
                startActivityForResult(i, UPDATE_RESULT);

            }else{

                // remove class from planner
                Intent i = CancelActivity_.intent(getBaseContext()).get();
                // The quickRemove flag is passed to the cancel screen along with the class id.
                i.putExtra("quickRemove", true);
                i.putExtra("fitnessClassId", fitnessClass.getId());
                startActivityForResult(i, UPDATE_RESULT);

            }

            // Runs after either activity has been started.
            usePopInTranstion();

        }else{
            // open the timetable for this class type
            Intent i = FragmentHolderActivity_.intent(TimeDetailActivity.this).get();
            i.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_FILTER_TIME_MAIN_FRAGMENT);
            i.putExtra("classTag", classType.getTag());

            startActivity(i);
            useSlideInTransition();
        }

    }

    public ClassType getClassType() {
        return classType;
    }
    /**
     * The setters only replace the fields; nothing re-renders, and loadContent overwrites both on
     * its next run.
     */
    public void setClassType(ClassType classType) {
        this.classType = classType;
    }
    public FitnessClass getFitnessClass() {
        return fitnessClass;
    }
    public void setFitnessClass(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloading before the super call refreshes the booking lookup, button label and pager on
        // any returning result.
        loadContent();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setupTitleBar() {
        // no title bar customisation
    }

    /**
     * An empty string here makes renderContent hide the tips section.
     */
    private String getTips() {
        return "";
    }

    /**
     * Serves pages from a list supplied from outside; setList must be called before the pager
     * queries it.
     */
    public static class ClassDetailFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public ClassDetailFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getList() {
            return list;
        }

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The position is used directly as the list index, so the pages follow the order in
            // which they were added.
            return list.get(position);
        }

    }

}
