/*
 * Looks up the timetables for one class type over a single day and posts the whole ResponseEntity
 * in SearchResultsFound. The request window runs from the given date to the following day, and
 * both ends are formatted by ValraVanHelpers.parseDateToString. Client, server and resource-access
 * failures post ListCancelledEvent("timetablelookup"), and so does cancellation, so listeners
 * receive the same event in every one of these cases.
 */
package com.valravan.droiduk.support.jobs;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.SearchResultsFound;
import com.valravan.droiduk.support.models.containers.List_Timetable;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.TimetableRequest;
import com.valravan.droiduk.support.requests.TimetableRequest_;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

public class TimetableLookupJob extends ApiJob {

    String classTypeTag;
    /**
     * Joda date fields: month is 1 to 12. Values that are out of range make withDate throw before
     * the try block, so that case posts no event.
     */
    int year, month, day;


    public TimetableLookupJob(String classTypeTag, int year, int month, int day) {
        this.classTypeTag = classTypeTag;
        this.year = year;
        this.month = month;
        this.day = day;

    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        ValraVanApplication app = ValraVanApplication.getInstance();

        TimetableRequest client = new TimetableRequest_(app);
        client.setRootUrl(app.getApiRootUrl());
        auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setIsLaguageHeaderBasedOnLocation(true);

        // The current time of day and time zone are kept and only the date is replaced. Example:
        // day 31 of month 1 gives tomorrow as day 1 of month 2.
        DateTime date = new DateTime().withDate(year, month, day);
        DateTime tomorrow = date.plusDays(1);

        try {
            ResponseEntity<List_Timetable> responseEntity = client.getTimetables(classTypeTag, ValraVanHelpers.parseDateToString(date), ValraVanHelpers.parseDateToString(tomorrow));

            EventBus.getDefault().post(new SearchResultsFound(responseEntity));
        } catch (HttpClientErrorException e) {
            // A 404 and any other 4xx error both post a cancel event, so listeners always get an
            // outcome.
            EventBus.getDefault().post(new ListCancelledEvent("timetablelookup"));
            e.printStackTrace();
        } catch (ResourceAccessException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ListCancelledEvent("timetablelookup"));
        } catch (HttpServerErrorException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ListCancelledEvent("timetablelookup"));
        }

    }

    /**
     * Cancellation posts the same event as a failed request, so subscribers cannot tell the two
     * apart.
     */
    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new ListCancelledEvent("timetablelookup"));
    }
}
