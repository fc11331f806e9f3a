/*
 * Shows a class type's details: it sizes and loads a header image and, for a scheduled class,
 * shows its duration and, for signed-in users, a calorie estimate. classType and fitnessClass
 * arrive as fragment arguments; fitnessClass may be null, and then the time and calorie sections
 * are hidden. onCreate starts a background analytics tag. onResume registers on the EventBus and
 * either shows a button leading to lifestyle tracking or starts a background calorie calculation.
 * The figure is displayed in onEventMainThread, and the bus registration is undone in onPause.
 */
package com.valravan.droiduk.timetable.fragments;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.ClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.timetable.support.ClassFragment;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Displays class information that is passed via fragment arguments.
 * * Items handled differently here:
 * - The image is set to a fixed height
 */
@EFragment(R.layout.class_information)
public class ClassDetailFragment extends ClassFragment {
    /**
     * Request code used when the calculate button opens lifestyle tracking.
     */
    static final int LIFESTYLE_RESULT_CODE = 10001;
    /**
     * Must be supplied: setup reads its tag without a null check.
     */
    @FragmentArg ClassType classType;
    @FragmentArg
    FitnessClass fitnessClass;
    @ViewById(R.id.class_image)
    ImageButton image;
    @ViewById(R.id.calculateCalorieBurn)
    public Button  calculateCalorieBurn;
    @DimensionRes(R.dimen.filter_height)
    float footer_height;
    @ViewById(R.id.time_value)
    TextView time_value;
    @ViewById(R.id.calorie_value)
    TextView calorie_value;
    @ViewById(R.id.main_calorie_layout)
    RelativeLayout main_calorie_layout;
    @ViewById(R.id.time_parameter)
    RelativeLayout time_parameter;
    @ViewById(R.id.duration_frame)
    View duration_frame;
    @Bean
    WorkoutUtility workoutUtility;
    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDB;
    @Bean
    WorkoutResultDatabase workoutResultDatabase;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<CustomFitProfile, Integer> dao;
    DotsProgressBar dotsProgressBar;
    /**
     * The Z is quoted, so it prints as a literal letter and the DateTime's own zone is neither
     * converted nor shown.
     */
    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");


    @AfterViews
    protected void setup() {
        // The duration is shown as a bare number of minutes.
        if (fitnessClass != null)
            time_value.setText(String.valueOf(fitnessClass.getDurationMinutes()));
         /*For Checking WorkoutResult Table Data*/

        workoutResultDatabase.getByClassType(classType.getTag());

        // The host must be a CoreActivity. For example, a width of 1080 gives 1080 × 0.725 =
        // 783.0, so the height is 783 px.
        int imageWidth = ((CoreActivity) getActivity()).getScreenWidth();
        // Height is 0.725 of the screen width, rounded to the nearest integer
        int imageHeight = (int) Math.round(imageWidth * 0.725);

        // Full width image with the computed height
        image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));
        // The progress dots are attached to the image and given the same height and width as the
        // computed box.
        dotsProgressBar = new DotsProgressBar(getActivity(), image);
        dotsProgressBar.validateHeightSize(imageHeight);
        dotsProgressBar.validateWidthSize(imageWidth);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                // Tints the drawable on press and clears the tint on release or cancel; returning
                // false leaves the touch unconsumed so clicks still work.
                if (v != null && ((ImageView) v).getDrawable() != null) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.getDrawable().setColorFilter(getResources().getColor(R.color.light_overlay), PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                            break;
                    }
                }
                return false;
            }
        });
        if (classType != null) {

            // With no URI the bundled default image is used.
            if (classType.getImageUri() == null)
                image.setImageResource(R.drawable.class_detail_default_image);
            else {
                // Float.toString adds a decimal, so 783 by 1080 becomes
                // "?height=783.0&width=1080".
                String extension = "?height=" + Float.toString(imageHeight) + "&width=" + imageWidth;
                ValraVanHelpers.displayImage(classType.getImageUri().trim()+extension, image, true, true, dotsProgressBar, null);
            }
        }

        // The calorie row needs both sign-in and a scheduled class, while the duration row depends
        // only on fitnessClass.
        if (isUserLoggedIn() && fitnessClass != null)
            main_calorie_layout.setVisibility(View.VISIBLE);
        else main_calorie_layout.setVisibility(View.GONE);

            if (fitnessClass == null)
            time_parameter.setVisibility(View.GONE);
        else time_parameter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("on Create", "ClassDetail");
        tagLocalyticsClassEvent();
    }

    @Background
    protected void tagLocalyticsClassEvent() {
        // Runs off the main thread; the club lookup result is dereferenced, so the class's club
        // tag must resolve in clubDB.
        if (fitnessClass != null) {
            DateTime classDate = fitnessClass.getFutureStartTime();
            String clubName = clubDB.get(fitnessClass.getClubTag()).getClubName();
            String className = classType.getName();
            Log.d("class detail", classDate + ">>>" + clubName
                    + ">>>" + classType.getName());
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            localyticsUtil.tagClassDetail(clubName, fitnessClass.getClubTag(), className, classType.getTag(), fmt.print(classDate));
        }
    }

    @Background
    public void calculatecalories() {
        // The duration is converted to seconds, so 45 minutes becomes 2700. Nothing is returned;
        // the displayed figure is read from fitnessClass in onEventMainThread.
        workoutUtility.getClassCalorie(fitnessClass, fitnessClass.getDurationMinutes() * 60);
    }

    @Override
    public void onDestroy() {
        // Clear the image background before the fragment is destroyed
        if (image != null) {
           // setBackground exists from API 16, the first level above ICE_CREAM_SANDWICH_MR1; older
           // devices use setBackgroundDrawable.
           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                image.setBackground(null);
            else
                image.setBackgroundDrawable(null);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard keeps unregistering in step with the conditional registration in onResume.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("on Resume", "ClassDetail");
        // Guarded because EventBus throws when an already-registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // If lifestyle tracking was skipped, the user gets the button instead of an automatic
        // estimate; otherwise signed-in users with a class get a fresh calculation on every
        // resume.
        if (((CoreActivity) getActivity()).preferences.lifestyleTrackingSkipped().get() && isUserLoggedIn() && fitnessClass != null) {

            calculateCalorieBurn.setVisibility(View.VISIBLE);
        } else {
            calculateCalorieBurn.setVisibility(View.GONE);
            if (isUserLoggedIn() && fitnessClass != null)
                calculatecalories();
        }

    }

    private boolean isUserLoggedIn() {
        // Signed in means a non-null, non-empty access token from the host activity.
        return ((CoreActivity) getActivity()).getAccessToken() != null && !((CoreActivity) getActivity()).getAccessToken().isEmpty();
    }

    public void onEventMainThread(ClassCalorieBurnCalculationEvent event) {
        // A value of -1 means no estimate yet, so the label keeps its current text.
        if (fitnessClass != null && fitnessClass.getCaloriesBurn() != -1)
            calorie_value.setText(String.valueOf(fitnessClass.getCaloriesBurn()));
    }

    @Click(R.id.calculateCalorieBurn)
    public void onCalculateCalorieBurnClicked() {
        // Launched through the fragment, so the result under LIFESTYLE_RESULT_CODE is delivered to
        // this fragment's onActivityResult.
        startActivityForResult(LifestyleTrackingActivity_.intent(this).setup(false).workoutDetail(true).get(),
                LIFESTYLE_RESULT_CODE);
    }

}
