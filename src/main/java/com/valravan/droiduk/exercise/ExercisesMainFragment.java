/*
 * Shows the exercise catalogue as a list that the user can search, filter, favourite and open, or
 * use to pick exercises for a caller or for a new workout. Launch extras read in setup choose the
 * mode: in browse mode a tap opens the exercise detail screen, and in select mode a tap toggles
 * the exercise's tag in selectedExercises. Rows are loaded from the local exercise database on a
 * background thread and drawn on the UI thread. If the database is empty, a server update job is
 * queued, and its completion or cancel event re-enters loading. Most later changes arrive as
 * EventBus events from the filter bar, adapter and option dialogs. Their handlers share the
 * favourites set, suggestedExercises, the search and analytics fields and the load flags. They end
 * in a showProgress / hideProgress pair that switches which content view is visible.
 */
package com.valravan.droiduk.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.exercise.fragments.ExerciseMainOptionsFragment;
import com.valravan.droiduk.exercise.fragments.ExerciseMainOptionsFragment_;
import com.valravan.droiduk.exercise.fragments.ExerciseOptionFragment;
import com.valravan.droiduk.exercise.fragments.ExerciseOptionFragment_;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.ExerciseItemView;
import com.valravan.droiduk.exercise.support.ExerciseListAdapter;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.FilterActions;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ExerciseToggleEvent;
import com.valravan.droiduk.support.events.FavoriteUpdateEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListRecommendedEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.SearchResultExcerciseFragment;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.jobs.ExerciseFavouriteJob;
import com.valravan.droiduk.support.jobs.ExerciseUpdate;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseSearch;
import com.valravan.droiduk.support.models.Exercisepreference;
import com.valravan.droiduk.support.models.FindSimilarExercise;
import com.valravan.droiduk.support.models.ListNotifyEventExercise;
import com.valravan.droiduk.support.models.SearchResultExercise;
import com.valravan.droiduk.support.models.SearchResults;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.containers.List_Exercise;
import com.valravan.droiduk.support.models.containers.SortByEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.views.FilterViewAdvanced;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.rest.spring.annotations.RestService;
import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

/**
 * AndroidAnnotations generates a subclass that injects the views, beans, preferences and string
 * resources below and runs init and setup. The code casts the host activity to TopMenuActivity, so
 * it can only be hosted there.
 */
@EFragment(R.layout.list_container_exercise)
public class ExercisesMainFragment extends ToolbarBaseFragment implements FilterActions {

    /**
     * The list holds listAdapter wrapped in an alpha animation adapter once renderContent runs for
     * the first time. Until then its adapter is null, and renderContent and onResume both use that
     * null to tell first setup from later refreshes.
     */
    @ViewById(R.id.list)
    DynamicListView listView;

    @ViewById(R.id.filters)
    protected FilterViewAdvanced filterBar;

    @ViewById(R.id.quickReveal)
    protected View quickRevealHeader;

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @ViewById(R.id.no_results)
    protected NoResultView noResults;

    @ViewById(R.id.searchLayout)
    LinearLayout searchLayout;

    @ViewById(R.id.retry)
    com.selrolin.fontify.Button retry;

    @ViewById(R.id.retryMessage)
    TextView retryMessage;

    // Intent and flow flags
    boolean singleSelect = false;
    /**
     * Puts the screen into picking mode. A tap toggles selection instead of opening details, the
     * toolbar more button stays hidden, and saveChanges returns the picks or builds a workout.
     */
    boolean exerciseSelect = false;
    /**
     * In picking mode, setup opens the list on the recommended filter. ListRecommendedEvent then
     * uses the "alternative" wording for counts above one.
     */
    boolean replaceExercise = false;
    /**
     * Makes saveChanges build and store a workout from the selection instead of handing the
     * selected tags back to the calling activity.
     */
    boolean createWorkout = false;
    /**
     * When both flags are set, the first render passes control to filterBar.handlePreferences.
     * createWorkoutApplyFilterFirstTime then drops to false, so later renders just hide the
     * progress bar.
     */
    boolean isFilterSelectedFromCreateWorkoutFlow = false;
    boolean createWorkoutApplyFilterFirstTime = true;
    String recommendedTag = "";
    /**
     * A comma-delimited list of exercise tags, taken from the launch extras or replaced by
     * findRecommendations. It is used as the adapter selector filter for the recommended and
     * similar view.
     */
    String suggestedExercises;
    String workoutName;
    String workoutDescription;
    /**
     * Tags in the order they were picked. Single-select mode keeps at most one, because the list
     * is cleared before a new tag is added.
     */
    ArrayList<String> selectedExercises = new ArrayList<String>();

    /**
     * Loads the full list, the preference-filtered rows and the rows behind server search results.
     * exDB below is the same bean type and is used only for per-tag lookups when building a
     * workout.
     */
    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface finder;

    @Bean
    ExerciseListAdapter listAdapter;

    @Bean
    UserDataBean userdata;

    @Pref
    ValraVanPreferences_ preferences;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exDB;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface database;

    /**
     * Built lazily from the comma-delimited favouriteExercises preference. It is read and changed
     * both by UI-thread handlers and by the background updateFavorites, which is why it is a
     * concurrent set.
     */
    private Set<String> favourites;
    /**
     * Set by every loadContent call, and cleared only when renderContent skips a render. Together
     * with filteringEvent it detects a favourites filter that arrived while a load was running.
     */
    private boolean loadingContent = false;
    /**
     * Set by ListFilterEvent and cleared at the start of loadContent. If it is true when
     * renderContent runs while loadingContent is also true, that render is dropped so the fresh
     * data does not overwrite the favourites filter.
     */
    private boolean filteringEvent = false;
    /**
     * Set by ListRecommendedEvent. The first renderContent that attaches the adapter applies the
     * suggestedExercises filter and then clears this flag.
     */
    private boolean preFiltered = false;
    /**
     * The row count from the most recent loadContent, sent with every server search request.
     */
    private int totalSize = 0;
    /**
     * The last search term, used for analytics. searchValidated becomes true once the user opens
     * an exercise after searching. The offline search branch posts an "unsearched" analytics event
     * for the previous term when it was never validated.
     */
    private String searchTerm = "";
    private boolean searchValidated = false;
    /**
     * Allows a single server update job when the local database is empty. ListCancelledEvent
     * resets it so that a retry can queue the job again.
     */
    private boolean firstTimeLoading = true;
    /**
     * Set by the first renderContent, so that onResume does not reload data that is already on
     * screen.
     */
    private boolean isDataAlreadyLoaded = false;

    @StringRes(R.string.EXERCISE_LIST_TITLE)
    String page_title;

    @StringRes(R.string.LIST_TOOLBAR_SEARCH_LABEL)
    String search_label;

    TopMenuActivity mTopMenuActivity;
    boolean orientationLandscape = false;
    boolean hideCancel = false;
    @RestService
    ValraVanApiRequests client;

    /**
     * Created on the first navigateOut call only. While it is non-null, later calls do not show a
     * second dialog.
     */
    private AlertDialog navigateOutAlert;

    @ViewById(R.id.search_hint)
    com.selrolin.fontify.TextView search_hint;

    @ViewById(R.id.btnCreateOrReplace)
    Button btnCreateOrReplace;

    @ViewById(R.id.clearFilterSearchImageButton)
    ImageButton clearFilterSearchImageButton;

    @ViewById(R.id.searchEditTextWithFilter)
    EditText searchEditTextWithFilter;

    int position;

    /**
     * Runs after bean injection and before setup, so each new instance starts with no loaded data.
     */
    @AfterInject
    public void init() {
        isDataAlreadyLoaded = false;
    }

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    static final int FILTER_INTENT = 1;
    static final int FAVOURITE_INTENT = 2;

    /**
     * Reads the launch extras, configures the chosen mode, and hides the list and filter bar until
     * content is loaded. If the access token is empty, it asks the host to finish but still runs
     * the rest of this method.
     */
    @AfterViews
    void setup() {

        mTopMenuActivity = (TopMenuActivity) getActivity();

        String accessToken = mTopMenuActivity.getAccessToken();

        if (accessToken.isEmpty()) {
            mTopMenuActivity.finishActivity();
        }

        Bundle extras = mTopMenuActivity.getIntent().getExtras();

        // Without extras, every flow flag keeps its default of false or null, which gives plain
        // browse mode.
        if (extras != null) {
            hideCancel = extras.getBoolean("hideCancel", false);
            orientationLandscape = extras.getBoolean("landscape", false);
            singleSelect = extras.getBoolean("singleSelect", false);
            exerciseSelect = extras.getBoolean("exerciseSelect", false);
            replaceExercise = extras.getBoolean("replaceExercise", false);
            suggestedExercises = extras.getString("suggestedTags", null);
            recommendedTag = extras.getString("recommendedTarget", "");
            createWorkout = extras.getBoolean("createWorkout", false);
            workoutName = extras.getString("workoutName", null);
            workoutDescription = extras.getString("workoutDescription", null);
            isFilterSelectedFromCreateWorkoutFlow = extras.getBoolean("isFilterSelectedFromCreateWorkoutFlow", false);

            position = extras.getInt("position");
        }

        searchLayout.setVisibility(LinearLayout.GONE);

        // Replace mode starts on the recommended filter with the bar's landscape and cancel
        // options. Add mode and browse mode hide the replace control and clear the search text.
        // Only browse mode wires the toolbar more button to showOptions.
        if (exerciseSelect) {
            if (!replaceExercise) {
                filterBar.hideReplace();
                searchEditTextWithFilter.setText("");

            } else {
                filterBar.setOrientationLandscape(orientationLandscape);
                filterBar.setHideCancel(hideCancel);
                filterBar.filterRecommended();
            }

        } else {
            // load menu buttons
            mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
            mTopMenuActivity.menu_more_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptions();
                }
            });
            filterBar.hideReplace();
            searchEditTextWithFilter.setText("");

        }

        // Set Server url
        client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());

        listView.setVisibility(View.GONE);
        filterBar.setVisibility(View.GONE);
        // Called directly with a count of zero, this handler hides the more button and the
        // create/replace button.
        onEventMainThread(new ListNotifyEventExercise(0)); // Hide the action buttons until content is loaded

        searchEditTextWithFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only runs for non-empty text. It narrows the current
                // preference filter on the local data by that text rather than calling the server,
                // then hides the soft keyboard. Returning true consumes the action, and false lets
                // the system handle other keys.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().toString() != null && v.getText().toString().length() > 0) {
                    showProgress();
                    applyPreferenceFilter(v.getText().toString());
                    InputMethodManager imm = (InputMethodManager) mTopMenuActivity.getSystemService(mTopMenuActivity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditTextWithFilter.getWindowToken(), 0);

                    return true;
                } else {
                    return false;
                }
            }
        });

        searchEditTextWithFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text. Clearing the text
                // from code, for example setText(""), also hides it.
                if (searchEditTextWithFilter.getText().toString() != null && searchEditTextWithFilter.getText().toString().length() > 0) {
                    clearFilterSearchImageButton.setVisibility(View.VISIBLE);
                } else {
                    clearFilterSearchImageButton.setVisibility(View.GONE);
                }
            }
        });


        // In landscape the adapter hides each row's options menu.
        listAdapter.setHideOptionsMenu(orientationLandscape);

    }

    /**
     * Shows the progress bar first, because loadContent may queue a server update and return
     * before anything is drawn.
     */
    @Click(R.id.retry)
    public void onRetryClicked() {
        showProgress();
        loadContent();
    }

    /**
     * Runs on a background thread and has three outcomes. Local rows are rendered. An empty
     * database on the first attempt while online queues an ExerciseUpdate job, whose
     * UpdateCompleteEvent calls this method again and whose ListCancelledEvent shows retry. Any
     * other empty result shows the retry button.
     */
    @Background
    public void loadContent() {
        loadingContent = true;
        filteringEvent = false;

        // The rows are stored in the exercises field, and their count in totalSize for server
        // searches.
        exercises = (ArrayList<Exercise>) finder.findAllByName();

        totalSize = exercises.size();

        if (exercises.size() > 0) {
            renderContent(exercises);
            // Cleared here and after queuing the update, so that a later empty load shows retry
            // instead of queuing a second job.
            firstTimeLoading = false;
        } else if (firstTimeLoading && mTopMenuActivity.isNetworkAvailable()) {
            // Added for trying to load if previous api call not succeded.
            if (mTopMenuActivity.isNetworkAvailable()) {
                mTopMenuActivity.getManager().addJobInBackground(new ExerciseUpdate());
                firstTimeLoading = false;
            } else {
                navigateOut(mTopMenuActivity);
            }
        } else {
            showRetryButton();
        }

    }

    /**
     * Runs on the UI thread because it is called from the background loadContent.
     */
    @UiThread
    void showRetryButton() {
        hideProgress(noResults);
        retry.setVisibility(View.VISIBLE);
        showErrorMessageLayout(String.format(getString(R.string.please_try_later)));
    }

    /**
     * Every call that is not skipped refreshes favourites and data in the adapter. Only the first
     * call, while the list still has no adapter, wires the click handlers, titles, scroll listener
     * and animation adapter.
     */
    @UiThread
    void renderContent(List<Exercise> data) {
        // A background load can finish after the fragment has left its activity. Touching views or
        // resources then would fail.
        if (getActivity() == null) {
            return; // navigated out already
        }
        isDataAlreadyLoaded = true;

        // Drops this render when a favourites filter arrived during the load. Clearing both flags
        // lets the next load render normally.
        if (loadingContent && filteringEvent) {
            loadingContent = false;
            filteringEvent = false;

        } else {

            if (favourites == null) {
                favourites = new ConcurrentSkipListSet<String>(StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get()));
            }

            listAdapter.updateFavorites(favourites);

            // check list adapter is thumbnail
            if (!preferences.switchViews().get().equalsIgnoreCase(getString(R.string.MENU_SECTION_THUMBNAIL_VIEW))) {
                preferences.switchViews().put(getString(R.string.MENU_SECTION_THUMBNAIL_VIEW)); // defaults

            }
            listAdapter.update(data, mTopMenuActivity.preferences.switchViews().get());

            // A value of -1 means no count is stored yet. The first render seeds it with the full
            // list size, and applySelector later overwrites it with filtered sizes.
            if (preferences.filteredLastCount().get() == -1) {
                preferences.filteredLastCount().put(data.size());
            }

            // Refresh path: the list is already wired, so only the empty state and the loading
            // indicator are updated.
            if (listView.getAdapter() != null) {
                if (listAdapter.getCount() > 0) {
                    mTopMenuActivity.showLoading(false);
                    noResults.setVisibility(View.GONE);
                } else {
                    noResults.setVisibility(View.VISIBLE);
                }

                // hide the search hint, for content refresh on no search result scenario
                search_hint.setVisibility(View.GONE);

            } else {
                // First-time path: the filter bar gets the list and the online state before the
                // list gets its adapter.
                filterBar.setList(listView);
                filterBar.setIsOnline(mTopMenuActivity.isNetworkAvailable());
                // A recommended filter that arrived before the list existed is applied now, and
                // only once.
                if (preFiltered) {
                    listAdapter.getSelector().filter(suggestedExercises);
                    preFiltered = false;
                }

                // Image loading is paused while the list scrolls and while it flings.
                listView.setOnScrollListener(new PauseOnScrollListener(mTopMenuActivity.imageLoader, true, true));

                listAdapter.setExerciseSelect(exerciseSelect);

                // Multi-select shows the add title and button text. Single-select shows the
                // replace title and button text.
                if (exerciseSelect) {

                    if (!singleSelect) {
                        page_title = getString(R.string.CF_EXERCISE_TITLE_ADD_EXERCISE);
                        btnCreateOrReplace.setText(getString(R.string.CF_ADD_EXERCISES));
                    } else {
                        page_title = getString(R.string.CF_REPLACE_EXERCISE);
                        btnCreateOrReplace.setText(getString(R.string.CF_REPLACE));
                    }
                    setTitle();

                    // Landscape shows a green tick in the toolbar, and both the tick and the
                    // bottom button save the selection.
                    if (orientationLandscape) {
                        mTopMenuActivity.menu_done_tick_button.setImageDrawable(mTopMenuActivity.getResources()
                                .getDrawable(R.drawable.nav_icon_tick_green));
                    }

                    mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
                    mTopMenuActivity.menu_done_tick_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            saveChanges();
                        }
                    });

                    btnCreateOrReplace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveChanges();
                        }
                    });

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectExercise(position, view);
                        }
                    });

                } else {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tap positions include header rows, so the header count is subtracted
                            // before indexing the adapter. A tap on a header gives a negative
                            // value and is ignored.
                            final int realPosition = position - listView.getHeaderViewsCount();
                            if (realPosition >= 0) {
                                Exercise obj = listAdapter.getItem(realPosition);
                                if (obj != null) {

                                    // Adding analytics for exercise searched
                                    if (searchTerm != null) {
                                        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_searched_term), searchTerm.toLowerCase()));
                                        // Marks the current term as having led to a detail view.
                                        // This stops the offline search branch from reporting it
                                        // as unsearched.
                                        searchValidated = true;
                                    }
                                    Intent intent = ExerciseSetActivity_.intent(mTopMenuActivity.getBaseContext()).get();
                                    intent.putExtra("exerciseTag", obj.getTag());
                                    // FAVOURITE_INTENT makes onActivityResult re-run an active
                                    // favourites filter when the user comes back from the detail
                                    // screen.
                                    startActivityForResult(intent, FAVOURITE_INTENT);
                                    mTopMenuActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

                                }
                            }
                        }
                    });
                }

                // The animation adapter has to be given the list view before it is set as the
                // list's adapter.
                AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(listAdapter);
                animAdapter.setAbsListView(listView);
                listView.setAdapter(animAdapter);

            }

            // In the create-workout flow with a filter already chosen, the first render leaves the
            // progress bar visible and hands off to the filter bar. In every other case this
            // render ends by showing the list.
            if (createWorkout && createWorkoutApplyFilterFirstTime && isFilterSelectedFromCreateWorkoutFlow) {
                filterBar.handlePreferences(true);
                createWorkoutApplyFilterFirstTime = false;
            } else {
                hideProgress(listView);
            }

        }
    }


    /**
     * Only acts while this fragment is the host's current one, so that another screen's toolbar is
     * not changed. With a count above zero, browse mode shows the more button. Select mode shows
     * the tick in landscape or the bottom button in portrait. A count of zero hides the more
     * button and the bottom button.
     */
    public void onEventMainThread(ListNotifyEventExercise event) {

        if (mTopMenuActivity.getCurrentFragment() instanceof ExercisesMainFragment) {
            if (event.getCount() > 0) {
                if (!exerciseSelect) {
                    mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
                } else {
                    mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
                }

            } else {
                mTopMenuActivity.menu_more_button.setVisibility(View.GONE);
            }

            if (exerciseSelect && event.getCount() > 0) {
                if (orientationLandscape) {
                    mTopMenuActivity.menu_done_tick_button.setVisibility(View.VISIBLE);
                    btnCreateOrReplace.setVisibility(View.GONE);
                } else {
                    btnCreateOrReplace.setVisibility(View.VISIBLE);
                }
            } else {
                btnCreateOrReplace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the tapped row's tag. For example, in single-select with [A], tapping B clears the
     * list and adds B, giving [B], and tapping B again gives []. Single-select redraws every row
     * because the previously marked row must be unmarked. Multi-select only flips the tapped view.
     */
    private void selectExercise(int position, View view) {
        final int realPosition = position - listView.getHeaderViewsCount();
        if (realPosition >= 0) {
            Exercise obj = listAdapter.getItem(realPosition);
            if (obj != null) {
                // add the exercise to the selected list
                if (selectedExercises.contains(obj.getTag())) {
                    selectedExercises.remove(obj.getTag());
                } else {
                    if (singleSelect) {
                        selectedExercises.clear();
                    }
                    selectedExercises.add(obj.getTag());
                }

                listAdapter.setSelectedList(selectedExercises);

                if (singleSelect) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    ((ExerciseItemView) view).toggleSelection();
                }
                // Keeps the create/replace button enabled only while at least one tag is selected.
                setReplaceCreateButtonEnable();
            }
        }
    }

    private void setReplaceCreateButtonEnable() {
        if (selectedExercises != null && selectedExercises.size() > 0) {
            btnCreateOrReplace.setEnabled(true);
        } else {
            btnCreateOrReplace.setEnabled(false);
        }
    }

    /*
		 * List Local Events
		 */
    @Override
    public void onEventMainThread(ListResetEvent ev) {
        // Returns the list to the top and cancels any running server search or recommendation
        // lookup, since both run under the "search_task" id. It then restores the hint text and
        // removes the adapter's text filter. Picking mode keeps its replace control and search
        // text.
        listView.setSelectionAfterHeaderView();
        BackgroundExecutor.cancelAll("search_task", true);
        search_hint.setText(R.string.INTELLIGENT_SEARCH_HINT);
        hideProgress(listView); // hides progress if there is an active searche
        listAdapter.getFilter().filter(""); // clears text filter
        if (!exerciseSelect) {
            filterBar.hideReplace();
            searchEditTextWithFilter.setText("");
        }
    }

    /**
     * Online, an empty string shows the search hint in place of the list, and any other string
     * starts a server search. Offline, the adapter's text filter narrows the local list instead.
     */
    @Override
    public void onEventMainThread(ListSearchEvent ev) {

        // always hide the search hint, network retry on each search operation
        search_hint.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);

        if (mTopMenuActivity.isNetworkAvailable()) {
            if (ev.getSearchString() == null || ev.getSearchString().isEmpty()) {
                search_hint.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                this.onEventMainThread(new ListNotifyEventExercise(0));
            } else {
                showProgress();
                searchTerm = ev.getSearchString();
                executeSearch(ev.getSearchString());
            }
        } else {
            hideProgress(listView);
            listAdapter.getFilter().filter(ev.getSearchString()); // perform local exercise filtering
            if (ev.getSearchString() != null) {
                // Before the term is replaced, an earlier term that never led to a detail view is
                // reported. For example, filtering "squat" offline and then typing "lunge" without
                // opening anything posts an unsearched event for "squat".
                if (!(searchTerm == null) && searchValidated == false) {
                    // Adding analytics for exercise unsearched
                    EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_unsearched_term), searchTerm.toLowerCase()));
                }
                searchValidated = false;
                searchTerm = ev.getSearchString();
            }
        }
    }

    /**
     * Only acts while the filter bar reports an active filter. It sets filteringEvent so a render
     * still in flight does not overwrite the result, filters the adapter down to the favourite
     * tags, and labels the bar by count. Zero and one use their own strings, and 5 favourites use
     * the "other" string formatted with "5". The count is also sent as an analytics metric.
     */
    @Override
    public void onEventMainThread(ListFilterEvent ev) {

        if (filterBar.isFilterActive()) {

            filteringEvent = true;

            Set<String> list = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteExercises().get());
            listAdapter.getSelector().filter(mTopMenuActivity.preferences.favouriteExercises().get());

            com.selrolin.fontify.EditText textfield = (com.selrolin.fontify.EditText) this.filterBar.findViewById(R.id.filter_bar_text);

            switch (list.size()) {
                case 0:
                    textfield.setText(com.valravan.droiduk.R.string.FAVOURITE_PLURAL_ZERO);
                    break;
                case 1:
                    textfield.setText(com.valravan.droiduk.R.string.FAVOURITE_PLURAL_ONE);
                    break;
                default:
                    textfield.setText(String.format(this.getString(com.valravan.droiduk.R.string.FAVOURITE_PLURAL_OTHER_ANDROID), String.valueOf(list.size())));
            }

            EventBus eventBus = EventBus.getDefault();
            SparseArray<Float> metrics = new SparseArray<Float>();
            if (list != null) {
                metrics.put(getResources().getInteger(R.integer.ga_metric_number_favourite), Float.valueOf(list.size()));
            }

            eventBus.post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_browse_favourite), metrics));
            progressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Sets preFiltered so the first render can reapply the same filter if the list is not wired
     * yet. It then scrolls to the top, filters the adapter to suggestedExercises, and labels the
     * bar by tag count. Zero and one use the alternative strings in every mode. For more than one,
     * replace mode uses the alternative wording and other modes use the similar wording. For
     * example, 3 tags with replaceExercise give the alternative text formatted with "3".
     */
    public void onEventMainThread(ListRecommendedEvent ev) {
        preFiltered = true;
        Set<String> tags = StringUtils.commaDelimitedListToSet(suggestedExercises);

        listView.smoothScrollToPositionFromTop(0, 0);

        // handle filter text update
        listAdapter.getSelector().filter(suggestedExercises);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_filter)));

        com.selrolin.fontify.EditText textfield = (com.selrolin.fontify.EditText) this.filterBar.findViewById(com.valravan.droiduk.R.id.filter_bar_text);
        switch (tags.size()) {
            case 0:
                if (replaceExercise) {
                }
                textfield.setText(R.string.ALTERNATIVE_PLURAL_ZERO);
                break;
            case 1:
                if (replaceExercise) {
                }
                textfield.setText(R.string.ALTERNATIVE_PLURAL_ONE);
                break;
            default:
                if (replaceExercise) {
                    textfield.setText(String.format(this.getString(R.string.ALTERNATIVE_PLURAL_OTHER_ANDROID), String.valueOf(tags.size())));
                } else {
                    textfield.setText(String.format(this.getString(R.string.SIMILAR_PLURAL_OTHER_ANDROID), String.valueOf(tags.size())));
                }
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Applies the stored filter preferences with no search text. The progress bar stays visible
     * until applySelector's filter finishes.
     */
    @Override
    public void onEventMainThread(ListPreferenceEvent ev) {
        showProgress();
        applyPreferenceFilter(null);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_filter)));
    }

    /**
     * Runs on a background thread. It reads the preference-filtered rows and collects their tags.
     * With search text, only rows that Util.checkExerciseContainString accepts are kept. For
     * example, 10 filtered rows where 2 match "press" give 2 tags, but all 10 rows are passed on.
     */
    @Background
    public void applyPreferenceFilter(String searchText) {
        // handles filtered list loading from local db
        List<Exercise> list = finder.findByPreferences();

        boolean isApplySearchTextOnFilter = false;

        if(searchText != null && searchText.length() > 0)
        {
            isApplySearchTextOnFilter = true;
        }

        Set<String> tags = new HashSet<String>();
        for (Exercise e : list) {
            if(isApplySearchTextOnFilter)
            {
                if(Util.checkExerciseContainString(e,searchText))
                {
                    tags.add(e.getTag());
                }
            }
            else {
                tags.add(e.getTag());
            }
        }

        applySelector(tags, list, isApplySearchTextOnFilter);
    }

    @UiThread
    public void applySelector(Set<String> tags, List<Exercise> list, final boolean isApplySearchTextOnFilter) {
        // The stored count covers the preference filter only, so the example above stores 10 and
        // not the 2 text matches.
        if (!isApplySearchTextOnFilter) {
            preferences.filteredLastCount().put(list.size());
        }
        // The adapter filters by the comma-delimited tag string and reports the row count to this
        // listener when it finishes. For zero rows, the hint shows a not-found message for the
        // search text, or for the filter when there is no text. The search row stays visible in
        // both outcomes so the user can change the query.
        listAdapter.getSelector().filter(StringUtils.collectionToCommaDelimitedString(tags), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (count <= 0) {

                    if(isApplySearchTextOnFilter)
                    {
                        search_hint.setText(String.format(getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID), searchEditTextWithFilter.getText().toString()));
                    }
                    else
                    {
                        search_hint.setText(String.format(getString(R.string.CF_FILTER_NOT_FOUND_RESULTS)));
                    }
                    search_hint.setVisibility(View.VISIBLE);
                    hideProgress(search_hint, true);
                } else {
                    search_hint.setVisibility(View.GONE);
                    hideProgress(listView, true);
                }

            }
        });
    }

    @Override
    public void onEventMainThread(ListUpdatedEvent event) {
    }

    @Override
    public void onEventMainThread(UpdateStartEvent event) {
    }

    /**
     * Reacts only to the exercise update job. It shows the retry button and error text, and resets
     * firstTimeLoading so that a retry on an empty database queues the job again.
     */
    @Override
    public void onEventMainThread(ListCancelledEvent event) {

        if (event.getSource().equals("ExerciseUpdate")) {
            hideProgress(noResults);
            noResults.setVisibility(View.VISIBLE);
            retry.setVisibility(View.VISIBLE);
            showErrorMessageLayout(String.format(getString(R.string.please_try_later)));
            firstTimeLoading = true;
        }

    }

    /**
     * Reloads from the database once the exercise update job has filled it. loadContent returns at
     * once, so the filter bar becomes visible before the rows are drawn.
     */
    public void onEventMainThread(UpdateCompleteEvent event) {
        if (event.getSource().equals("ExerciseUpdate")) {
            this.loadContent();
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A sort change reloads the whole list from the database behind a progress bar.
     */
    public void onEventMainThread(SortByEvent event) {
        showProgress();
        this.loadContent();
    }
    /*
		 * End List local Events
		 */


    ArrayList<Exercise> exercises;

    /**
     * The bus registration lasts from the first resume until onDestroy, so events also arrive
     * while the fragment is paused. If the list is wired but empty, the host is finished.
     * Otherwise the data is loaded the first time only.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (listView.getAdapter() != null && listAdapter.getCount() < 1) {
            // Do not load
            mTopMenuActivity.finishActivity();
        } else {
            if (!isDataAlreadyLoaded) {
                loadContent();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Outside the create-workout flow, it returns the selected tags under "selectedExercises" with
     * RESULT_OK and closes the host, even when nothing is selected. In the create-workout flow, it
     * needs at least one tag before building the workout.
     */
    void saveChanges() {
        if (!createWorkout) {
            Intent returnIntent = new Intent();
            Bundle data = new Bundle();

            data.putStringArrayList("selectedExercises", selectedExercises);

            returnIntent.putExtras(data);
            mTopMenuActivity.setResult(mTopMenuActivity.RESULT_OK, returnIntent);

            mTopMenuActivity.finish();
            mTopMenuActivity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        } else {
            if (selectedExercises.size() == 0) {
                Toast.makeText(getActivity(), R.string.select_atleast_an_exercise, Toast.LENGTH_SHORT).show();
            } else {
                createWorkoutPersistent();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILTER_INTENT:
                // Any result other than cancelled re-applies the stored filter
                // preferences and clears the search text.
                if (resultCode != Activity.RESULT_CANCELED) {
                    filterBar.handlePreferences(true);

                    searchEditTextWithFilter.setText("");

                }
                break;
            // Favourites may have changed on the detail screen, so an active favourites filter is
            // run again.
            case FAVOURITE_INTENT:
                if (filterBar.isFilterActive()) {
                    this.filterBar.filterContents();
                }
                break;
            default:
                break;
        }
        // Called after this fragment's own handling so that the base class also sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing the text also hides the clear button through the TextWatcher. The preference filter
     * is then applied again without text.
     */
    @Click(R.id.clearFilterSearchImageButton)
    public void clearSearch() {
        showProgress();
        searchEditTextWithFilter.setText("");
        applyPreferenceFilter(null);
    }

    /**
     * Passes the landscape and cancel options to the preference screen. Its result is handled
     * under FILTER_INTENT in onActivityResult.
     */
    @Click(R.id.filter_button)
    void showFilter() {

        Intent intent = ExercisePreferenceActivity_.intent(mTopMenuActivity.getBaseContext()).get();
        intent.putExtra("landscape", orientationLandscape);
        intent.putExtra("hideCancel", hideCancel);
        startActivityForResult(intent, FILTER_INTENT);
        mTopMenuActivity.usePopInTranstion();

    }

    /**
     * "exercise_list_select" opens the option dialog for one exercise. In picking mode the dialog
     * is info-only, shows a title, and is told whether that tag is currently selected.
     * "switch_views" uses list view only when the target equals the list-view label, and thumbnail
     * view for any other target. It redraws the list without changing the stored preference.
     */
    public void onEventMainThread(OptionsEvent event) {

        if (event.getSource().equals("exercise_list_select")) { // from the list adapter

            ExerciseOptionFragment_.FragmentBuilder_ build = ExerciseOptionFragment_.builder();
            if (exerciseSelect) {
                build.infoOnly(true);
                build.showTitle(true);
                build.selectionMode(true);
                String tag = ((Exercise) event.getTarget()).getTag();
                build.isSelected(selectedExercises.contains(tag));
            }

            ExerciseOptionFragment fragment = build.exercise((Exercise) event.getTarget()).build();
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            fragment.show(mTopMenuActivity.getSupportFragmentManager(), "exercise_options");
        } else if (event.getSource().equals("switch_views")) {
            Log.d("target is", "" + event.getTarget());
            if ((event.getTarget()).equals(getString(R.string.MENU_SECTION_LIST_VIEW))) {
                listAdapter.setViewType(getString(R.string.MENU_SECTION_LIST_VIEW));
            } else {
                listAdapter.setViewType(getString(R.string.MENU_SECTION_THUMBNAIL_VIEW));
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In single-select, the list is cleared unless the event toggles the tag that is already
     * selected. For example, [A] toggled with B gives [B], and [A] toggled with A gives []. The
     * event carries no row view, so the whole list is redrawn.
     */
    public void onEventMainThread(ExerciseToggleEvent event) {

        if (singleSelect && !selectedExercises.contains(event.getTag())) {
            selectedExercises.clear();
        }

        if (selectedExercises.contains(event.getTag())) {
            selectedExercises.remove(event.getTag());
        } else {
            selectedExercises.add(event.getTag());
        }

        listAdapter.setSelectedList(selectedExercises);
        listAdapter.notifyDataSetChanged();
        setReplaceCreateButtonEnable();
    }

    /**
     * The dialog has only one button, which sends the host back.
     */
    @UiThread
    void navigateOut(CoreActivity activity) {
        if (navigateOutAlert == null) {
            navigateOutAlert = new AlertDialog.Builder(mTopMenuActivity).setTitle(R.string.workout_unsynced_title).setMessage(R.string.workout_unsynced_description).setNegativeButton(R.string.target_completed_ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // ok button
                    mTopMenuActivity.onBackPressed();
                }
            }).show();
        }
    }

    /**
     * Offline, only a toast is shown. Online, the progress bar covers the list while alternatives
     * for the tag are fetched.
     */
    public void onEventMainThread(FindSimilarExercise event) {

        if (!mTopMenuActivity.isNetworkAvailable()) {
            Toast.makeText(mTopMenuActivity, R.string.offline_message, Toast.LENGTH_LONG).show();
        } else {
            showProgress();
            findRecommendations(event.getTag());
        }
    }

    /**
     * Runs under the "search_task" id, so ListResetEvent can cancel it. The parameter shadows the
     * field of the same name, and the field is left unchanged. suggestedExercises is emptied
     * first, so a failure or a non-OK status leaves an empty recommendation filter.
     */
    @Background(id = "search_task")
    void findRecommendations(String recommendedTag) {

        try {

            suggestedExercises = "";

            ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).setOauthToken(null);

            // This request is sent after the token on the first interceptor of the REST template
            // has been cleared.
            ResponseEntity<List_Exercise> results = client.findAlternatives(recommendedTag);
            if (results.getStatusCode().equals(HttpStatus.OK)) {

                // A set drops duplicate tags from the response. Because it is a HashSet, the
                // server's order is not kept in the comma-delimited string.
                Set<String> items = new HashSet<String>();
                for (Exercise _e : results.getBody()) {
                    items.add(_e.getTag());
                }

                suggestedExercises = StringUtils.collectionToCommaDelimitedString(items);
            }
        } catch (HttpClientErrorException e) {
            // this means there are no recommendations for this exercise, no problem just
            // clear the list
            mTopMenuActivity.reportError(getString(R.string.ALTERNATIVE_PLURAL_ZERO));

        } catch (Exception e) {
            // Every exception caught here still reaches displayAlternatives, so the list leaves
            // its loading state.
            mTopMenuActivity.reportError(getString(R.string.offline_message));
        }

        displayAlternatives();

    }

    /**
     * Switches the filter bar to the recommended view, shows the list, and empties and hides the
     * search row.
     */
    @UiThread
    void displayAlternatives() {
        filterBar.filterRecommended();
        filterBar.hideReplace();
        hideProgress(listView);
        searchLayout.setVisibility(LinearLayout.GONE);
        searchEditTextWithFilter.setText("");

    }

    /**
     * Runs under the "search_task" id, so ListResetEvent can cancel it. The parameter shadows the
     * searchTerm field. The first interceptor gets the user's access token, and the term and
     * totalSize go to the server. The result, or null on a non-OK status or an exception, is
     * posted on the bus and delivered on the main thread.
     */
    @Background(id = "search_task")
    void executeSearch(String searchTerm) {

        try {

            ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).setOauthToken(mTopMenuActivity.getAccessToken());

            ResponseEntity<SearchResults> results = client.findExercise(new ExerciseSearch(searchTerm, totalSize));

            if (results.getStatusCode().equals(HttpStatus.OK)) {

                SearchResultExcerciseFragment result = new SearchResultExcerciseFragment(searchTerm, results.getBody());
                EventBus.getDefault().post(result);

            } else {
                SearchResultExcerciseFragment result = new SearchResultExcerciseFragment(searchTerm, null);
                EventBus.getDefault().post(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            SearchResultExcerciseFragment result = new SearchResultExcerciseFragment(searchTerm, null);
            EventBus.getDefault().post(result);
        }
    }


    /**
     * Brings the background search result back to the UI thread.
     */
    public void onEventMainThread(SearchResultExcerciseFragment event) {
        renderSearchResults(event.getTerm(), event.getResults());
    }

    /**
     * Maps the server's ranked tags to local Exercise rows and keeps the server's order. First,
     * every tag is put in the map with a null value. Then the rows found locally fill the map.
     * Then the server's list is walked in order, dropping tags with no local row. For example, a
     * server result of [B, X, A] with local rows for A and B gives [B, A]. A null result, an empty
     * result or no local matches all show the not-found hint for the term.
     */
    @UiThread
    void renderSearchResults(String term, SearchResults results) {
        if (results == null || results.getItems().size() < 1) {

            search_hint.setText(String.format(
                    this.getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID),
                    term));
            hideProgress(search_hint);
        } else {

            List<Exercise> items = new ArrayList<Exercise>();
            HashMap<String, Exercise> list = new HashMap<String, Exercise>();

            for (SearchResultExercise e : results.getItems()) {
                list.put(e.getExerciseTag(), null);
            }

            for (Exercise e : finder.findAllByName(list.keySet())) {
                list.put(e.getTag(), e);
            }

            for (SearchResultExercise e : results.getItems()) {
                if (list.get(e.getExerciseTag()) != null) {
                    items.add(list.get(e.getExerciseTag()));
                }
            }

            if (items.size() > 0) {
                listAdapter.filterResults(items);
                listView.setSelectionAfterHeaderView();
                hideProgress(listView);
            } else {
                search_hint.setText(String.format(this.getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID), term));
                hideProgress(search_hint);
            }
        }
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
    }


    /**
     * Called from renderContent after page_title has been changed for picking mode.
     */
    @Override
    protected void setTitle() {
        mTopMenuActivity.setTitle(page_title);
    }

    /**
     * Opens the toolbar options dialog. setup wires it only in browse mode.
     */
    public void showOptions() {

        ExerciseMainOptionsFragment fragment = ExerciseMainOptionsFragment_.builder().build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show((getActivity()).getSupportFragmentManager(), "exercises_menu_options");

    }

    /**
     * Updates the in-memory set and redraws the list at once, then persists the change and queues
     * the server sync in the background.
     */
    public void onEventMainThread(FavoriteUpdateEvent event) {

        if (favourites == null) {
            favourites = new ConcurrentSkipListSet<String>(StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get()));
        }

        if (event.isFavorite()) {
            favourites.add(event.getTag());
        } else {
            favourites.remove(event.getTag());
        }

        listAdapter.updateFavorites(favourites);
        listAdapter.notifyDataSetChanged();
        updateFavorites(event.isFavorite(), event.getTag());
    }

    /**
     * Runs on a background thread. Adding or removing the tag again is harmless because it is a
     * set. Each change marks favourites as unsynced and queues a job: a create job with the user
     * id and tag, or a delete job with the tag. The whole set is then written back as a
     * comma-delimited preference in the set's sorted order, so adding c to {b, a} stores "a,b,c".
     */
    @org.androidannotations.annotations.Background
    public void updateFavorites(boolean isFavorite, String tag) {

        ValraVanApplication application = ValraVanApplication.getInstance();
        JobManager manager = application.getJobManager();

        if (favourites == null) {
            favourites = new ConcurrentSkipListSet<String>(StringUtils.commaDelimitedListToSet(preferences.favouriteExercises().get()));
        }

        if (isFavorite) {
            favourites.add(tag);
            preferences.isExerciseFavSyncd().put(false);
            ExerciseFavouriteJob job = new ExerciseFavouriteJob();
            job.setCreatedObject(new Exercisepreference(preferences.userId().get(), tag));
            manager.addJobInBackground(job);
        } else {
            favourites.remove(tag);
            preferences.isExerciseFavSyncd().put(false);
            ExerciseFavouriteJob job = new ExerciseFavouriteJob();
            job.setDeletedObject(tag);
            manager.addJobInBackground(job);
        }

        preferences.favouriteExercises().put(StringUtils.collectionToCommaDelimitedString(favourites));

    }

    /**
     * Hides every content view, including the filter bar and search row, so that only the progress
     * bar shows. Each path that ends a load or search then calls a hideProgress variant.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        noResults.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        search_hint.setVisibility(View.GONE);
        filterBar.setVisibility(View.GONE);
        searchLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * Passing true makes the search row visible even when no filter is active. This overrides the
     * choice made by the one-argument variant it calls first.
     */
    public void hideProgress(View visibleView, boolean showSearchLayout) {
        hideProgress(visibleView);
        // Hide search view if no search or filter has to visible.
        if (!showSearchLayout && !filterBar.isFilterActive()) {
            searchLayout.setVisibility(LinearLayout.GONE);
        } else {
            searchLayout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    /**
     * The chosen view is made visible after the others are hidden. This lets callers pass
     * search_hint or noResults, which this method hides just before. The search row is shown only
     * while the filter bar has an active filter.
     */
    public void hideProgress(View visibleView) {
        progressBar.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        search_hint.setVisibility(View.GONE);
        noResults.setVisibility(View.GONE);
        filterBar.setVisibility(View.VISIBLE);
        visibleView.setVisibility(View.VISIBLE);

        // show / hide search layout and edit text view.
        if (filterBar.isFilterActive()) {
            searchLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            searchLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Online, the message appears in the search hint. Offline, only the retry message view is
     * shown, with its own text, and messageString is not used.
     */
    private void showErrorMessageLayout(String messageString) {

        if (mTopMenuActivity.isNetworkAvailable()) {
            search_hint.setVisibility(View.VISIBLE);
            search_hint.setText(messageString);
        } else {
            retryMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the UI thread from saveChanges. It adds the selected exercises in selection order,
     * skips tags with no local row, and shows a toast for each exercise the workout refuses. After
     * saving, it posts analytics that record whether a description was entered. On success, it
     * queues the sync, restarts the top menu activity in a fresh task on the user's workouts with
     * the new workout's id, and finishes this activity with RESULT_OK. If the save returns null,
     * the screen stays as it is.
     */
    void createWorkoutPersistent() {

        Workout obj = new Workout();
        obj.setName(workoutName);
        obj.setDescription(workoutDescription);

        for (String tag : selectedExercises) {

            Exercise exercise = exDB.get(tag);
            if (exercise != null && !obj.addExercise(exercise)) {
                Toast.makeText(getActivity(), R.string.no_settings_defined,
                        Toast.LENGTH_SHORT).show();
            }
        }

        obj.setUserID(mTopMenuActivity.preferences.userId().get());
        obj.setPrimaryFitnessGoal(0);
        obj.setSecondaryFitnessGoal(99);
        String date = ValraVanHelpers.parseDateToString(DateTime.now());
        obj.setCreationDate(date);
        obj.setWorkoutCreationType(1);

        Workout savedObject = database.create(obj);

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workout_create), getResources().getString(R.string.ga_action_workout_created), ((obj.getDescription() != null && !obj.getDescription().isEmpty()) ? "description_created" : "description_ignored")));

        if (savedObject != null) {

            setupWorkoutCreateJob(savedObject);

            Intent intent = TopMenuActivity_.intent(mTopMenuActivity.getBaseContext()).get();
            intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("openWorkout", savedObject.getId());
            startActivity(intent);

            Intent returnIntent = new Intent();

            getActivity().setResult(getActivity().RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    /**
     * Passes the saved workout to the base activity, which creates the user's workout there.
     */
    public void setupWorkoutCreateJob(Workout workout) {
        getBaseActionBarActivity().createUserCreatedWorkout(workout);
    }
}
