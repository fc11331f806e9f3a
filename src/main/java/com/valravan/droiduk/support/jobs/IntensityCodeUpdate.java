/*
 * Replaces the locally stored intensity reference data (intensity modifiers, work ranges, max work
 * percentages and BMR multiplier mappings) with the API's intensity code response. It also stores
 * the response value as the rest factor preference. onRun opens the helper and the four DAOs, then
 * fetches the code. On an OK response with a body, it records the cache headers and runs one batch
 * that clears all four tables through clearData and upserts each list.
 * ListUpdatedEvent("intensitycode") is posted from inside that batch. A non-OK status, an empty
 * body or an exception posts nothing; exceptions are only printed.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.BmrMultiplierMapping;
import com.valravan.droiduk.support.models.IntensityCode;
import com.valravan.droiduk.support.models.IntensityModifiers;
import com.valravan.droiduk.support.models.MaxWorkPercentage;
import com.valravan.droiduk.support.models.WorkRange;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class IntensityCodeUpdate extends ApiJob {

    /**
     * All four DAOs come from the same helper in onRun, and clearData needs every one of them set.
     */
    Dao<IntensityModifiers, Integer> intensityModifierDao;
    Dao<MaxWorkPercentage, Integer> maxWorkPercentageDao;
    Dao<WorkRange, Integer> workRangeDao;
    Dao<BmrMultiplierMapping, Integer> bmrMultiplierMappingDao;

    /**
     * Created inside the batch each time data is saved.
     */
    public ValraVanPreferences_ preferences;

    /**
     * The only constructor; it takes the job group name.
     */
    public IntensityCodeUpdate(String groupby)
    {
        super(groupby);
    }

    @Override
    public void onRun() throws Throwable {
        // Taken outside the try so the release below runs after both success and a caught
        // exception.
        DatabaseHelper helper = OpenHelperManager.getHelper(ValraVanApplication.getInstance(), DatabaseHelper.class);
        try {
            ValraVanApplication app = ValraVanApplication.getInstance();
            ValraVanApiRequests client = new ValraVanApiRequests_(app);

            client.setRootUrl(root_url);
            auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);

            // A failure here is logged and the fetch still goes ahead.
            try {
                this.intensityModifierDao = helper.getDao(IntensityModifiers.class);
                this.maxWorkPercentageDao = helper.getDao(MaxWorkPercentage.class);
                this.workRangeDao = helper.getDao(WorkRange.class);
                this.bmrMultiplierMappingDao = helper.getDao(BmrMultiplierMapping.class);
            } catch (SQLException ex_) {
                Log.e("IntensityCodeUpdate_", "Could not create DAO IntensityModifiers or maxWorkPercentageDao or workRangeDao", ex_);
            }

            // Cache headers are recorded only when this returns OK.
            final ResponseEntity<IntensityCode> intensityCode = client.getIntensityCode();

            if (intensityCode.getStatusCode().equals(HttpStatus.OK)) {
                CacheRecorder.record(auth.getCurrentRequest(), intensityCode.getHeaders());

                if (intensityCode.getBody() != null) {
                    // The batch is started from intensityModifierDao, but the callable also writes
                    // through the other three DAOs.
                    intensityModifierDao.callBatchTasks(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // All rows are cleared before the insert, so entries missing from the
                            // response do not survive. Clearing runs in the same batch as the insert.
                            clearData();
                            // If the body returns a null list, the loop throws inside the batch
                            // and the job ends in the outer catch without posting an event.
                            for (IntensityModifiers intensityModifiers : intensityCode.getBody().getIntensityModifiers()) {
                                intensityModifierDao.createOrUpdate(intensityModifiers);
                            }

                            for (WorkRange eachWorkRange : intensityCode.getBody().getWorkRange()) {
                                workRangeDao.createOrUpdate(eachWorkRange);
                            }

                            for (MaxWorkPercentage eachMaxWorkPercentage : intensityCode.getBody().getMaxWorkPercentage()) {
                                maxWorkPercentageDao.createOrUpdate(eachMaxWorkPercentage);
                            }

                            ArrayList<BmrMultiplierMapping> bmrMultiplierMappings = intensityCode.getBody().getBmrMultiplierMapping();
                            // The first mapping entry is skipped
                            int tempIndex = 0;
                            if(bmrMultiplierMappings!=null && bmrMultiplierMappings.size() > 0) {
                                for(BmrMultiplierMapping bmv : intensityCode.getBody().getBmrMultiplierMapping()){
                                    if(tempIndex != 0)
                                    {
                                        bmrMultiplierMappingDao.createOrUpdate(bmv);
                                    }
                                    tempIndex++;
                                }
                            }
                            ValraVanApplication app = ValraVanApplication.getInstance();
                            preferences = new ValraVanPreferences_(app);
                            // The response's value is stored as restFactor only after all four
                            // tables have been written.
                            preferences.restFactor().put(intensityCode.getBody().getValue());
                            // Posted from inside the batch, before it returns to onRun.
                            EventBus.getDefault().post(new ListUpdatedEvent("intensitycode"));
                            return null;
                        }
                    });
                }
            }
        } catch (Exception exception_){
            if(exception_ != null)
                exception_.printStackTrace();
        }
        // Runs after the normal path and after any caught exception.
        OpenHelperManager.releaseHelper();
        // Called whatever the response status was.
        super.onRun();
    }

    /**
     * Deletes every row from the four tables in order. A SQLException is rethrown unchecked, so the
     * surrounding batch does not go on with a partial clear.
     */
    protected void clearData () {
        try {
            intensityModifierDao.deleteBuilder().delete();
            maxWorkPercentageDao.deleteBuilder().delete();
            workRangeDao.deleteBuilder().delete();
            bmrMultiplierMappingDao.deleteBuilder().delete();
        } catch (SQLException exception_) {
            // The unchecked exception leaves the batch callable and is caught by onRun's outer
            // handler.
            throw new RuntimeException(exception_);
        }
    }
}
