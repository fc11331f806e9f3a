/*
 * Renders one exercise as a list row and turns taps on it into app-wide events. A bind overload
 * stores the exercise (and, for challenge rows, its workout entry), then fills in the title, a
 * "new" tag for items changed within 30 days, a thumbnail whose requested size depends on the view
 * type, and either a skill level or a rep or metre count. Selection changes only the row
 * background, through toggleSelection or the flag passed to bind. The option and play buttons post
 * events on the default EventBus. ExerciseItemView_ fills the annotated view fields once the
 * layout is inflated, so bind must run after that.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.FlowLayout;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.CustomTextViewMuscleGroup;
import com.valravan.droiduk.workout.views.DotsProgressBar;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.Days;

@EViewGroup(R.layout.long_list_item)
public class ExerciseItemView extends RelativeLayout {


    static DateFormat df = new DateFormat();
    @ViewById
    com.selrolin.fontify.TextView list_item_title;
    @ViewById
    ImageView list_item_icon1, list_item_icon2;
    @ViewById
    com.selrolin.fontify.TextView tag_new;
    @ViewById
    View skill_icon;
    @ViewById
    com.selrolin.fontify.TextView rep_value;
    @ViewById
    com.selrolin.fontify.TextView skill_value;
    @ViewById(R.id.workout_info_view)
    RelativeLayout workout_info_view;
    @ViewById(R.id.new_premium_tag)
    View new_premium_tag;
    @ViewById
    View optionButton;
    @ViewById
    RelativeLayout rootExerciseItemView;
    @ViewById(R.id.skill_label)
    com.selrolin.fontify.TextView skill_label;

    @Pref
    ValraVanPreferences_ preferences;
    /**
     * Ten tag views are inflated in the constructor against the flow layout without being
     * attached, so each one gets layout params suited to that parent.
     */
    TextView muscle_group_textView[] = new TextView[10];
    String dateString = "d MMM yyyy";
    CustomTextViewMuscleGroup muscle_gp;
    FlowLayout muscle_gp_tag_flow_layout;
    private Exercise obj;
    private WorkoutExercise workoutExerciseObj;
    private final Context mContext;
    private LayoutInflater inflater;
    private DotsProgressBar dotsProgressBar;
    com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private boolean mIsSelected;
    int selectedColor;
    int whiteColor;
    String sweatSkillText;
    String viewTypeMatchString;
    private boolean isChallenge;
    int list_row_height;
    int dimen_width;
    int dimen_height;
    private boolean hideOptionsMenu;

    /**
     * Colours, strings and pixel sizes are looked up once here so each bind reuses them;
     * getDimension returns pixels for the current density, and the int casts drop any fraction.
     */
    public ExerciseItemView(final Context context) {
        super(context);
        mContext = context;
        muscle_gp = new CustomTextViewMuscleGroup(context);
        inflater = LayoutInflater.from(mContext);
        muscle_gp_tag_flow_layout = new FlowLayout(mContext);
        muscle_gp_tag_flow_layout.setBackgroundColor(getResources().getColor(R.color.white));

        for (int count = 0; count < muscle_group_textView.length; count++) {
            muscle_group_textView[count] = (TextView) inflater.inflate(R.layout.textview_muscle_gp_tag, muscle_gp_tag_flow_layout, false);
        }

        // One progress drawable is shared by every image load from this row; bind resets its size
        // before each load.
        dotsProgressBar = new DotsProgressBar(ValraVanApplication.getInstance(), list_item_icon2);

        // While an image loads, the loader shows the progress drawable; it shows no_image for an
        // empty URI or a failed load, and stores images in memory and on disk so a row shown again
        // can reuse them.
        options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        selectedColor = getResources().getColor(R.color.intro_header_15_opacity);
        sweatSkillText = mContext.getString(R.string.font_regular);

        // bind compares the view type with this string, ignoring case, to choose between the list
        // layout and the thumbnail layout.
        viewTypeMatchString = mContext.getString(R.string.MENU_SECTION_THUMBNAIL_VIEW);
        list_row_height = (int) getContext().getResources().getDimension(R.dimen.list_row_height);

        dimen_width = (int) getContext().getResources().getDimension(R.dimen.dimen_82_dp);
        dimen_height = (int) getContext().getResources().getDimension(R.dimen.dimen_92_dp);

        whiteColor = getResources().getColor(R.color.white);
    }

    @Click(R.id.optionButton)
    void options() {
        // Sends the bound exercise and its workout entry to whichever subscriber handles the
        // option menu; the workout entry is null unless the four-argument WorkoutExercise overload
        // has set it.
        EventBus.getDefault().post(new OptionsEvent("exercise_list_select", obj, workoutExerciseObj));
    }

    /**
     * Flips the selection flag and repaints the background at once, with no rebind needed.
     */
    public void toggleSelection() {
        if (mIsSelected)
            mIsSelected = false;
        else
            mIsSelected = true;

        setSelectedColor();
    }

    public void bind(Exercise obj, String viewType, boolean isFavorite, boolean isSelected) {
        preBind();

        // The flag is set before the shared bind so that its final setSelectedColor uses the new
        // state.
        mIsSelected = isSelected;
        bind(obj, viewType, isFavorite);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the row's other views do not shift when
     * the menu is hidden.
     */
    private void preBind() {
        if (hideOptionsMenu) {
            optionButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Challenge rows need this overload, because the challenge branch of the shared bind reads
     * reps and the length type from the workout entry.
     */
    public void bind(Exercise obj, String viewType, boolean isFavorite, WorkoutExercise workoutExerciseObj) {
        preBind();

        this.workoutExerciseObj = workoutExerciseObj;
        bind(obj, viewType, isFavorite);
    }

    public void bind(Exercise obj, String viewType, boolean isFavorite) {
        preBind();

        this.obj = obj;

        // A null exercise returns without touching any view, so the row keeps whatever content it
        // had.
        if (this.obj != null) {
            list_item_title.setText(this.obj.getName().trim());

            // The new tag is updated only when a modified date exists; otherwise its visibility
            // stays as an earlier bind or the layout left it. Example: a date 10 days ago gives 10
            // < 30, so the tag shows; at 30 days it is hidden.
            if (obj.getLastModifiedDate() != null) {
                Days daysNew = Days.daysBetween(ValraVanHelpers.parseStringToDate(obj.getLastModifiedDate()),
                        new DateTime());

                if (daysNew.getDays() < 30) {
                    tag_new.setVisibility(VISIBLE);
                } else {
                    tag_new.setVisibility(GONE);
                }
            }

            // Any view type other than the thumbnail one gets the compact row: no premium tag, no
            // skill block, and an image request sized by the row height. Example: a 120 px row
            // requests "?width=120" and sizes the progress drawable to 120 by 60.
            if (!viewType.equalsIgnoreCase(viewTypeMatchString)) {
                new_premium_tag.setVisibility(GONE);

                hideSkillLayout(true);

                if (this.obj.getImageUri() != null) {
                    String dimen = "?width=" + list_row_height;
                    dotsProgressBar.validateWidthSize(list_row_height);
                    dotsProgressBar.validateHeightSize(list_row_height / 2);
                    ValraVanHelpers.getImageLoader().displayImage(this.obj.getImageUri() + dimen, list_item_icon1, options);
                } else {
                    list_item_icon1.setImageResource(R.drawable.cf_list_no_image_thumbnail);
                }
                list_item_icon1.setVisibility(VISIBLE);
                list_item_icon2.setVisibility(GONE);
            } else {
                // Challenge rows show the first set's count in place of the skill block, with
                // singular labels for exactly 1 and metre labels for the metre length type.
                // Example: 1 with the metre type gives "1 " plus metre_small, 12 plain reps gives
                // "12 " plus reps, and 0 or less clears the text.
                if (isChallenge) {
                    hideSkillLayout(true);

                    rep_value.setVisibility(VISIBLE);
                    int noReps = workoutExerciseObj.getFirstSetReps();

                    if (noReps > 0) {
                        if (noReps == 1) {
                            if (workoutExerciseObj.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_METER_TYPE) {
                                rep_value.setText(noReps + " " + mContext.getString(R.string.metre_small));
                            } else {
                                rep_value.setText(noReps + " " + mContext.getString(R.string.rep_small));
                            }
                        } else {
                            if (workoutExerciseObj.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_METER_TYPE) {
                                rep_value.setText(noReps + " " + mContext.getString(R.string.CF_METRES_LABEL));
                            } else {
                                rep_value.setText(noReps + " " + mContext.getString(R.string.reps));
                            }
                        }
                    } else {
                        rep_value.setText("");
                    }

                } else {
                    // Regular thumbnail rows show the skill level as a number and set the label's
                    // font from the cached font string.
                    hideSkillLayout(false);
                    skill_value.setText(String.valueOf(obj.getSkillLevel()));
                    skill_label.setFont(sweatSkillText);
                }

                // Thumbnail rows request both dimensions. Example: sizes of 164 and 184 px give
                // "?width=164&height=184", and the progress drawable is set to the same size.
                if (this.obj.getImageUri() != null) {
                    String widthDimen = "?width=" + dimen_width;
                    String heightDimen = "&height=" + dimen_height;
                    dotsProgressBar.validateWidthSize(dimen_width);
                    dotsProgressBar.validateHeightSize(dimen_height);
                    ValraVanHelpers.getImageLoader().displayImage(this.obj.getImageUri() + widthDimen + heightDimen, list_item_icon1, options);
                } else {
                    list_item_icon1.setImageResource(R.drawable.cf_list_no_image_thumbnail);
                }
                list_item_icon1.setVisibility(VISIBLE);
                list_item_icon2.setVisibility(GONE);
            }

            // The three-argument overload does not change mIsSelected, so the colour reflects the
            // last flag passed in or toggled.
            setSelectedColor();
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and rounds to the nearest pixel. Example: 10
     * dp on a 480 dpi screen gives 10 × 3 = 30 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    private void setSelectedColor() {
        if (mIsSelected) {
            rootExerciseItemView.setBackgroundColor(selectedColor);
        } else
            rootExerciseItemView.setBackgroundColor(whiteColor);
    }

    @Click(R.id.play_control)
    void watchVideo() {
        // The tap is always logged as an analytics event first. A direct video URI is then played
        // if present, otherwise the Vimeo URI; if neither exists, only the event is sent.
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises),
                getResources().getString(R.string.ga_action_exercise_video), obj.getName()));
        if (!TextUtils.isEmpty(obj.getVideoUri())) {
            Util.watchVideo(obj.getName(), obj.getVideoUri(), getContext());
        } else if (!(obj.getVimeoUri() == null || obj.getVimeoUri().isEmpty())) {
            Util.watchVimeo(mContext, obj.getVimeoUri());
        }
    }

    protected void hideSkillLayout(boolean isHide) {
        // GONE rather than INVISIBLE, so the hidden skill views give up their space in the row.
        if (isHide) {
            skill_icon.setVisibility(GONE);
            skill_value.setVisibility(GONE);
            skill_label.setVisibility(GONE);
        } else {
            skill_icon.setVisibility(VISIBLE);
            skill_value.setVisibility(VISIBLE);
            skill_label.setVisibility(VISIBLE);
        }
    }

    /**
     * Must be set before bind, because bind reads it only when filling the thumbnail branch.
     */
    public void setIsChallenge(boolean isChallenge) {
        this.isChallenge = isChallenge;
    }

    /**
     * preBind reads this, so a change takes effect on the next bind, not on a row already bound.
     */
    public void setHideOptionsMenu(boolean hideOptionsMenu) {
        this.hideOptionsMenu = hideOptionsMenu;
    }
}
