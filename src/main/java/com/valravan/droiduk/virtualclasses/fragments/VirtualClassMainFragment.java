/*
 * Lists virtual exercise classes, loading them first from a local database and then narrowing them
 * with server searches, preference filters, sorting and favourites. Loading and network calls run
 * on background threads, and their results come back to the main thread through @UiThread methods
 * or EventBus events, which switch the views between progress, list, hint and retry states. The
 * list in classList, the tag-keyed map, the last filter results and the favourites set are shared
 * between these paths. Calorie figures are computed per class on a thread pool and written back by
 * tag, so setUp must create the map and pool before any list arrives.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.help.HelpTopicDetailActivity_;
import com.valravan.droiduk.help.Topic;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.FilterActions;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.VirtualClassCalorieBurnCalculationEvent;
import com.valravan.droiduk.support.events.FavoriteUpdateEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.events.VirtualClassChromeCastEvent;
import com.valravan.droiduk.support.events.VirtualClassOptionEvent;
import com.valravan.droiduk.support.events.VirtualClassSearchEvent;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassList;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.VirtualClassSearch;
import com.valravan.droiduk.support.models.VirtualClassSearchItem;
import com.valravan.droiduk.support.models.VirtualClassSearchResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassRequests;
import com.valravan.droiduk.support.views.FilterViewAdvanced;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.virtualclasses.VirtualClassDetailActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassPreferenceActivity_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassAdapter;
import com.valravan.droiduk.virtualclasses.support.VirtualClassComparator;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;

/**
 * Shows a list of fitness first own exercise classes
 *
 */
@EFragment(R.layout.fragment_virtual_class)
public class VirtualClassMainFragment extends EventToolbarBaseFragment implements AdapterView.OnItemClickListener, FilterActions {
    /**
     * Request code for the filter screen started by showFilter; onActivityResult reads its result
     * as a filtered class list plus a cleared flag.
     */
    static final int CLASS_FILTER_INTENT = 1;
    /**
     * Request code for the class detail screen started from onItemClick; on return the filter is
     * reapplied and calories may be recalculated.
     */
    static final int FAVOURITE_INTENT = 2;
    @ViewById(R.id.virtual_class_list)
    ListView mClassList;

    /**
     * Adapter that holds the visible classes; search and filter results replace its contents
     * through filterResults, while offline text searches use its own filter.
     */
    @Bean
    VirtualClassAdapter classAdapter;

    /**
     * REST client shared by the plain search and the filter search; each call sets its token and
     * root URL just before the request.
     */
    @RestService
    VirtualClassRequests client;

    @ViewById(R.id.search_hint)
    com.selrolin.fontify.TextView search_hint;

    @Bean
    WorkoutUtility workoutUtility;
    public static final String ON_DEMAND_SUBSCRIPTION_ID = "ondemand_subscription";
    VirtualClassMetaData virtualClassMetaData;
    public static String PACKAGE_NAME;
    public static final int INAPP_REQUEST_CODE = 1081;
    String SUBS_PURCHASE_PAYLOAD = "ondemandsubscriptionpayload";
    String subscriptionStartDate;
    TopMenuActivity mTopMenuActivity;

    /**
     * Classes keyed by tag, filled whenever a list is loaded; the calorie event finds its class
     * here, and a repeated tag keeps only the last class put.
     */
    HashMap<String, VirtualClass> hashMapClass;

    /**
     * Size of the last loaded non-empty list, sent with each plain search; it stays 0 until a list
     * arrives.
     */
    private int totalSize = 0;
    /**
     * Sort choice passed to the options dialog and to the comparator when that dialog reports
     * back.
     */
    private boolean sortDefault = false;
    /**
     * Tracking-skipped flag read once in setUp; a returning detail screen compares it with the
     * current preference to decide whether to recompute calories.
     */
    boolean lifestyleTrackingSkippedStatus;

    @Pref
    public ValraVanPreferences_ preferences;
    /**
     * Pool of three threads for the per-class calorie tasks, created in setUp and shut down in
     * onDestroy.
     */
    ExecutorService executor;
    /**
     * Favourite tags, loaded lazily from the comma-separated preference and wrapped as a
     * synchronized set because the main thread and a background thread both change it.
     */
    private Set<String> favourites;

    /**
     * Clears the search box and reruns the search with a null term: a filter search when the
     * filter bar is active, otherwise a plain server search.
     */
    @Click(R.id.clearFilterSearchImageButton)
    public void clearSearch() {

        // Passing true keeps the search layout visible while the progress bar shows.
        showProgress(true);
        search_hint.setVisibility(View.GONE);
        searchEditTextWithFilter.setText("");
        if (filterBar.isActive()) {
            getFilterData(null);
        } else {

            executeSearch(null);
        }
    }

    /**
     * Sorts the shared list in place in the chosen order and hands it back to the adapter; the
     * choice is kept so the next options dialog opens with it.
     */
    public void onEventMainThread(VirtualClassOptionEvent event) {
        sortDefault = event.isSort();
        Collections.sort(classList, new VirtualClassComparator(sortDefault));
        classAdapter.setItems(classList);
        classAdapter.notifyDataSetChanged();
        Log.d("event", event.getSortOrder());

    }

    @ViewById(R.id.no_results)
    protected NoResultView noResults;

    @ViewById(R.id.searchEditTextWithFilter)
    EditText searchEditTextWithFilter;

    @ViewById(R.id.clearFilterSearchImageButton)
    ImageButton clearFilterSearchImageButton;

    @ViewById(R.id.searchLayout)
    LinearLayout searchLayout;

    /**
     * Opens the filter screen with the metadata, the current search text and the count of loaded
     * classes, which is 0 when no list has loaded yet; the result arrives in onActivityResult
     * under CLASS_FILTER_INTENT.
     */
    @Click(R.id.menu_filter_button)
    void showFilter() {
        int count = 0;
        if (classList != null)
            count = classList.size();
        String searchedText = searchEditTextWithFilter.getText().toString();

        Intent intent = VirtualClassPreferenceActivity_.intent(mTopMenuActivity.getBaseContext()).virtualClassMetaData(virtualClassMetaData).searchedText(searchedText).totalVirtualClassesCount(count).get();
        startActivityForResult(intent, CLASS_FILTER_INTENT);
        mTopMenuActivity.usePopInTranstion();
    }

    @ViewById(R.id.filters)
    protected FilterViewAdvanced filterBar;
    /**
     * Items from the last filter search, set either by getFilterData or from the filter screen's
     * result; applyPreferenceFilter reads them and expects them to be set.
     */
    private ArrayList<VirtualClassSearchItem> filteredClassList;

    /**
     * Runs on a background thread: builds a filtered search from saved preferences, sends it, and
     * on OK stores the items and renders them through applyPreferenceFilter on the main thread.
     */
    @Background
    protected void getFilterData(String searchString) {

        String providerName = preferences.filteredProviderName().get();
        String classType = preferences.filteredClassType().get();
        String classLanguage = "";
        // Skill bounds are joined with a comma, so a minimum of 1 and a maximum of 5 give "1,5".
        String IntensityRange = String.valueOf(preferences.filteredClassSkillMinRange().get()) + ',' + String.valueOf(preferences.filteredClassSkillMaxRange().get());
        // Each duration bound is multiplied by 60 before joining, so 10 and 45 give "600,2700".
        String durationRange = (preferences.filteredClassMinClassDuration().get() * 60) + "," + (preferences.filteredClassMaxClassDuration().get() * 60);

        // The with-equipment choice maps to "true", the no-equipment choice to "false", and any
        // other saved value leaves the parameter empty.
        String equipmentType = "";
        if (preferences.filteredEquipmentType().get().equals(getString(R.string.FILTER_TYPE_WITH_EQUIPMENT)) && preferences.filteredEquipmentType().get().equals(getString(R.string.no_equipment)))
            equipmentType = "";
        else if (preferences.filteredEquipmentType().get().equals(getString(R.string.FILTER_TYPE_WITH_EQUIPMENT))) {
            equipmentType = "true";
        } else if (preferences.filteredEquipmentType().get().equals(getString(R.string.no_equipment))) {
            equipmentType = "false";
        }
        // Assumes the first interceptor on the rest template is the ValraVanApiAuthenticator.
        // Any failure in this block, including a ClassCastException here or a null classList
        // below, lands in the catch and shows the general error.
        try {

            ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).setOauthToken(getCoreActivity().getAccessToken());
            client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
            // The loaded class count goes with the filter search, along with the term, which is
            // null when the search comes from clearSearch.
            ResponseEntity<VirtualClassSearchResult> results = client.findVirtualClass(new VirtualClassSearch(equipmentType, providerName, classType, IntensityRange, durationRange, classList.size(), classLanguage, searchString));
            if (results.getStatusCode().equals(HttpStatus.OK)) {
                filteredClassList = results.getBody().getItems();
                applyPreferenceFilter(searchString);
            } else {
                getCoreActivity().showGeneralMsg(R.string.some_error_occured_try_again);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getCoreActivity().showGeneralMsg(R.string.some_error_occured_try_again);
        }
        // Loading is switched off after success and failure alike, since this line runs after the
        // try block either way.
        getCoreActivity().showLoading(false);
    }

    @ViewById(R.id.retry)
    Button retry;

    @ViewById(R.id.retryMessage)
    TextView retryMessage;

    @ViewById(R.id.purchaseSubscription)
    Button purchaseSubscription;

    @ViewById(R.id.progressBar)
    protected View progressBar;
    /**
     * Runs once the views are bound: wires the host activity's toolbar buttons, the search box and
     * the filter bar, creates the tag map and the thread pool, then starts the database load,
     * which comes last because its result uses both.
     */
    @AfterViews
    protected void setUp() {
        mTopMenuActivity = (TopMenuActivity) getActivity();

        mTopMenuActivity.setTitle(getResources().getString(R.string.LIST_TOOLBAR_SEARCH_LABEL));

        mTopMenuActivity.menu_filter_button.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_filter_icon);
        // Mutating gives this drawable its own state, so tinting it does not change other uses of
        // the same icon resource.
        drawable = drawable.mutate();
        mTopMenuActivity.colorize(drawable, R.color.menu_red);
        mTopMenuActivity.menu_filter_button.setImageDrawable(drawable);

        mTopMenuActivity.menu_filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilter();
            }
        });
        mTopMenuActivity.menu_back_button.setVisibility(View.GONE);
        mTopMenuActivity.menu_close_button.setVisibility(View.VISIBLE);
        mTopMenuActivity.menu_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        searchEditTextWithFilter.setText("");
        searchLayout.setVisibility(View.VISIBLE);
        hashMapClass = new HashMap<String, VirtualClass>();
        executor = Executors.newFixedThreadPool(3);

        filterBar.setUpFilterView(true, true, true, false);
        filterBar.setSearchHint(getActivity().getString(R.string.CF_VIRTUAL_CLASS_SEARCH_PLACEHOLDER_MESSAGE));
        filterBar.setVisibility(View.GONE);
        filterBar.setOndemandFilterAnimation(true);

        // Metadata handed on to the filter screen, read from the extras the host activity was
        // started with.
        virtualClassMetaData = (VirtualClassMetaData) mTopMenuActivity.getIntent().getExtras().getSerializable("virtualClassMetaData");

        mTopMenuActivity.menu_more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current sort choice and reports a new one through
                // VirtualClassOptionEvent.
                VirtualClassOptionsFragment frag = VirtualClassOptionsFragment_.builder().isSort(sortDefault).build();
                frag.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                frag.show(getActivity().getSupportFragmentManager(), "workout_options");
            }
        });

        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(getActivity());
        localyticsUtil.tagViewClassListing();
        lifestyleTrackingSkippedStatus = preferences.lifestyleTrackingSkipped().get();
        // Handles only the keyboard search action with non-empty text; returning true consumes it,
        // and any other action falls through to default handling.
        searchEditTextWithFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().toString() != null && v.getText().toString().length() > 0) {
                    showProgress(true);
                    search_hint.setVisibility(View.GONE);
                    // With an active filter the typed term goes to the filter search, otherwise to
                    // the plain server search.
                    if (filterBar.isActive())
                        getFilterData(v.getText().toString());
                    else
                        executeSearch(v.getText().toString());
                    // Hides the soft keyboard once the search has started.
                    InputMethodManager imm = (InputMethodManager) mTopMenuActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditTextWithFilter.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });

        searchEditTextWithFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Shows the clear button only while the box holds text, so typing "yoga" shows it and
            // deleting the last character hides it again.
            @Override
            public void afterTextChanged(Editable txt_search) {
                if (searchEditTextWithFilter.getText().toString() != null && searchEditTextWithFilter.getText().toString().length() > 0) {
                    clearFilterSearchImageButton.setVisibility(View.VISIBLE);
                } else {
                    clearFilterSearchImageButton.setVisibility(View.GONE);
                }


            }

        });
        getDataFromDB();

    }

    /**
     * Reads every stored class on a background thread and passes them to the main thread as an
     * ArrayList.
     */
    @Background
    public void getDataFromDB() {
        VirtualClassDatabase_ db = VirtualClassDatabase_.getInstance_(getContext());

        List<VirtualClass> virtualClassListLocal = db.getAllVirtualClasses();
        ArrayList<VirtualClass> arrlistofV = new ArrayList<>(virtualClassListLocal);
        afterDataFetchedFromDB(arrlistofV);
    }

    private ArrayList<VirtualClass> classList;

    /**
     * Runs on the main thread: stores the loaded list, binds it to the adapter, maps each class by
     * tag and queues one calorie task per class; a null or empty list skips all of this.
     */
    @UiThread
    public void afterDataFetchedFromDB(ArrayList<VirtualClass> virtualClassListLocal) {
        classList = virtualClassListLocal;
        if (classList != null && classList.size() > 0) {
            if (filterBar.isFilterActive()) {
                filterBar.setVisibility(View.VISIBLE);
            }
            totalSize = classList.size();
            classAdapter.setItems(classList);
            mClassList.setAdapter(classAdapter);
            mClassList.setOnItemClickListener(this);
            filterBar.setIsOnline(mTopMenuActivity.isNetworkAvailable());
            for (final VirtualClass selectedClass : classList) {
                hashMapClass.put(selectedClass.getTag(), selectedClass);
                // Each task checks the tracking preference when it runs, not when it is queued, so
                // a change in between is honoured.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!preferences.lifestyleTrackingSkipped().get()) {
                            workoutUtility.getVirtualClassCalorie(selectedClass);
                        }
                    }
                });

            }

        }
        // The list stays hidden even when loaded; the screen starts on the search hint until a
        // search or filter shows results.
        mClassList.setVisibility(View.GONE);
        search_hint.setText(R.string.CF_VIRTUAL_CLASS_SEARCH_PLACEHOLDER_MESSAGE);
        hideProgress(search_hint);

    }

    /**
     * The id lets a ListResetEvent cancel a running search through BackgroundExecutor.cancelAll.
     */
    @Background(id = "search_task")
    void executeSearch(String searchTerm) {
        try {
            ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).setOauthToken(mTopMenuActivity.getAccessToken());
            client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
            // A plain search sends only the term and the loaded class count.
            ResponseEntity<VirtualClassSearchResult> results = client.findVirtualClass(new VirtualClassSearch(searchTerm, totalSize));
            if (results.getStatusCode().equals(HttpStatus.OK)) {
                VirtualClassSearchEvent result = new VirtualClassSearchEvent(searchTerm, results.getBody());
                // Results reach the UI only through this event, which is handled on the main
                // thread. A non-OK status or an exception posts an event with no results.
                EventBus.getDefault().post(result);
            } else {
                getCoreActivity().showGeneralMsg(R.string.some_error_occured_try_again);
                EventBus.getDefault().post(new VirtualClassSearchEvent(searchTerm, (VirtualClassSearchResult) null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            getCoreActivity().showGeneralMsg(R.string.some_error_occured_try_again);
            EventBus.getDefault().post(new VirtualClassSearchEvent(searchTerm, (VirtualClassSearchResult) null));
        }
    }

    /**
     * Delivered on the main thread by EventBus; a null result set renders the not-found hint.
     */
    public void onEventMainThread(VirtualClassSearchEvent event) {
        renderSearchResults(event.getTerm(), event.getResults());
    }

    /**
     * Shows the progress state, then brings the search layout back only when asked, since
     * showProgress() hides it.
     */
    public void showProgress(boolean showFilterSearchLayout) {
        showProgress();
        if (showFilterSearchLayout)
            searchLayout.setVisibility(View.VISIBLE);
        else
            searchLayout.setVisibility(View.GONE);
    }

    /**
     * Progress state: only the spinner is visible, and the list, empty view, retry controls and
     * search layout are hidden.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        noResults.setVisibility(View.GONE);
        mClassList.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * True shows the empty-results view with the search layout hidden; false shows the list
     * together with the search layout.
     */
    public void hideProgress(boolean error) {
        if (error) {
            mClassList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            retryMessage.setVisibility(View.GONE);
            noResults.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            mClassList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            retryMessage.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles list updates only from the "VirtualClass" source; the data must be a
     * VirtualClassList, which replaces the shared list.
     */
    @Override
    public void onEventMainThread(ListUpdatedEvent event) {
        if (event.getSource() != null && event.getSource().equals("VirtualClass")) {
            classList = (VirtualClassList) event.getData();
            // Same binding and calorie setup as the database load, except that the list's
            // visibility is not changed here.
            if (classList != null && classList.size() > 0) {
                if (filterBar.isFilterActive()) {
                    filterBar.setVisibility(View.VISIBLE);
                }
                totalSize = classList.size();
                classAdapter.setItems(classList);
                mClassList.setAdapter(classAdapter);
                mClassList.setOnItemClickListener(this);
                filterBar.setIsOnline(mTopMenuActivity.isNetworkAvailable());
                for (final VirtualClass selectedClass : classList) {
                    hashMapClass.put(selectedClass.getTag(), selectedClass);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!preferences.lifestyleTrackingSkipped().get()) {
                                workoutUtility.getVirtualClassCalorie(selectedClass);
                            }
                        }
                    });

                }
            } else {
                // An empty list shows a zero-content message when online, or a retry message with
                // a no-internet icon when offline.
                if (mTopMenuActivity.isNetworkAvailable()) {
                    retryMessage.setVisibility(View.VISIBLE);
                    retryMessage.setText(R.string.class_zero_content_title);
                    retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    retryMessage.setVisibility(View.VISIBLE);
                    retryMessage.setText(R.string.PAGE_LOAD_ERROR_RETRY);
                    retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
                }
            }


        }

    }

    /**
     * shutdownNow interrupts running calorie tasks and drops queued ones before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (executor != null)
            executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Pushes the current tracking-skipped flag to the adapter each time the fragment resumes,
     * since another screen may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        classAdapter.setLifeStyleTrackingSetupSkippedState(preferences.lifestyleTrackingSkipped().get());
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the computed burn, narrowed to int, on the class with the event's tag, then redraws
     * the list; that class must already have been mapped by a list load.
     */
    public void onEventMainThread(VirtualClassCalorieBurnCalculationEvent event) {
        hashMapClass.get(event.getVirtualClass().getTag()).setCalorieBurn((int) (event.getClassCalorieBurn()));
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a help detail screen built from two string resources.
     */
    public void onEventMainThread(VirtualClassChromeCastEvent event) {
        Topic helpTopicConnectChromeCast = new Topic(16, getResources().getString(R.string.CF_CONNECT_CHROMECAST_TXT_ANDROID), getResources().getString(R.string.CF_HELP_CONNECT_CHROMECAST_DETAIL_ANDROID));
        Intent intent = HelpTopicDetailActivity_.intent(this).topic(helpTopicConnectChromeCast).get();
        startActivity(intent);
    }

    /**
     * Resets the screen: scrolls to the top, cancels any running plain search, clears the adapter
     * filter and the search text, hides the filter bar and shows the list.
     */
    @Override
    public void onEventMainThread(ListResetEvent ev) {

        Log.d("Virtual class", "ListResetEvent");
        mClassList.setSelectionAfterHeaderView();
        // Cancels the search started under the "search_task" id; true also interrupts it if it is
        // already running.
        BackgroundExecutor.cancelAll("search_task", true);
        search_hint.setText(R.string.CF_VIRTUAL_CLASS_SEARCH_PLACEHOLDER_MESSAGE);
        hideProgress(mClassList);
        classAdapter.getFilter().filter("");
        searchLayout.setVisibility(View.VISIBLE);
        searchEditTextWithFilter.setText("");
        filterBar.setVisibility(View.GONE);


    }

    /**
     * Online, a non-empty term starts a server search, while an empty one shows the hint and puts
     * the empty term back in the box; offline, the adapter filters its current items locally with
     * the term.
     */
    @Override
    public void onEventMainThread(ListSearchEvent ev) {
        Log.d("Virtual class", "ListSearchEvent");
        search_hint.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        if (mTopMenuActivity.isNetworkAvailable()) {
            if (ev.getSearchString() != null && !ev.getSearchString().isEmpty()) {
                showProgress();
                executeSearch(ev.getSearchString());
            } else {
                search_hint.setVisibility(View.VISIBLE);
                mClassList.setVisibility(View.GONE);
                searchEditTextWithFilter.setText(ev.getSearchString());
            }
        } else {
            hideProgress(mClassList);
            classAdapter.getFilter().filter(ev.getSearchString());
        }
    }

    private boolean filteringEvent = false;

    /**
     * Only while a filter is active: narrows the adapter to the saved favourites and labels the
     * filter bar by how many there are.
     */
    @Override
    public void onEventMainThread(ListFilterEvent ev) {
        Log.d("Virtual class", "ListFilterEvent");
        if (filterBar.isFilterActive()) {
            filteringEvent = true;
            Set<String> list = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.favouriteVirtualClasses().get());
            classAdapter.getSelector().filter(mTopMenuActivity.preferences.favouriteVirtualClasses().get());
            com.selrolin.fontify.EditText textfield = (com.selrolin.fontify.EditText) filterBar.findViewById(R.id.filter_bar_text);
            // Zero and one favourite each have their own string; any larger count is formatted in,
            // so three favourites fill the template with "3".
            switch (list.size()) {
                case 0:
                    textfield.setText(R.string.FAVOURITE_PLURAL_ZERO);
                    break;
                case 1:
                    textfield.setText(R.string.FAVOURITE_PLURAL_ONE);
                    break;
                default:
                    textfield.setText(String.format(getString(R.string.FAVOURITE_PLURAL_OTHER_ANDROID), String.valueOf(list.size())));
                    break;
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(UpdateStartEvent event) {
        Log.d("Virtual class", "UpdateStartEvent");
    }

    /**
     * Handles cancellation only from the "VirtualClass" source: shows the empty-results view and,
     * if the adapter holds nothing, a retry message without an icon.
     */
    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource() != null && event.getSource().equals("VirtualClass")) {
            hideProgress(true);
            if (classAdapter != null && classAdapter.getCount() <= 0) {
                retryMessage.setVisibility(View.VISIBLE);
                retryMessage.setText(R.string.PAGE_LOAD_ERROR_RETRY);
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }


    }

    /**
     * Opens the detail screen for the tapped class; returning from it runs the FAVOURITE_INTENT
     * branch of onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = VirtualClassDetailActivity_.intent(getActivity()).classObj((VirtualClass) classAdapter.getItem(position)).get();
        startActivityForResult(intent, FAVOURITE_INTENT);
    }

    /**
     * Converts the search items to classes and shows them, or shows the not-found hint with the
     * term when the result is null or has no items; the retry controls end up hidden either way.
     */
    @UiThread
    void renderSearchResults(String term, VirtualClassSearchResult results) {
        if (results != null && results.getItems().size() >= 1) {
            ArrayList<VirtualClass> items = new ArrayList<VirtualClass>();
            for (VirtualClassSearchItem e : results.getItems()) {
                items.add(e.getVirtualClass());
            }
            if (items.size() > 0) {
                classAdapter.filterResults(items);

                mClassList.setSelectionAfterHeaderView();
                hideProgress(mClassList);

            } else {
                search_hint.setText(String.format(getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID), term));
                hideProgress(search_hint);
            }
        } else {
            search_hint.setText(String.format(getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID), term));
            hideProgress(search_hint);
        }


        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);

    }

    /**
     * Hides every transient view, shows the filter bar when a filter is active, keeps the search
     * layout visible, then makes the given view visible.
     */
    public void hideProgress(View visibleView) {

        progressBar.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        search_hint.setVisibility(View.GONE);
        noResults.setVisibility(View.GONE);
        if (filterBar.isFilterActive()) {
            filterBar.setVisibility(View.VISIBLE);
        }
        searchLayout.setVisibility(View.VISIBLE);
        visibleView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles returns from the filter screen and the detail screen, then passes the result on to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case CLASS_FILTER_INTENT:
                // A cancelled filter screen leaves the filter bar
                // and results unchanged.
                if (resultCode == Activity.RESULT_CANCELED) {

                } else {
                    // The filter screen returns its items under "classList"; an absent
                    // "hasCleared" flag counts as not cleared.
                    filteredClassList = (ArrayList<VirtualClassSearchItem>) data.getExtras().get("classList");
                    boolean hasCleared = data.getExtras().getBoolean("hasCleared", false);

                    // Cleared filters empty and hide the filter bar; otherwise the bar reloads its
                    // saved preferences and becomes visible.
                    if (hasCleared) {
                        filterBar.clear();
                        filterBar.setVisibility(View.GONE);
                    } else {
                        filterBar.handlePreferences(true);
                        filterBar.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case FAVOURITE_INTENT:
                // A favourite may have changed on the detail screen, so an active filter reapplies
                // its contents.
                if (filterBar.isFilterActive())
                    filterBar.filterContents();

                // Recalculate calorie burn when the lifestyle tracking setting changed meanwhile
                if (lifestyleTrackingSkippedStatus != preferences.lifestyleTrackingSkipped().get() && classList != null) {

                    for (final VirtualClass selectedClass : classList) {
                        hashMapClass.put(selectedClass.getTag(), selectedClass);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!preferences.lifestyleTrackingSkipped().get()) {
                                    workoutUtility.getVirtualClassCalorie(selectedClass);
                                }
                            }
                        });

                    }
                }

                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows progress and renders the stored filter items with no search term.
     */
    @Override
    public void onEventMainThread(ListPreferenceEvent ev) {

        showProgress();
        applyPreferenceFilter(null);
    }

    /**
     * Runs on the main thread: turns the stored filter items into classes and shows them, or shows
     * the no-filter-results hint when there are none or the list view is null.
     */
    @UiThread
    protected void applyPreferenceFilter(String originalSearchString) {
        classAdapter.notifyDataSetChanged();
        ArrayList<VirtualClass> items = new ArrayList<VirtualClass>();
        for (VirtualClassSearchItem e : filteredClassList) {
            items.add(e.getVirtualClass());
        }

        if (mClassList != null && items.size() > 0) {
            classAdapter.filterResults(items);
            mClassList.setSelectionAfterHeaderView();
            hideProgress(mClassList);
        } else {
            search_hint.setText(String.format(getString(R.string.CF_FILTER_NOT_FOUND_RESULTS)));
            hideProgress(search_hint);
        }
        // The search layout stays visible after either outcome.
        searchLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Applies the favourite change to the in-memory set and the adapter at once on the main
     * thread, then persists it on a background thread; adding or removing the same tag a second
     * time leaves the set unchanged.
     */
    public void onEventMainThread(FavoriteUpdateEvent event) {
        if (favourites == null)
            favourites = Collections.synchronizedSet(StringUtils.commaDelimitedListToSet(preferences.favouriteVirtualClasses().get()));
        if (event.isFavorite())
            favourites.add(event.getTag());
        else
            favourites.remove(event.getTag());
        classAdapter.updateFavorites(favourites);
        classAdapter.notifyDataSetChanged();
        updateFavorites(event.isFavorite(), event.getTag());
    }

    /**
     * Writes the favourites back as a comma-separated string, so tags a and b become "a,b" or
     * "b,a" depending on the set's iteration order.
     */
    @Background
    public void updateFavorites(boolean isFavorite, String tag) {
        if (favourites == null)
            favourites = Collections.synchronizedSet(StringUtils.commaDelimitedListToSet(preferences.favouriteVirtualClasses().get()));

        // Iterating a synchronized set requires holding its lock, and joining the tags iterates,
        // so the change and the write stay inside one block.
        synchronized (favourites) {
            if (isFavorite)
                favourites.add(tag);
            else
                favourites.remove(tag);
            preferences.favouriteVirtualClasses().put(StringUtils.collectionToCommaDelimitedString(favourites));
        }
    }
}
