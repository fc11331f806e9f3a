package com.valravan.droiduk.support.beans;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * Looks up stored muscle groups by tag.
 */
@EBean
public class MuscleDataBean {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<MuscleGroup, Integer> dao;

    /**
     * Returns the muscle groups whose tag is in tags, or an empty list after a query error.
     */
    public List<MuscleGroup> findAll(List<String> tags) {
        List<MuscleGroup> muscles = new ArrayList<>();

        try {
            muscles = dao.queryBuilder().where().in("tag", tags).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return muscles;
    }
}
