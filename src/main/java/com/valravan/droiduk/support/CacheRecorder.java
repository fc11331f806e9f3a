/*
 * Static helpers that write and remove CacheModel rows keyed by request URL. Each call obtains the
 * shared DatabaseHelper from OpenHelperManager and releases it in a finally block, so every get is
 * matched by one release.
 */
package com.valravan.droiduk.support;

import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.springframework.http.HttpHeaders;

public class CacheRecorder {
    /**
     * Stores the response headers for a URL with an expiry one hour from now, e.g. recorded at
     * 10:00 it expires at 11:00 in milliseconds. Because the URL is the primary key, recording the
     * same URL again overwrites the earlier row. SQL and illegal-argument failures are logged here
     * and not rethrown.
     */
    public static void record(String url, HttpHeaders headers) throws SQLException {

        // The helper is acquired before the try, so the finally block releases only a helper that
        // was actually obtained.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(ValraVanApplication.getInstance(), DatabaseHelper.class);
        Dao<CacheModel, Integer> cacheDao;

        try {
            cacheDao = databaseHelper.getDao(CacheModel.class);

            CacheModel cacheModel = new CacheModel();

            cacheModel.setRequestUrl(url);
            cacheModel.seteTag(headers.getETag());

            // Adds one hour to the current time in the default time zone.
            DateTime tmpDate = DateTime.now().withFieldAdded(DurationFieldType.hours(), 1);
            cacheModel.setExpires(tmpDate.getMillis());
            cacheModel.setLastModified(headers.getLastModified());

            cacheModel.setCacheControl(headers.getCacheControl());

            cacheDao.createOrUpdate(cacheModel);
        } catch (SQLException e){
            Log.e("ClubUpdate_", "Could not create DAO cache", e);
        } catch (IllegalArgumentException e){
            Log.e("CacheRec", "IllegalArgumentException", e);
        } finally {
            // Balances the getHelper call even when the DAO lookup or the write fails.
            OpenHelperManager.releaseHelper();
        }

    }

    /**
     * Deletes every row whose requestUrl equals the given URL; any exception is logged and
     * swallowed.
     */
    public static void delete(String url) {

        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(ValraVanApplication.getInstance(), DatabaseHelper.class);
            Dao<CacheModel, Integer> cacheDao;

            cacheDao = databaseHelper.getDao(CacheModel.class);

            DeleteBuilder<CacheModel, Integer> deleteBuilder = cacheDao.deleteBuilder();
            // The column name matches the field name, since its DatabaseField annotation sets no
            // columnName.
            deleteBuilder.where().eq("requestUrl", url);
            deleteBuilder.delete();
        } catch (SQLException e){
            Log.e("CacheRecDelete", "Could not create DAO cache", e);
        } catch (IllegalArgumentException e){
            Log.e("CacheRecDelete", "IllegalArgumentException", e);
        } catch (Exception e){
            Log.e("CacheRecDelete", "Exception", e);
        } finally {
            // The helper is released only if getHelper succeeded, keeping acquire and release
            // counts balanced.
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
}
