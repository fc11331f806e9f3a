/*
 * Loads the metrics of one premium plan from the server, filters them, and publishes the result as
 * a ListUpdatedEvent keyed "planmetric", or as a ListCancelledEvent with the same key on failure.
 * Only master metrics whose category is "Performance", in any letter case, are kept. Workout-time
 * metrics are moved into their own list and sorted alphabetically. Weight-based metrics replace
 * the original list, and other performance metrics are dropped. A 404 from the server is published
 * as a new default response instead of a cancellation.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.enums.UserMetricComparator;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.PlanMetricResponse;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.PremiumPlanRequests;
import com.valravan.droiduk.support.requests.PremiumPlanRequests_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

public class PlanMetricJob extends ApiPriorityJob {
    String planTag;

    public PlanMetricJob(String planTag) {
        super("planQueue");
        this.planTag = planTag;
    }

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication mContext = ValraVanApplication.getInstance();

        PremiumPlanRequests requests = new PremiumPlanRequests_(mContext);
        requests.setRootUrl(root_url);
        ValraVanApiAuthenticator userAuth = (ValraVanApiAuthenticator) requests.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        try {
            ResponseEntity<PlanMetricResponse> list = requests.getPlanMetricDetail(planTag);
            // A 200 without a body goes to the cancel branch, not to the update branch.
            if (list.getStatusCode().equals(HttpStatus.OK) && list.getBody() != null) {
                Log.d("PlanMetricList", "OK");

                PlanMetricResponse response = list.getBody();
                ArrayList<UserMetrics> metricList = new ArrayList<UserMetrics>();
                ArrayList<UserMetrics> workoutTimeMetricList = new ArrayList<UserMetrics>();
                if(response != null) {
                    //keep performance metrics, splitting workout time metrics from weight based ones
                    List<UserMetrics> userMetricsResponse =  response.getUserMasterMetric();
                    if (userMetricsResponse != null) {
                        for (UserMetrics metric : userMetricsResponse) {
                            // Null categories are skipped before the case-insensitive compare, so
                            // a metric without a category never reaches the type checks.
                            if(null != metric.getMetricCategory() && metric.getMetricCategory().equalsIgnoreCase("Performance")) {
                                // Workout time is checked first, so a metric that is both
                                // workout-time and weight-based lands only in the workout-time
                                // list. For example, with Performance metrics A (workout time), B
                                // (weight based) and C (neither), A goes to the workout-time list,
                                // B goes to the main list, and C is dropped.
                                if(metric.isWorkoutTimeMetric()) {
                                    workoutTimeMetricList.add(metric);
                                } else if(metric.isWeightBasedMetric()){
                                    metricList.add(metric);
                                }
                            }
                        }
                        // The filtered list replaces the server's master list in the same body
                        // object that is posted below, so subscribers never see the
                        // non-performance metrics.
                        response.setUserMasterMetric(metricList);
                        // Only the workout-time list is sorted; the weight-based list keeps the
                        // order the server sent.
                        Collections.sort(workoutTimeMetricList, UserMetricComparator.getComparator(UserMetricComparator.ALPHABETICAL_SORT));
                        response.setUserMasterMetricWorkoutTime(workoutTimeMetricList);
                    }
                }
                EventBus.getDefault().post(new ListUpdatedEvent("planmetric", list.getBody()));

            } else {
                Log.d("PlanMetricList", "Error");

                EventBus.getDefault().post(new ListCancelledEvent("planmetric"));
            }
        } catch (HttpClientErrorException e) {
            // HttpClientErrorException covers 4xx replies: a 404 publishes a new default
            // PlanMetricResponse as an update, while any other client error cancels the list.
            boolean notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            if (notFound) {
                EventBus.getDefault().post(new ListUpdatedEvent("planmetric", new PlanMetricResponse()));
            } else
                EventBus.getDefault().post(new ListCancelledEvent("planmetric"));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ListCancelledEvent("planmetric"));
        }
    }

    private boolean isWorkoutTimeMetric(DailyMetric metric) {
        return metric.getMetricType() != null && metric.getMetricType().equalsIgnoreCase("WorkoutTime");
    }
}
