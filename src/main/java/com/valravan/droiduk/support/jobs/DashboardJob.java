/*
 * Fetches the dashboard summary from the v3 API, stores it through an ORMLite DAO, and reports the
 * outcome on the EventBus as an updated, cancelled or failed list. AndroidAnnotations injects the
 * context, client, DAO and preferences, as wired in DashboardJob_. onRun sets the root URL and
 * OAuth token on the client before calling it. Most outcomes also check that the saved active plan
 * tag still names a stored plan, and clear the tag if it does not.
 */
package com.valravan.droiduk.support.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ApiFailEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EBean
public class DashboardJob extends ApiJob {

	@RootContext
	Context mContext;
	
	@RestService
	ValraVanApiRequests client;
	
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<DashboardSummaryResult, Integer> dao;
	
	@Pref
	ValraVanPreferences_ preferences;
	
	/**
	 * When true, a successful fetch posts no ListUpdatedEvent; the cancelled and failure events
	 * are still posted.
	 */
	boolean noCallback;
	
	@Override
	public void onRun() throws Throwable {
		
		// The v3 root URL is set on every run. auth and oauthToken are inherited fields that are
		// reassigned here each time.
		client.setRootUrl(((ValraVanApplication)mContext.getApplicationContext()).getv3ApiRootUrl());
		
		// set the authenticator since we will need to update it for the OAuthToken
		
		auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
		
		// get the OAuth token
		
		oauthToken = ValraVanApplication.getInstance().getAccessToken();
		
		// update the auth token
		
		auth.setOauthToken(oauthToken);
		
		try {
			
			ResponseEntity<DashboardSummaryResult> list = client.getDashboardSummary();
			
			// Only a 200 is treated as success. Any other returned status posts a
			// ListCancelledEvent.
			if (list.getStatusCode().equals(HttpStatus.OK)) {
				
				CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());
								
				if (list.getBody() != null) {
				
					DashboardSummaryResult result = list.getBody();
					// set target for week and day
				
					if(result.getTrainingSummary().getCalorieBurnDay().getTarget() == 0)
						result.getTrainingSummary().getCalorieBurnDay().setTarget(500);	
					if(result.getTrainingSummary().getCalorieBurnWeek().getTarget() == 0)
						result.getTrainingSummary().getCalorieBurnWeek().setTarget(2000);
				
					// This runs inside the try, so a database error here is reported as an
					// ApiFailEvent rather than thrown out of onRun.
					dao.create(result);
					
					// The three animation flags are set only after a summary has been saved.
					preferences.animateTrainingTime().put(true);
					preferences.animateSteps().put(true);
					preferences.animateCalories().put(true);
					
					resetActivePlanPreferencesIfPlanNotExistInDB();
									
					// A 200 reply with an empty body skips this whole block, so no event is posted
					// and the plan tag is not checked.
					if (!noCallback)
						
					EventBus.getDefault().post(new ListUpdatedEvent("dashboardContent", list.getBody()));
						
				}
				
				
			} else {
				resetActivePlanPreferencesIfPlanNotExistInDB();
				EventBus.getDefault().post(new ListCancelledEvent());
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Any exception from the request, from the summary's nested getters or from saving
			// ends here. The plan check still runs before the failure is posted.
			resetActivePlanPreferencesIfPlanNotExistInDB();
			EventBus.getDefault().post(new ApiFailEvent(e.getLocalizedMessage()));			
			
		}
		
		// Runs after the request and its event, since every exception above is caught first.
		super.onRun();
	}
	
	
	
	/**
	 * Clears activePlanTag when it names a plan that PremiumPlanDatabase_ cannot find; an empty
	 * tag is left as it is. Errors are printed and swallowed so the caller can still post its
	 * event afterwards.
	 */
	void resetActivePlanPreferencesIfPlanNotExistInDB()
	{
		try{
		String activePlanTag = preferences.activePlanTag().get();
		if(!TextUtils.isEmpty(activePlanTag)){
			PremiumPlanDatabase_ premiumPlanDatabase = PremiumPlanDatabase_.getInstance_(mContext);
			PremiumPlan premiumPlan = premiumPlanDatabase.get(activePlanTag);
			if(premiumPlan == null){
				preferences.activePlanTag().put("");
			}
			
		}
		}catch(Exception er)
		{
			er.printStackTrace();
		}
	}

	public void setNoCallback(boolean noCallback) {
		this.noCallback = noCallback;
	}	
}
