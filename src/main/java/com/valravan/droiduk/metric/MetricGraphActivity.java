/*
 * Shows one user metric as a graph followed by dated rows, paging backwards and forwards through
 * 28-day or 12-month windows. Loading starts in getMetricGraphData on a background thread. It
 * queries the API, pads each day of the returned window with placeholder entries and hands the
 * list to renderList on the UI thread, which builds the RecyclerView adapter. The fields
 * currentOffSet, isYear, startDate/endDate and currentDateStart/currentDateEnd carry the paging
 * state between loads, the prev/next buttons and the date label. Navigation clicks, range
 * switches, results from a logging screen and update events all change that state and then call
 * getMetricGraphData again.
 */
package com.valravan.droiduk.metric;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.metric.fragments.MetricOptionsFragment;
import com.valravan.droiduk.metric.fragments.MetricOptionsFragment_;
import com.valravan.droiduk.metric.support.DailyMetricData;
import com.valravan.droiduk.metric.support.Metrics;
import com.valravan.droiduk.metric.support.TreeNode;
import com.valravan.droiduk.metric.views.MetricGraphAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.UserMetricUpdateEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.DailyMetricGraph;
import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.rest.spring.annotations.RestService;
import org.joda.time.DateTime;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * onRangeChanged is the WorkoutMetricActions callback; it switches between day and year ranges and
 * reloads.
 */
@EActivity(R.layout.activity_metric_graph)
public class MetricGraphActivity extends BaseActionBarActivity implements WorkoutMetricActions {

    @ViewById(R.id.daily_metric_view)
    RecyclerView daily_metric_view;

    @ViewById
    TextView time_label;

    @ViewById(R.id.menu_more_button)
    ImageButton menu_more_button;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @ViewById
    ImageView next_btn, previous_btn;

    /**
     * isYear selects 12-month pages over 28-day pages and also picks the date label format;
     * onRangeChanged overwrites it.
     */
    @Extra
    boolean isYear, isMyWorkoutFlow;

    /**
     * metriType chooses the graph style and how entries are split into series. metricTag is used
     * to look up the stored UserMetrics when none was passed, to tag padded entries and in
     * toAddRow.
     */
    @Extra
    String mTitle, metriType, metricTag;

    /**
     * When no UserMetrics arrives as an extra, the first load fills this from the local database
     * by metricTag.
     */
    @Extra
    UserMetrics userMetrics;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<UserMetrics, Integer> userMetricsDao;

    /**
     * getMetricGraphData replaces this with a freshly built instance on every load.
     */
    @RestService
    ValraVanApiRequests client;

    @Bean
    CustomResponseHandler errorHandler;

    MetricGraphAdapter mAdapter;

    /*
    Local valravan preferences
     */
    ValraVanPreferences_ preferences;

    /**
     * Number of pages back from the newest window, where 0 is the latest. movePrevious increments
     * it and moveNext decrements it, and it is multiplied by the page size to form the API offset.
     */
    int currentOffSet = 0;
    /**
     * startDate/endDate are the overall bounds reported by the server, and
     * currentDateStart/currentDateEnd bound the window on screen. All are truncated to the start
     * of the day, so isAfter compares whole days.
     */
    DateTime constDateStart, currentDateStart, startDate;
    DateTime constDateEnd, currentDateEnd, endDate;
    /**
     * diffInDays holds, as a string, the day count between the window's metric start and end
     * dates; it is parsed to size the padding.
     */
    String currentMetricStartDate, currentMetricEndDate, diffInDays;

    /**
     * Raw entries from the last fetch, before padding; onEventMainThread re-renders from this
     * list.
     */
    ArrayList<DailyMetric> dailyMetricData;
    private List<DailyMetricData> mData;
    /**
     * Set when a child screen logged or deleted a metric; onBackPressed returns it to the caller.
     */
    private boolean refresh;

    /**
     * all the initialization configuration settings are defined here
     */
    @AfterViews
    protected void setViews(){

        Toolbar toolBar = (Toolbar)findViewById(R.id.toolbarmain);
        setUp(toolBar);
        menu_more_button.setVisibility(View.VISIBLE);

        daily_metric_view.setLayoutManager(new LinearLayoutManager(this));
        daily_metric_view.setHasFixedSize(true);
        setTitle(mTitle);
        menu_back_button.setVisibility(View.VISIBLE);

        // The load is queued on a background thread, so it runs alongside the remaining setup
        // lines.
        getMetricGraphData();

        constDateStart = new DateTime().withTimeAtStartOfDay();
        constDateEnd = new DateTime().withTimeAtStartOfDay();

        // The handler needs the activity context before it is attached to the injected REST
        // client.
        errorHandler.setActivityContext(this);
        client.setRestErrorHandler(errorHandler);

    }

    /**
     * this method makes an api call to get all the dailymetric data
     */
    @Background
    protected void getMetricGraphData() {


        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // The connectivity check only shows a message. The request is still attempted, and any
        // failure ends in the catch block.
        if( !(activeNetwork != null && activeNetwork.isConnected())) showGeneralMsg(R.string.LOGIN_ERROR_INTERNET_FAILED);

        // The progress bar stays visible and prev/next stay disabled until renderList or the catch
        // block re-enables them.
        showProgressBar();


        // Reset to an empty list, so a failed or non-OK response renders an empty graph instead of
        // the previous data.
        dailyMetricData  = new ArrayList<DailyMetric>();

        int noDays;
        int noMonths = 12;
        boolean isYear = this.isYear;

        try {

            // noDays sizes only the day-based request; in year mode the request uses noMonths
            // instead.
            if (isYear) {
                noDays = 365;
            } else {
                noDays = 28;
            }

            // The lookup takes the first row whose metricTag matches. An empty result makes get(0)
            // throw, which lands in the catch block with dailyMetricData still empty.
            if(userMetrics == null) {

                List<UserMetrics> mUserMetrics = userMetricsDao.queryBuilder().
                        where().
                        in("metricTag", metricTag).
                        query();

                userMetrics =  mUserMetrics.get(0);

            }

            ValraVanApplication app = ValraVanApplication.getInstance();

            // The client is rebuilt with the current root URL. The first interceptor is cast to
            // the authenticator and given the current access token before the call.
            client = new ValraVanApiRequests_(app);
            client.setRootUrl(app.getApiRootUrl());
            ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
            auth.setOauthToken(app.getAccessToken());

            ResponseEntity<DailyMetricGraph> graphData;

            // The offset is the page count times the page size. For example, currentOffSet 2 in
            // day mode sends "offset" 56, and currentOffSet 1 in year mode sends "monthoffset" 12.
            if (isYear) {
                graphData = client.getDailyMetric(metriType, "months", String.valueOf(noMonths),
                        metricTag, currentOffSet * noMonths, "monthoffset");
            }else{
                graphData = client.getDailyMetric(metriType, "days", String.valueOf(noDays),
                        metricTag, currentOffSet * noDays, "offset");
            }

            // Only a 200 response updates the data and dates; other statuses keep the empty list
            // and the date fields from the previous load.
            if (graphData.getStatusCode().equals(HttpStatus.OK)) {

                // The request and response headers are passed to CacheRecorder.
                CacheRecorder.record(auth.getCurrentRequest(), graphData.getHeaders());
                if (graphData.getBody() != null) {

                    dailyMetricData = graphData.getBody().getUserDailyMetric();

                    // The response's start/end dates give the full range and its metric start/end
                    // dates give the window; enableDisablePrevNext compares the two pairs.
                    startDate = Util.convertStringIsoDate(graphData.getBody().getStartDate()).withTimeAtStartOfDay();
                    endDate = Util.convertStringIsoDate(graphData.getBody().getEndDate()).withTimeAtStartOfDay();
                    diffInDays = Util.getDiffInDays(graphData.getBody().getMetricStartDate(),graphData.getBody().getMetricEndDate());

                    Log.d("number of days","Enddate="+graphData.getBody().getEndDate()+">>>startdate="+graphData.getBody().getStartDate()+">>>metricstartdate="+
                            graphData.getBody().getMetricStartDate()+"metricenddate="+graphData.getBody().getMetricEndDate()+"diffdys"+
                            Util.getDiffInDays(graphData.getBody().getMetricEndDate(),graphData.getBody().getMetricStartDate()));
                    currentDateStart = Util.convertStringIsoDate(graphData.getBody().getMetricStartDate()).withTimeAtStartOfDay();
                    currentDateEnd = Util.convertStringIsoDate(graphData.getBody().getMetricEndDate()).withTimeAtStartOfDay();

                }

            }
        }catch (Exception e){
            // Re-enables navigation and hides progress, then execution continues below and renders
            // whatever dailyMetricData holds.
            if(e != null){
                e.printStackTrace();
                enableDisablePrevNext(true);
                dismissProgressBar();
            }
        }


        // Non-empty data is padded to one entry per day. diffInDays + 1 counts both ends, so a
        // difference of 27 yields 28 days.
        if (dailyMetricData.size() > 0) {

            if (metriType.equalsIgnoreCase("Calories") || metriType.equalsIgnoreCase("Skill") || metriType.equalsIgnoreCase("Intensity")) {

                // Skill and Intensity entries form the main series, and every other type is padded
                // as a "BodyWeight" series. The padded body-weight list is appended after the main
                // one.
                if (metriType.equalsIgnoreCase("Skill") || metriType.equalsIgnoreCase("Intensity")) {

                    ArrayList<DailyMetric> stepMetric = new ArrayList<DailyMetric>();
                    ArrayList<DailyMetric> bodyWeightData = new ArrayList<DailyMetric>();
                    for (DailyMetric dailyMetric : dailyMetricData) {
                        if (dailyMetric.getMetricType().equalsIgnoreCase("Skill") || dailyMetric.getMetricType().equalsIgnoreCase("Intensity")) {
                            stepMetric.add(dailyMetric);
                        } else {
                            bodyWeightData.add(dailyMetric);
                        }
                    }
                    ArrayList<DailyMetric> newDailyMetricData = addDummyDates(Integer.parseInt(diffInDays) + 1, stepMetric, metricTag);
                    ArrayList<DailyMetric> newBodyWeightmetric = addDummyDates(Integer.parseInt(diffInDays) + 1, bodyWeightData, "BodyWeight");

                    newDailyMetricData.addAll(newBodyWeightmetric);

                    renderList(newDailyMetricData);

                } else {
                    // StepCalories and WorkoutCalories are padded together under the "Calories"
                    // tag; everything else becomes the body-weight series.
                    ArrayList<DailyMetric> calorieMetric = new ArrayList<DailyMetric>();
                    ArrayList<DailyMetric> bodyWeightData = new ArrayList<DailyMetric>();
                    for (DailyMetric dailyMetric : dailyMetricData) {
                        if (dailyMetric.getMetricType().equalsIgnoreCase("StepCalories") || dailyMetric.getMetricType().equalsIgnoreCase("WorkoutCalories")) {
                            calorieMetric.add(dailyMetric);
                        } else {
                            bodyWeightData.add(dailyMetric);
                        }
                    }
                    ArrayList<DailyMetric> newDailyMetricData = addDummyDates(Integer.parseInt(diffInDays) + 1, calorieMetric, "Calories");
                    ArrayList<DailyMetric> newBodyWeightmetric = addDummyDates(Integer.parseInt(diffInDays) + 1, bodyWeightData, "BodyWeight");

                    newDailyMetricData.addAll(newBodyWeightmetric);

                    renderList(newDailyMetricData);
                }
            } else {
                // Any other metric type pads the whole list under metricTag.
                ArrayList<DailyMetric> newDailyMetricData = addDummyDates(Integer.parseInt(diffInDays) + 1, dailyMetricData, metricTag);
                renderList(newDailyMetricData);
            }
        } else {
            // An empty result is rendered as-is, giving only the optional PB row and an empty
            // graph entry.
            renderList(dailyMetricData);

        }

        dismissProgressBar();

    }

    /**
     * fills every day of the current range with the recorded metric or a placeholder with value "-1"
     */
    protected ArrayList<DailyMetric> addDummyDates(int noDays,ArrayList<DailyMetric> dailyMetricData,String metricTag){

        // The capacity is only a hint; the list grows past noDays when a day has several matching
        // entries.
        ArrayList<DailyMetric> newDailyMetricData = new ArrayList<DailyMetric>(noDays);


        for(int i =0; i< noDays ; i++){

            // The placeholder, with value "-1" and the day's date, is both the search key for
            // indexOf (which relies on DailyMetric equality) and the filler added when nothing
            // matches.
            DailyMetric onePlusDayMetric = new DailyMetric();
            onePlusDayMetric.setValue("-1");
            onePlusDayMetric.setRecordingDate(Util.convertIsoDatetoString(currentDateStart.plusDays(i)));
            onePlusDayMetric.setMetricTag(metricTag);

            int index = dailyMetricData.indexOf(onePlusDayMetric);

            if(index > -1)
            {
                newDailyMetricData.add(dailyMetricData.get(index));

                // For these tags one day can hold several entries, so the rest of the list after
                // the first match is searched for more.
                if(metricTag.equalsIgnoreCase("Intensity") || metricTag.equalsIgnoreCase("Skill") ||   metricTag.equalsIgnoreCase("Calories")||
                        metricTag.equalsIgnoreCase("TrainingTime") || metricTag.equalsIgnoreCase("ClubVisits")) {

                    // Example: for the list [A(day0), B(day0), C(day1)] and day 0, A is found at
                    // index 0. The sublist from j=1 finds B at 0 and adds it, and j becomes 2. The
                    // sublist [C] gives -1 and the loop ends.
                    for (int j = (index + 1); j < dailyMetricData.size(); j++) {


                        List<DailyMetric> newSplittedMetricData = dailyMetricData.subList(j, dailyMetricData.size());

                        int newIndex = newSplittedMetricData.indexOf(onePlusDayMetric);
                        if (newIndex > -1) {
                            newDailyMetricData.add(newSplittedMetricData.get(newIndex));
                            j += newIndex;

                        }
                    }
                }

            }else{

                // Days without a recorded entry keep the "-1" placeholder.
                newDailyMetricData.add(onePlusDayMetric);
            }

        }

        return newDailyMetricData;
    }

    /**
     * this is to hide the progress whenever the data is loaded onto the ui by rest call
     */
    @UiThread
    protected void dismissProgressBar(){

        progressBar.setVisibility(View.GONE);
        // The options menu button is hidden during a load and reappears here.
        showHideMenuOptions(true);

    }

    /**
     * this is call just before the rest call to get the data to show to indicate loading is
     * in progress
     */
    @UiThread
    protected void showProgressBar(){

        progressBar.setVisibility(View.VISIBLE);
        showHideMenuOptions(false);
        enableDisablePrevNext(false);

    }

    /**
     * this method is used to render the data obtained from json response
     * to the recyclerview for displaying
     * @param dailyMetricData
     */
    @UiThread
    protected void renderList(ArrayList<DailyMetric> dailyMetricData){

        // Rebuilt on every call in this order: optional personal-best row, one graph entry, then
        // one row per qualifying entry.
        mData = new ArrayList<DailyMetricData>();

        if(userMetrics != null) {

            // ifPBRow dereferences userMetrics, so the null check above must come first.
            if(ifPBRow()) {

                DailyMetricData dailyMetric = new DailyMetricData();
                dailyMetric.setType(getString(R.string.view_pb));
                dailyMetric.setDailyMetric(userMetrics);
                mData.add(dailyMetric);
            }
        }

        if(dailyMetricData != null) {

            DailyMetricData dailyMetric = new DailyMetricData();

            // metriType picks the graph view: plain bars, stacked bars, the active-calorie view,
            // or a line for any other type.
            if(metriType.equalsIgnoreCase("Steps") || metriType.equalsIgnoreCase("TrainingTime") || metriType.equalsIgnoreCase("ClubVisits")){

                dailyMetric.setType(getString(R.string.graph_bar));
            }else if(metriType.equalsIgnoreCase("Intensity") || metriType.equalsIgnoreCase("Skill")){
                dailyMetric.setType(getString(R.string.view_stacked_bar));
            }else if(metriType.equalsIgnoreCase("Calories")){
                dailyMetric.setType(getString(R.string.view_active_calorie));
            }
            else{

                dailyMetric.setType(getString(R.string.graph_line));

            }

            dailyMetric.setDailyMetric(dailyMetricData);
            mData.add(dailyMetric);

            // The list is sorted ascending by recording date and walked from the end, so rows
            // appear newest first. Entries with a null metric type, or rejected by toAddRow, get
            // no row.
            Collections.sort(dailyMetricData,new SortByDate());
            for (int i = dailyMetricData.size()-1; i >=0; i--) {

                if(dailyMetricData.get(i).getMetricType() != null && toAddRow(dailyMetricData.get(i).getMetricType())) {
                    DailyMetricData dailyMetrics = new DailyMetricData();
                    dailyMetrics.setType(getString(R.string.view_row));
                    dailyMetrics.setDailyMetric(dailyMetricData.get(i));

                    mData.add(dailyMetrics);
                }

            }

        }

        // A new adapter is built on every render, with the current isYear and metriType.
        mAdapter = new MetricGraphAdapter(this,mData,isYear,metriType);
        daily_metric_view.setAdapter(mAdapter);

        // Buttons are re-enabled according to the current window and overall range dates.
        enableDisablePrevNext(true);

        if (isYear) {

            // Year mode labels the window by month, such as "Jan 2020 - Dec 2020"; day mode uses
            // "dd MMM" for both ends.
            String formattedDate = Util.changeDateFormat(Util.ISODATEFORMAT, "MMM yyyy", currentDateStart) + " - " + Util.changeDateFormat(Util.ISODATEFORMAT, "MMM yyyy", currentDateEnd);

            time_label.setText(formattedDate);
        } else {
            String formattedDate = Util.changeDateFormat(Util.ISODATEFORMAT, "dd MMM", currentDateStart) + " - " + Util.changeDateFormat(Util.ISODATEFORMAT, "dd MMM", currentDateEnd);

            time_label.setText(formattedDate);
        }
        dismissProgressBar();

    }

    /**
     * Opens the options dialog with the current metric, range mode and workout-flow flag.
     */
    @Click(R.id.menu_more_button)
    public void showOptions(){

        MetricOptionsFragment metricOptionsFragment = MetricOptionsFragment_.builder()
                .userMetrics(userMetrics)
                .showByYear(isYear)
                .isMyWorkoutFlow(isMyWorkoutFlow)
                .build();

        metricOptionsFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.NotificationTheme);

        metricOptionsFragment.show(getSupportFragmentManager(), "metric_options");

    }


    @Override
    public void onRangeChanged(boolean isYear) {

        this.isYear = isYear;

        // The offset is converted between page sizes. Switching to years from day offset 11 gives
        // (11+1)/12 = 1, and switching back to days from year offset 1 gives 12.
        if(isYear){

            currentOffSet = (currentOffSet+1) / 12;

        }else{

            currentOffSet = (currentOffSet*12);

        }

        getMetricGraphData();

    }

    /**
     * Returns the refresh flag with RESULT_OK, so the caller can tell whether metrics changed
     * here.
     */
    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("refresh",refresh);
        setResult(RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
        useSlideOutTransition();

    }

    /**
     * Moves to an older window. The button is only clickable when the window start lies after
     * startDate.
     */
    @Click(R.id.previous_btn)
    public void movePrevious(){
        currentOffSet ++;
        getMetricGraphData();
    }

    /**
     * Moves to a newer window. The button is only clickable when endDate lies after the window
     * end.
     */
    @Click(R.id.next_btn)
    public void moveNext(){
        currentOffSet--;
        getMetricGraphData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a LOG_RESULT returning RESULT_OK is handled; other results go straight to the
        // superclass.
        if(resultCode == RESULT_OK && requestCode == ValraVanHelpers.LOG_RESULT) {

            if(data.hasExtra("metricModel")){

                refresh = true;

                Log.d("MetricGraph","onActivityResult");

                MetricModel serializableExtra = (MetricModel) data.getSerializableExtra("metricModel");

                // userMetrics is replaced only when the child returned an updated one; otherwise
                // the current one is kept before reloading.
                if(data.getSerializableExtra("mUserMetrics") != null) {

                    userMetrics = (UserMetrics)data.getSerializableExtra("mUserMetrics");

                }

                getMetricGraphData();

            }else if(data.hasExtra("isMetricDeleted")) {
                try {

                    refresh = true;

                    // Reloads the metric by name after a deletion. An empty query makes get(0)
                    // throw, which is caught, so no reload happens.
                    userMetrics = userMetricsDao.queryBuilder().
                            where().
                            in("metricName", userMetrics.getMetricName()).
                            query().get(0);

                    getMetricGraphData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Background
    void startTreeSearch(TreeNode<Metrics> root) {

        // Walks the tree in the background with fixed arguments and logs each collected node's
        // recording date.
        ArrayList<DailyMetric> dateNodes = Util.getRangeNodes(root, 2015, 2015, 0, new ArrayList<DailyMetric>());
        for (DailyMetric t : dateNodes) {
            Log.d("data", t.getRecordingDate());

        }

    }


    @UiThread
    protected void showHideMenuOptions(boolean show) {

        if(show)
            menu_more_button.setVisibility(View.VISIBLE);
        else
            menu_more_button.setVisibility(View.GONE);

    }

    /**
     * this is to enable or disable the previous and next buttons depending
     * on certain settings
     * @param show
     */
    @UiThread
    protected void enableDisablePrevNext(boolean show) {

        // While loading, both buttons are disabled and shown with their unselected images.
        if(!show){

            previous_btn.setClickable(false);
            next_btn.setClickable(false);

            previous_btn.setImageResource(R.drawable.ic_previous_unselected);
            next_btn.setImageResource(R.drawable.ic_next_unselected);

        }else{

            // Next is enabled only when the overall endDate lies after the window end. endDate
            // stays null until a successful load, which keeps the button disabled.
            if (endDate != null && endDate.isAfter(currentDateEnd) ) {

                next_btn.setClickable(true);
                next_btn.setImageResource(R.drawable.ic_next_selected);

            } else {

                next_btn.setClickable(false);
                next_btn.setImageResource(R.drawable.ic_next_unselected);

            }


            // Previous is enabled only when the window start lies after the overall startDate;
            // startDate and currentDateStart are set in the same successful load.
            if (startDate != null && currentDateStart.isAfter(startDate)) {

                previous_btn.setClickable(true);
                previous_btn.setImageResource(R.drawable.ic_previous_selected);

            } else {
                previous_btn.setClickable(false);
                previous_btn.setImageResource(R.drawable.ic_previous_unselected);

            }

        }

    }

    /**
     * check whether show pb row in dailymetric have to be displayed
     * @return
     */

    protected boolean ifPBRow(){


        // The personal-best row is shown only for ExerciseReps, ExerciseWeight, Steps and
        // WorkoutTime metrics.
        return (userMetrics.getMetricType().equalsIgnoreCase("ExerciseReps") ||userMetrics.getMetricType().equalsIgnoreCase("ExerciseWeight")||
                userMetrics.getMetricType().equalsIgnoreCase("Steps")||userMetrics.getMetricType().equalsIgnoreCase("WorkoutTime"));
    }

    /**
     * Delivered on the main thread. Only when the first updated metric is a personal best is
     * userMetrics replaced and the raw, unpadded last fetch re-rendered.
     */
    public void onEventMainThread(UserMetricUpdateEvent e) {

        if(e.getUserMetrics()!= null) {

            if(e.getUserMetrics().get(0).isPersonalBest()) {

                userMetrics = e.getUserMetrics().get(0);

                renderList(dailyMetricData);
            }
        }

    }

    /**
     * check whether to add the row to the recyclerview
     * @param metricType
     * @return
     */

    protected boolean toAddRow(String metricType){

        // The first check tests the field metricTag, not the parameter. For tags other than
        // ActiveCalories, Intensity and Skill every entry gets a row; for those three, only
        // entries of the matching type do.
        if((!metricTag.equalsIgnoreCase("ActiveCalories")) && (!metricTag.equalsIgnoreCase("Intensity")) && !metricTag.equalsIgnoreCase("Skill")){

            return true;
        }else if(metricTag.equalsIgnoreCase("ActiveCalories") && metricType.equalsIgnoreCase("WorkoutCalories")){

            return true;

        }else if(metricTag.equalsIgnoreCase("Skill") && metricType.equalsIgnoreCase("Skill")){

            return true;

        }else if(metricTag.equalsIgnoreCase("Intensity") && metricType.equalsIgnoreCase("Intensity")){

            return true;

        }
        return false;
    }

    /**
     * Orders entries by recording date for renderList.
     */
    public class SortByDate implements Comparator<DailyMetric> {

        @Override
        public int compare(DailyMetric lhs, DailyMetric rhs) {
            // The dates are compared as strings. For ISO strings of the same format, this order
            // matches chronological order.
            return lhs.getRecordingDate().compareTo(rhs.getRecordingDate());
        }
    }

}
