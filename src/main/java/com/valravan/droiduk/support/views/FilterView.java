/*
 * A filter bar that swaps between a default row of buttons and four alternate layouts using scene
 * transitions, and reports the user's choice to other components through EventBus events. Each
 * button click goes through showTarget, which animates the clicked button off to the left, enters
 * the matching scene and records the button id in activeFilter. The listener passed in then sets
 * up the text field and posts the event once the animation ends. clear reverses this back to the
 * default scene and posts ListResetEvent, and the is...Active queries all read activeFilter. setup
 * has to run before any click, since it builds the scenes every transition needs.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrolin.fontify.EditText;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListRecommendedEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.ChangeImageTransform;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Provides a custom filter bar.
 * <p/>
 * Supports search, favorites filter and more preferences selector.
 */
@EViewGroup(R.layout.filter_bar)

public class FilterView extends FrameLayout {

    /**
     * Base animation length in milliseconds, which showTarget and clear divide per button.
     */
    protected int DURATION = 400;
    ListView regularListView = null;

    @ViewById(R.id.scene_root)
    FrameLayout scene_root;

    @ViewById(R.id.filter_search)
    ImageButton filter_search;

    @ViewById(R.id.filter_recommended)
    ImageButton filter_recommended;

    @ViewById(R.id.filter_fav)
    ImageButton filter_fav;

    @ViewById(R.id.filter_more)
    ImageButton filter_more;

    @ViewById(R.id.filter_bar)
    View filter_bar;

    /**
     * View id of the button whose scene is showing, or 0 for the default scene.
     */
    protected int activeFilter = 0;
    protected Scene defaultScene, searchScene, filterScene, preferenceScene, replaceScene;

    /**
     * Custom search placeholder; when it is null the search handlers fall back to the string
     * resource.
     */
    protected String searchHint;
    boolean orientationLandscape = false;
    boolean hideCancel = false;
    /**
     * When true, clear skips the transition and only resets the state and posts the event.
     */
    boolean isOndemandFilterAnimation = false;

    protected Context context;

    //---------------------------------------------------------------------------------------------
    // SETUP FUNCTIONS:
    //---------------------------------------------------------------------------------------------

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Runs after the annotated views are bound, so scene_root and filter_bar are available here.
     */
    @AfterViews
    void setup()
    {
        // The default scene wraps the bar already inflated, while the others are inflated from
        // their own layouts into the same root.
        defaultScene = new Scene(scene_root, filter_bar);
        searchScene = Scene.getSceneForLayout(scene_root, R.layout.filter_bar_search, context);
        filterScene = Scene.getSceneForLayout(scene_root, R.layout.filterbar_favourite, context);
        replaceScene = Scene.getSceneForLayout(scene_root, R.layout.filterbar_replace, context);
        preferenceScene = Scene.getSceneForLayout(scene_root, R.layout.filterbar_preference, context);

        defaultScene.enter();
    }

    /**
     * The clear button lives in the layout of each non-default scene, so its listener has to be
     * attached again after every scene change. This is why each transition end calls this method.
     */
    protected void setupCancel()
    {
        scene_root.findViewById(R.id.filter_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    @Click(R.id.filter_recommended)
    public void filterRecommended()
    {
        // Opens the replace scene. The text field is emptied at the start and disabled at the end,
        // so it cannot take input in this scene.
        showTarget(replaceScene, R.id.filter_recommended, new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

                ((EditText)scene_root.findViewById(R.id.filter_bar_text)).setHint("");
                ((EditText)scene_root.findViewById(R.id.filter_bar_text)).setText("");

            }

            @Override
            public void onTransitionEnd(Transition transition) {

                EventBus.getDefault().post(new ListRecommendedEvent());

                scene_root.findViewById(R.id.filter_bar_text).setEnabled(false);
                scene_root.findViewById(R.id.filter_bar_text).setFocusable(false);
                scene_root.findViewById(R.id.filter_bar_text).setFocusableInTouchMode(false);

                // Hides the clear button only in this scene; no other scene handler hides it.
                if (hideCancel)  scene_root.findViewById(R.id.filter_clear).setVisibility(GONE);

                setupCancel();
            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
    }

    @Click(R.id.filter_fav)
    public void filterContents()
    {
        // Follows the same steps as the recommended filter, but for the favourites scene and
        // ListFilterEvent.
        showTarget(filterScene, R.id.filter_fav, new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

                ((EditText)scene_root.findViewById(R.id.filter_bar_text)).setHint("");
                ((EditText)scene_root.findViewById(R.id.filter_bar_text)).setText("");

            }

            @Override
            public void onTransitionEnd(Transition transition) {

                EventBus.getDefault().post(new ListFilterEvent());

                scene_root.findViewById(R.id.filter_bar_text).setEnabled(false);
                scene_root.findViewById(R.id.filter_bar_text).setFocusable(false);
                scene_root.findViewById(R.id.filter_bar_text).setFocusableInTouchMode(false);

                setupCancel();
            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
    }


    @Click(R.id.filter_search)
    protected void displaySearch()
    {
        showTarget(searchScene, R.id.filter_search, new com.transitionseverywhere.Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

                if (searchHint != null)
                    ((EditText) scene_root.findViewById(R.id.filter_bar_text)).setHint(searchHint);
                else
                    ((EditText) scene_root.findViewById(R.id.filter_bar_text)).setHint(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER);

                ((EditText) scene_root.findViewById(R.id.filter_bar_text)).setText("");
            }

            // The listeners are added at transition end because the text field belongs to the
            // search scene, which is only in place once the transition has run.
            @Override
            public void onTransitionEnd(Transition transition) {

                ((EditText) scene_root.findViewById(R.id.filter_bar_text)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Posts the full text after every edit, so listeners get one search per
                        // keystroke.
                        EventBus.getDefault().post(new ListSearchEvent(editable.toString()));
                    }
                });

                ((EditText)scene_root.findViewById(R.id.filter_bar_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the keyboard's search action is handled. It hides the keyboard but
                        // posts nothing, since the text watcher has already sent the text.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(scene_root.findViewById(R.id.filter_bar_text).getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            handled = true;

                        }

                        return handled;
                    }
                });


                setupSearchHandlers();

            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
    }

    /**
     * Shared by both search variants. It posts a ListSearchEvent built with no text, then enables
     * the field, wires the clear button, focuses the field and asks for the soft keyboard.
     */
    protected void setupSearchHandlers()
    {
        // Post an empty search event
        EventBus.getDefault().post(new ListSearchEvent());

        scene_root.findViewById(R.id.filter_bar_text).setEnabled(true);
        scene_root.findViewById(R.id.filter_bar_text).setFocusable(true);
        scene_root.findViewById(R.id.filter_bar_text).setFocusableInTouchMode(true);

        setupCancel();

        scene_root.findViewById(R.id.filter_bar_text).requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(scene_root.findViewById(R.id.filter_bar_text), InputMethodManager.SHOW_IMPLICIT);
    }

    protected void displayFilter()
    {
        showTarget(preferenceScene, R.id.filter_more, new com.transitionseverywhere.Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

                // The field is disabled at transition start here, so it already shows the fixed
                // filters text as a label while the animation runs.
                scene_root.findViewById(R.id.filter_bar_text).setEnabled(false);
                scene_root.findViewById(R.id.filter_bar_text).setFocusable(false);
                scene_root.findViewById(R.id.filter_bar_text).setFocusableInTouchMode(false);

                ((EditText)scene_root.findViewById(R.id.filter_bar_text)).setText(R.string.LIST_TOOLBAR_FILTERS_TEXT);
            }

            @Override
            public void onTransitionEnd(Transition transition) {

                EventBus.getDefault().post(new ListPreferenceEvent());
                setupCancel();
            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
    }

    public void clear()
    {
        // Divisor for the animation length, chosen from the current filter as in showTarget: 400
        // ms by default, 200 ms for favourites and 100 ms for search.
        int quarter = 1;

        switch(activeFilter)
        {
            case R.id.filter_fav : quarter = 2; break;
            case R.id.filter_search : quarter = 4; break;
            default : break;
        }

        TransitionSet set = new TransitionSet();

        // The recommended scene gets no slide or bounds change, so the set stays empty and the
        // scene switches without those effects.
        if (activeFilter != R.id.filter_recommended) {

            // Slides the active button out to the right, the reverse of the leftward slide in
            // showTarget.
            Slide withOutAnim = new Slide(Gravity.RIGHT);
            withOutAnim.addTarget(activeFilter);
            set.addTransition(withOutAnim);
            set.addTransition(new ChangeBounds());
            set.addTransition(new ChangeImageTransform());

        }

        if (isOndemandFilterAnimation == false)
        {

            set.setDuration(DURATION / quarter);
            set.setOrdering(TransitionSet.ORDERING_TOGETHER);
            set.addListener(new com.transitionseverywhere.Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // The reset event and the keyboard hiding wait for the end of the transition,
                    // after the default scene is back.
                    EventBus.getDefault().post(new ListResetEvent());

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(scene_root.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
            TransitionManager.go(defaultScene, set);

            // activeFilter is reset right after the transition starts, so isActive already reports
            // false while the animation runs.
            activeFilter = 0;

        } else {
            // Without the transition the current scene stays in place; only the state is reset and
            // the listeners are told.
            activeFilter = 0;
            EventBus.getDefault().post(new ListResetEvent());
        }

    }

    public void setFocus(String text)
    {

    }

    public boolean isActive()
    {
        // True whenever a scene other than the default one is showing.
        return (isFilterActive() || isSearchActive() || isPreferencesActive() || isRecommendedActive());
    }

    public boolean isFilterActive()
    {
        return activeFilter == R.id.filter_fav;
    }

    public boolean isSearchActive()
    {
        return activeFilter == R.id.filter_search;
    }

    public boolean isPreferencesActive()
    {
        return activeFilter == R.id.filter_more;
    }

    public boolean isRecommendedActive()
    {
        return activeFilter == R.id.filter_recommended;
    }

    //---------------------------------------------------------------------------------------------
    // PUBLIC INTERFACE
    //---------------------------------------------------------------------------------------------

    public void setSearchHint(String hint)
    {
        searchHint = hint;
    }

    public void setList(ListView lv)
    {
        regularListView = lv;
    }

    public void handlePreferences(Boolean showPreferenceList)
    {
        displayFilter();
    }

    /**
     * Shared entry for every non-default scene. The target id picks the duration divisor, names
     * the button that slides left, and is stored in activeFilter so clear can undo it. The
     * listener is attached to the whole set, so its end callback fires after all three effects
     * finish.
     */
    protected void showTarget(Scene scene, int target, Transition.TransitionListener listener)
    {
        int quarter = 1;

        switch(target)
        {
            case R.id.filter_fav : quarter = 2; break;
            case R.id.filter_search : quarter = 4; break;
            default : break;
        }

        TransitionSet set = new TransitionSet();

        Slide withOutAnim = new Slide(Gravity.LEFT);
        withOutAnim.addTarget(target);
        set.addTransition(withOutAnim);
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeImageTransform());
        // For example, search gives 400 / 4 = 100 ms and favourites gives 400 / 2 = 200 ms.
        set.setDuration(DURATION / quarter);
        set.addListener(listener);
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.setInterpolator(AnimationUtils.loadInterpolator(getContext(),android.R.interpolator.accelerate_decelerate));

        TransitionManager.go(scene, set);

        // Set right after the transition starts, before the listener's end callback runs.
        activeFilter = target;
    }

    public void hidePreferences()
    {
        filter_more.setVisibility(GONE);

        // Resize:
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filter_fav.getLayoutParams();
        // One LayoutParams object is shared by the remaining buttons, so a later change to it
        // changes all of them at once. Equal weights of 0.5 give the two buttons equal width.
        params.weight = 0.5f;

        filter_fav.setLayoutParams(params);
        filter_search.setLayoutParams(params);

    }

    public void hideReplace()
    {
        filter_recommended.setVisibility(GONE);

        // Resize:
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filter_fav.getLayoutParams();
        // Each of the three visible buttons gets a weight of 0.333.
        params.weight = 0.333f;

        filter_fav.setLayoutParams(params);
        filter_search.setLayoutParams(params);
        filter_more.setLayoutParams(params);
    }

    public void setUpFilterView(boolean search, boolean favorite, boolean filter, boolean replace)
    {
        // Disabled buttons are set to GONE and take no space. The visible ones all get the same
        // weight, so they split the row evenly; for example, three enabled buttons each get weight
        // 3.
        int count = 0;

        if (search) count++;
        else filter_search.setVisibility(GONE);

        if (favorite) count++;
        else filter_fav.setVisibility(GONE);

        if (filter) count++;
        else filter_more.setVisibility(GONE);

        if (replace) count++;
        else filter_recommended.setVisibility(GONE);

        // Resize:
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filter_fav.getLayoutParams();
        params.weight = count;

        // Reuses the params of filter_fav for all four buttons, including hidden ones.
        filter_recommended.setLayoutParams(params);
        filter_fav.setLayoutParams(params);
        filter_search.setLayoutParams(params);
        filter_more.setLayoutParams(params);
    }

    public void showReplace()
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filter_fav.getLayoutParams();
        // Restores the four-button layout with equal quarter weights.
        params.weight = 0.25f;

        filter_recommended.setVisibility(VISIBLE);

        filter_recommended.setLayoutParams(params);
        filter_fav.setLayoutParams(params);
        filter_search.setLayoutParams(params);
        filter_more.setLayoutParams(params);
    }

    public void setHideCancel(boolean hide)
    {
        this.hideCancel = hide;
    }

    public void setOrientationLandscape(boolean isLandscape)
    {
        orientationLandscape = isLandscape;
    }

    public void setOndemandFilterAnimation(boolean isAnimation)
    {
        isOndemandFilterAnimation = isAnimation;
    }

}
