/*
 * Immutable result of a logging attempt: a list of metric models, a success flag and a list of
 * user metrics, all set once by the constructor, with no setters.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.MetricModel;
import com.valravan.droiduk.support.models.UserMetrics;

import java.util.List;

/**
 * Event to store response of the list of (pending)metrics and workouts logged
 */

public class LogResultEvent {

    private List<MetricModel> metricModelList;
    private boolean success;
    private List<UserMetrics> mUserMetrics;


    /**
     * Stores both lists as given, without copying, so later changes by the sender show through the
     * getters.
     */
    public LogResultEvent(List<MetricModel> metricModelList, boolean bSuccess, List<UserMetrics> userMetrics) {
        this.metricModelList = metricModelList;
        this.success = bSuccess;
        this.mUserMetrics = userMetrics;
    }

    public List<MetricModel> getMetricModelList() {
        return metricModelList;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<UserMetrics> getmUserMetrics(){
        return mUserMetrics;
    }

}
