/*
 * Seeds four lookup tables and one preference the first time the job runs against an empty
 * database. onRun borrows the shared ORMLite helper, stores one DAO per table in the fields, and
 * checks whether the intensity modifier table has rows. Only if it is empty does it insert fixed
 * rows into all four tables, one batch per table, and write the rest factor. The helper is
 * released in a finally block, and the parent's onRun runs last whether or not seeding succeeded.
 */
package com.valravan.droiduk.support;

import android.util.Log;

import com.valravan.droiduk.support.jobs.OfflineJob;
import com.valravan.droiduk.support.models.BmrMultiplierMapping;
import com.valravan.droiduk.support.models.IntensityModifiers;
import com.valravan.droiduk.support.models.MaxWorkPercentage;
import com.valravan.droiduk.support.models.WorkRange;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.EBean;

@EBean
public class InitializeDatabaseJob extends OfflineJob {
    /**
     * These fields are set at the start of each onRun and read inside the batch callables, so they
     * must be assigned before any callBatchTasks call.
     */
    Dao<IntensityModifiers, Integer> intensityModifierDao;
    Dao<MaxWorkPercentage, Integer> maxWorkPercentageDao;
    Dao<WorkRange, Integer> workRangeDao;
    Dao<BmrMultiplierMapping, Integer> bmrMultiplierMappingDao;

    @Override
    public void onRun() throws Throwable {
        ValraVanApplication app = ValraVanApplication.getInstance();
        final ValraVanPreferences_ preferences = new ValraVanPreferences_(app);
        // getHelper is paired with the releaseHelper call in the finally block, so every path out
        // of the try returns the helper.
        DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        try {
            intensityModifierDao = helper.getDao(IntensityModifiers.class);
            maxWorkPercentageDao = helper.getDao(MaxWorkPercentage.class);
            workRangeDao = helper.getDao(WorkRange.class);
            bmrMultiplierMappingDao = helper.getDao(BmrMultiplierMapping.class);

            final List<IntensityModifiers> intensityModifiers = intensityModifierDao.queryForAll();
            // This one table's row count decides for all four tables: if it has rows, the other
            // tables and the preference are left untouched.
            if (intensityModifiers.size() == 0) {
                // callBatchTasks runs the inserts with auto-commit off, so they commit together.
                // createIfNotExists inserts a row only when its id is not already stored. Keys run
                // from 1 to 10, and the second value rises by 4 from -36 to 0.
                intensityModifierDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(1f, -36f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(2f, -32f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(3f, -28f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(4f, -24f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(5f, -20f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(6f, -16f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(7f, -12f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(8f, -8f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(9f, -4f));
                        intensityModifierDao.createIfNotExists(new IntensityModifiers(10f, 0f));
                        return null;
                    }
                });

                // Keys run from 1 to 10, and the second value climbs from 59 to 100, in steps of 5
                // between keys 2 and 9.
                maxWorkPercentageDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(1f, 59f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(2f, 62f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(3f, 67f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(4f, 72f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(5f, 77f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(6f, 82f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(7f, 87f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(8f, 92f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(9f, 97f));
                        maxWorkPercentageDao.createIfNotExists(new MaxWorkPercentage(10f, 100f));
                        return null;
                    }
                });

                // The bands cover 0 to 100 without gaps: key 1 takes 0 to 49, keys 2 to 9 take
                // five-wide bands from 50, and key 10 takes 90 to 100.
                workRangeDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        workRangeDao.createIfNotExists(new WorkRange(1f, 0f, 49f));
                        workRangeDao.createIfNotExists(new WorkRange(2f, 50f, 54f));
                        workRangeDao.createIfNotExists(new WorkRange(3f, 55f, 59f));
                        workRangeDao.createIfNotExists(new WorkRange(4f, 60f, 64f));
                        workRangeDao.createIfNotExists(new WorkRange(5f, 65f, 69f));
                        workRangeDao.createIfNotExists(new WorkRange(6f, 70f, 74f));
                        workRangeDao.createIfNotExists(new WorkRange(7f, 75f, 79f));
                        workRangeDao.createIfNotExists(new WorkRange(8f, 80f, 84f));
                        workRangeDao.createIfNotExists(new WorkRange(9f, 85f, 89f));
                        workRangeDao.createIfNotExists(new WorkRange(10f, 90f, 100f));
                        return null;
                    }
                });

                // The first band is 0 to 9999, then come 5000-wide bands, each with a multiplier
                // 0.2 higher. The last band is open up to Integer.MAX_VALUE. For example, 12000
                // falls in 10000 to 14999 and maps to 1.4.
                bmrMultiplierMappingDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        bmrMultiplierMappingDao.createIfNotExists(new BmrMultiplierMapping(1.2f, 0, 9999));
                        bmrMultiplierMappingDao.createIfNotExists(new BmrMultiplierMapping(1.4f, 10000, 14999));
                        bmrMultiplierMappingDao.createIfNotExists(new BmrMultiplierMapping(1.6f, 15000, 19999));
                        bmrMultiplierMappingDao.createIfNotExists(new BmrMultiplierMapping(1.8f, 20000, 24999));
                        bmrMultiplierMappingDao.createIfNotExists(new BmrMultiplierMapping(2.0f, 25000, Integer.MAX_VALUE));
                        return null;
                    }
                });

                // This is set only on the seeding run; later runs leave the stored value as it is.
                preferences.restFactor().put(-20.0f);
            }
        } catch (SQLException e) {
            // A failing DAO lookup, query or batch stops seeding at that point and is only logged,
            // so execution still reaches the parent's onRun.
            Log.e("Initialize Database", "Could not create DAO IntensityModifiers or maxWorkPercentageDao or workRangeDao", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }

        super.onRun();
    }
}
