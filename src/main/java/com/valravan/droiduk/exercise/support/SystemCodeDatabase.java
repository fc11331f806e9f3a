/*
 * Looks up system codes, muscle groups and equipment types through three ORMLite DAOs. Each method
 * builds one query. On SQLException it prints the stack trace and returns null, so callers must
 * handle null as well as an empty result.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.SystemCode;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class SystemCodeDatabase implements SystemCodeFinder {

    @OrmLiteDao(helper=DatabaseHelper.class) Dao<SystemCode, Integer> codeDao;
    @OrmLiteDao(helper=DatabaseHelper.class) Dao<MuscleGroup, Integer> muscleDao;
    @OrmLiteDao(helper=DatabaseHelper.class) Dao<EquipmentType, Integer> equipmentDao;

    @Override
    public SystemCode getGoal(int value, String type) {

        SystemCode middleQuery = null;
        try {
            // Returns the first row whose value and type both match, or null when no row matches.
            middleQuery = codeDao.queryBuilder().where().eq("value", value).and().eq("type", type).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return middleQuery;
    }

    @Override
    public List<SystemCode> getGoal(Set<Integer> values, String type) {

        List<SystemCode> middleQuery = null;
        try {
            // Matches rows whose value is any member of the set and whose type matches. When
            // nothing matches, the query gives an empty list rather than null.
            middleQuery = codeDao.queryBuilder().where().in("value", values).and().eq("type", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return middleQuery;
    }

    @Override
    public List<MuscleGroup> getMuscle(List<String> muscleNames) {

        List<MuscleGroup> middleQuery = null;
        try {
            // Muscle groups are filtered on the tag column, whereas equipment types below use
            // typeTag.
            middleQuery = muscleDao.queryBuilder().where().in("tag", muscleNames).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return middleQuery;
    }

    @Override
    public List<EquipmentType> getEquipmentType(List<String> typeTags) {

        List<EquipmentType> middleQuery = null;
        try {
            middleQuery = equipmentDao.queryBuilder().where().in("typeTag", typeTags).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return middleQuery;
    }

    @Override
    public List<SystemCode> findAll() {
        List<SystemCode> codes = null;
        try {
            // Loads every row of the system code table.
            codes = codeDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return codes;
    }
}
