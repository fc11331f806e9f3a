/*
 * Reads the stored user fitness profile through an OrmLite DAO that the subclass assigns.
 */
package com.valravan.droiduk.support.beans;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.j256.ormlite.dao.Dao;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class UserDataBean {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<CustomFitProfile, Integer> customFitProfileDao;

    /**
     * Returns the first CustomFitProfile row with no filter or ordering, so when several rows
     * exist the database's default order decides which one comes back. An empty table, or any
     * exception such as one from an unset DAO, yields null.
     */
    public CustomFitProfile getProfile() {
        try {
            return customFitProfileDao.queryBuilder().queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
