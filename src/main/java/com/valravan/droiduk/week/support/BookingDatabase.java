/*
 * Stores and reads class, workout and virtual-class bookings through three ORMLite DAOs that share
 * one database helper. Each method catches its own SQL errors, prints the stack trace and reports
 * failure through its return value: null for lookups, 0 for deletes, false for saves. The
 * preference and DAO fields must be assigned before any method runs; BookingDatabase_ does this
 * when it is built.
 */
package com.valravan.droiduk.week.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;

@EBean
public class BookingDatabase implements BookingInterface {

    @Pref
    ValraVanPreferences_ preferences;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ClassBooking, Integer> classBookingDao;

    @OrmLiteDao(helper =DatabaseHelper.class )
    Dao<WorkoutBooking, Integer> workoutBookingDao;

    @OrmLiteDao(helper =DatabaseHelper.class )
    Dao<VirtualClassBooking, Integer> virtualClassBookingDao;

    @Override
    public List<ClassBooking> getClassBookings() {
        List<ClassBooking> list = null;
        try {
            // The join against dayevent keeps only bookings tied to a day event that is neither
            // suggested nor deleted; a booking linked to two such events comes back twice.
            String query= "SELECT classbooking.* " +
                    "FROM classbooking, dayevent " +
                    "WHERE dayevent.classBooking_id = classbooking._id " +
                    "AND dayevent.suggested = 0 " +
                    "AND dayevent.isDeleted = 0";
            list = new ArrayList<ClassBooking>();
            // Each row is mapped with the DAO's raw row mapper, which builds ClassBooking objects
            // from the selected columns.
            for (ClassBooking booking : classBookingDao.queryRaw(query, classBookingDao.getRawRowMapper()) ) {
                list.add(booking);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one during iteration, yields null rather than a partial list;
            // no matches yields an empty list.
            list = null;
        }

        return list;
    }

    @Override
    public List<WorkoutBooking> getWorkoutBookings() {
        List<WorkoutBooking> list = null;
        try {
            // Returns every workout booking unfiltered; on failure the list stays null.
            list = workoutBookingDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public List<VirtualClassBooking> getVirtualClassBookings() {
        List<VirtualClassBooking> list = null;
        try {
            list = virtualClassBookingDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public ClassBooking getClassBooking(String fitnessClassId,
                                        long timeslotMillis) {
        try {

            QueryBuilder<ClassBooking, Integer> queryBuilder = classBookingDao.queryBuilder();
            DateTime timeSlot = new DateTime(timeslotMillis);
            // The slot is matched by exact string equality against classStartTimeUtc, so the
            // string produced here must use the same format as the stored column.
            String timeStart = ValraVanHelpers.parseDateToString(timeSlot);

			/*
			 * Prepare our SELECT WHERE clause!
			 */
            queryBuilder.where().eq("classStartTimeUtc", timeStart).and().eq("fitnessClassId", fitnessClassId);
            PreparedQuery<ClassBooking> preparedQuery = queryBuilder.prepare();

            List<ClassBooking> classes = classBookingDao.query(preparedQuery);
            // Only the first match is returned when several bookings share the class and start
            // time; no match, or an SQL error, gives null.
            if (classes.size() > 0) {
                return classes.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int delete(ClassBooking classBooking) {
        int result = 0;
        try {
            // Number of rows ORMLite removed, so 0 both when nothing matched and when the delete
            // threw.
            result = classBookingDao.delete(classBooking);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    @Override
    public boolean save(ClassBooking classBooking) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            // createOrUpdate inserts when the id is unset or not yet stored and updates otherwise;
            // true means either happened, false means no row changed or an SQL error occurred.
            status = classBookingDao.createOrUpdate(classBooking);
            if (status.isCreated() || status.isUpdated()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int delete(WorkoutBooking workoutBooking) {
        int result = 0;
        try {
            result = workoutBookingDao.delete(workoutBooking);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    @Override
    public boolean save(WorkoutBooking workoutBooking) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            // Same contract as the class booking save, on the workout table.
            status = workoutBookingDao.createOrUpdate(workoutBooking);
            if (status.isCreated() || status.isUpdated()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean save(VirtualClassBooking virtualClassBooking) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            status = virtualClassBookingDao.createOrUpdate(virtualClassBooking);
            if (status.isCreated() || status.isUpdated()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int delete(VirtualClassBooking virtualClassBooking) {
        int result = 0;
        try {
            // Same 0-on-failure rule as the class booking delete.
            result = virtualClassBookingDao.delete(virtualClassBooking);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

}
