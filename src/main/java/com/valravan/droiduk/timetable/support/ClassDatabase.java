package com.valravan.droiduk.timetable.support;

import android.content.Context;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.FitnessClass;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;

/**
 * Public database operations that can be used to retrieve and process fitness
 * class data.
 * 
 */
@EBean
public class ClassDatabase {
    /**
     * Filled in by the generated subclass before any query runs.
     */
    @RootContext
    Context mContext;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<FitnessClass, Integer> dao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ClassType, Integer> classtypeDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Club, Integer> clubDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ClassTypeCategory, Integer> categoryDao;

    /**
     * Get an existing FitnessClass item from the database.
     * 
     * @param tag
     *            The tag of the FitnessClass item requested
     * @return The FitnessClass requested or null if the FitnessClass is not
     *         found
     */
    public FitnessClass get(String tag) {
        // Stays null when the tag is null or empty, when nothing matches, or when the query fails.
        FitnessClass fc = null;
        try {
            // A null or empty tag skips the query entirely.
            if (tag != null && !tag.isEmpty()) {
                QueryBuilder<FitnessClass, Integer> queryBuilder = dao
                        .queryBuilder();
                Where<FitnessClass, Integer> where = queryBuilder.where();
                where.eq("_id", tag);
                List<FitnessClass> results = process(queryBuilder.query());
                // Only the first match is returned; any further rows with the same _id are
                // ignored.
                if (results.size() > 0)
                    fc = results.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fc;
    }

    /**
     * Get a list of all scheduled FitnessClass items for a specific ClassType.
     * 
     * @param classType
     *            The ClassType to retrieve FitnessClass items for.
     * @return A list containing the FitnessClass items that match the
     *         ClassType.
     */
    public List<FitnessClass> get(ClassType classType) {
        // Returns null, not an empty list, if the query throws.
        List<FitnessClass> results = null;

        try {
            List<FitnessClass> classes = dao.queryBuilder().where()
                    .in("classTypeTag", classType.getTag()).query();

            results = process(classes);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Find a list of FitnessClass items that match a specific day, and is also
     * located at a specific club.
     * 
     * @param day
     *            The day of the week
     * @param clubtags
     *            A set of club tags to include in the search.
     * @return The list of FitnessClass items that match the search criteria.
     */
    public List<FitnessClass> find(int day, Set<String> clubtags) {
        // Rows come back sorted by start minute, with ties broken by the shorter duration first.
        // Returns null on a query error.
        List<FitnessClass> results = null;
        try {
            List<FitnessClass> classes = dao.queryBuilder()
                    .orderBy("startTimeMinutes", true)
                    .orderBy("durationMinutes", true).where()
                    .in("clubTag", clubtags).and().eq("dayOfWeek", day)
                    .query();

            results = process(classes);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Find a list of FitnessClass items on any day at the given clubs.
     * 
     * @param clubtags
     *            A set of club tags to include in the search.
     * @return The list of FitnessClass items that match the search criteria.
     */
    public List<FitnessClass> findAll(Set<String> clubtags) {
        List<FitnessClass> results = null;
        try {
            // Same ordering as find(day, clubtags), but with no day filter, so one club's whole
            // week comes back in time order.
            List<FitnessClass> classes = dao.queryBuilder()
                    .orderBy("startTimeMinutes", true)
                    .orderBy("durationMinutes", true).where()
                    .in("clubTag", clubtags).query();

            results = process(classes);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Get the total number of FitnessClass entries currently in the database.
     * 
     * @return The count of FitnessClass items in the database.
     */
    public long getCount() {
        // Returns 0 both for an empty table and for a failed count.
        long count = 0;
        try {
            QueryBuilder<FitnessClass, Integer> queryBuilder = dao
                    .queryBuilder();

            count = queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Checks if a particular class is scheduled on a specific day and time.
     * 
     * @param classClassTypeTag
     *            The ClassTypeTag for the class you would like to check.
     * @param timeslot
     *            A Joda DateTime object containing the time slot you want to
     *            check.
     * @return A FitnessClass object if it is scheduled, or null if not.
     */
    public FitnessClass findByTimeslot(String classClassTypeTag,
            DateTime timeslot) {
        FitnessClass fc = null;
        try {

            // Only the day and the minute of day are matched; the date part of timeslot is
            // ignored.
            int startTimeMinutes = timeslot.getMinuteOfDay();
            // Joda numbers days 1 (Monday) to 7 (Sunday). Taking it mod 7 turns Sunday into 0 and
            // leaves Monday to Saturday as 1 to 6, which is the scheme the dayOfWeek column is
            // queried with.
            int dayOfWeek = timeslot.getDayOfWeek() % 7;
            QueryBuilder<FitnessClass, Integer> queryBuilder = dao
                    .queryBuilder();

            fc = queryBuilder.where().eq("classTypeTag", classClassTypeTag)
                    .and().eq("dayOfWeek", dayOfWeek).and()
                    .eq("startTimeMinutes", startTimeMinutes).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fc;

    }

    /**
     * Find a list of FitnessClass items that match a specific day, is also
     * located at a specific club, and is one of the specific class types.
     * 
     * @param day
     *            The day of the week
     * @param clubtags
     *            A set of club tags to include in the search.
     * @param classtags
     *            A set of classType tags to include in the search.
     * @return The list of FitnessClass items that match the search criteria.
     */
    public List<FitnessClass> find(int day, Set<String> clubtags,
            Set<String> classtags) {
        List<FitnessClass> results = null;
        try {
            // With no club tags or no class tags, nothing can match, so an empty list is returned
            // without a query.
            if (classtags == null || classtags.size() < 1 || clubtags == null
                    || clubtags.size() < 1) {
                results = new ArrayList<FitnessClass>();
            } else {
                List<FitnessClass> classes = dao.queryBuilder()
                        .orderBy("startTimeMinutes", true)
                        .orderBy("durationMinutes", true).where()
                        .in("classTypeTag", classtags).and()
                        .in("clubTag", clubtags).and().eq("dayOfWeek", day)
                        .query();

                results = process(classes);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the other finders, a failure here also yields an empty list, never null.
            results = new ArrayList<FitnessClass>();
        }

        return results;
    }

    /**
     * Find a list of FitnessClass items that match specific filters.
     * 
     * @param day
     *            The day of the week
     * @param clubset
     *            A set of club tags to include in the search.
     * @param short_range
     *            The minimum duration in minutes, or negative for no limit.
     * @param long_range
     *            The maximum duration in minutes, or negative for no limit.
     * @param start
     *            The earliest start time in milliseconds after midnight, or
     *            negative for no limit.
     * @param end
     *            The latest end time in milliseconds after midnight, or
     *            negative for no limit.
     * @return The list of FitnessClass items that match the search criteria.
     */
    public List<FitnessClass> find(int day, Set<String> clubset,
            int short_range, int long_range, int start, int end) {
        List<FitnessClass> rt = null;
        try {
            Where<FitnessClass, Integer> where = dao.queryBuilder()
                    .orderBy("startTimeMinutes", true)
                    .orderBy("durationMinutes", true).where()
                    .in("clubTag", clubset).and().eq("dayOfWeek", day);

            // The duration range is applied only when both bounds are non-negative. One negative
            // bound turns off both.
            if (short_range >= 0 && long_range >= 0) {
                where.and().le("durationMinutes", long_range);
                where.and().ge("durationMinutes", short_range);
            }

            // start is in milliseconds but the column is in minutes. Adding it to midnight in UTC
            // and reading the minute of day converts it; for example, 34,200,000 ms gives 570,
            // which is 09:30.
            if (start > -1) {
                DateTime date = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay()
                        .withFieldAdded(DurationFieldType.millis(), start);
                where.and().ge("startTimeMinutes", date.getMinuteOfDay());
            }

            List<FitnessClass> results = where.query();
            // The end bound is checked in memory after the query, because it depends on start plus
            // duration rather than on a single column.
            rt = process(results, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rt;
    }

    /**
     * Processes a list of FitnessClass items and keeps only those that finish
     * by the given end time.
     * 
     * @param results
     *            List of FitnessClass items to process.
     * @param end
     *            The latest end time in milliseconds after midnight, or
     *            negative for no limit.
     * @return The processed list of FitnessClass items.
     */
    public List<FitnessClass> process(List<FitnessClass> results, int end) {
        // Runs the club and class type binding first, so the returned list is never null.
        results = process(results);
        if (end >= 0) {
            List<FitnessClass> filteredResults = new ArrayList<FitnessClass>();
            // Converts end from milliseconds to minute of day. For example, 64,800,000 ms gives
            // 1080, which is 18:00.
            DateTime date = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay()
                    .withFieldAdded(DurationFieldType.millis(), end);
            for (FitnessClass fc : results) {
                // A class is kept only if it has finished by the end minute. A start of 1020 with
                // a duration of 45 gives 1065, which is within 1080 and so is kept.
                if (fc.getStartTimeMinutes() + fc.getDurationMinutes() <= date
                        .getMinuteOfDay()) {
                    filteredResults.add(fc);
                }
            }

            results = filteredResults;
        }
        return results;
    }

    /**
     * Process the raw list of class information and match it up to class
     * type items and club items.
     * 
     * @param results
     *            The list of FitnessClass items to process.
     * @return The processed list of FitnessClass items.
     */
    public List<FitnessClass> process(List<FitnessClass> results) {
        // Null or empty input gives a new empty list, so callers never receive null from this
        // method.
        if (results == null || results.size() == 0) {
            return new ArrayList<FitnessClass>();
        }

        try {
            // clubTags/clubs and typeTags/types are parallel lists: index i of the tag list always
            // names the entry at index i of the object list.
            final List<String> clubTags = new ArrayList<String>();
            final List<Club> clubs = new ArrayList<Club>();
            final List<String> typeTags = new ArrayList<String>();
            final List<ClassType> types = new ArrayList<ClassType>();
            if (results.size() > 0) {
                classtypeDao.callBatchTasks(
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                for (FitnessClass fc : results) {

                                    Club club = null;
                                    if (clubTags.contains(fc.getClubTag())) {
                                        club = clubs.get(clubTags.indexOf(fc
                                                .getClubTag()));
                                    } else {

                                        QueryBuilder<Club, Integer> clubQB = clubDao
                                                .queryBuilder();
                                        Where<Club, Integer> clubWhere = clubQB
                                                .where();
                                        clubWhere.eq("clubTag", fc.getClubTag());
                                        club = clubQB.queryForFirst();
                                        clubTags.add(club.getTag());
                                        clubs.add(club);

                                    }
                                    fc.setClub(club);

                                    ClassType type = null;
                                    if (typeTags.contains(fc.getClassTypeTag())) {
                                        type = types.get(typeTags.indexOf(fc
                                                .getClassTypeTag()));
                                    } else {

                                        QueryBuilder<ClassType, Integer> classtypeQB = classtypeDao
                                                .queryBuilder();
                                        Where<ClassType, Integer> classtypeWhere = classtypeQB
                                                .where();
                                        classtypeWhere.eq("tag",
                                                fc.getClassTypeTag());
                                        type = classtypeQB.queryForFirst();
                                        typeTags.add(type.getTag());
                                        types.add(type);

                                    }
                                    fc.setClassType(type);

                                }

                                return null;
                            }
                        });

            }
        } catch (final Exception e1) {
            // A failure during binding is only logged; the input list is still returned unchanged.
            e1.printStackTrace();
        }

        return results;
    }
}
