/*
 * Reads exercises, equipment types and system label codes through ORMLite DAOs and shapes the
 * results with the user's stored preferences. Sort order comes from the exerciseSortType
 * preference: A to Z compares names case-insensitively, and any other value lists the most
 * recently modified first. findByPreferences combines a SQL query on exercise type and skill level
 * with an in-memory pass on training style and muscle groups. It also posts an analytics event for
 * each active filter. Query failures are printed and turned into empty lists, null or zero instead
 * of being thrown.
 */
package com.valravan.droiduk.exercise.support;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.containers.SortByEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.springframework.util.StringUtils;

@EBean
public class ExerciseDatabase implements ExerciseDatabaseInterface {

    /**
     * Supplies the sort order and filter settings, which are read fresh on every query call.
     */
    @Pref
    ValraVanPreferences_ preferences;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<Exercise, Integer> dao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<SystemCode, Integer> codeDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<EquipmentType, Integer> equipmentDao;

    /*============================================
    = Exercise SQL Access                        =
    ============================================*/

    public List<Exercise> findAllByName() {

        List<Exercise> list;

        try {
            // SORT_BY_A_TO_Z uses a raw ORDER BY so that the NOCASE collation applies. Otherwise
            // orderBy with false sorts lastModifiedDateForSorting in descending order. An empty
            // list is returned if the query throws.
            if (preferences.exerciseSortType().get() == SortByEvent.SORT_BY_A_TO_Z) {
                list = dao.queryBuilder().orderByRaw("name COLLATE NOCASE").query();
            } else {
                list = dao.queryBuilder().orderBy("lastModifiedDateForSorting", false).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<Exercise>();
        }

        return list;
    }

    public Exercise get(String tag) {
        Exercise ex;

        try {
            // Returns the first exercise whose tag matches, or null when none matches or the query
            // throws.
            ex = dao.queryBuilder().where().eq("tag", tag).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            ex = null;
        }

        return ex;
    }

    public List<Exercise> findAllByName(Set<String> tagWhitelist) {

        List<Exercise> list = null;

        try {
            // A null or empty whitelist yields an empty list without querying, not every exercise.
            // Otherwise the same sort rule as the no-argument findAllByName applies.
            if (tagWhitelist != null && tagWhitelist.size() > 0) {
                if (preferences.exerciseSortType().get() == SortByEvent.SORT_BY_A_TO_Z) {
                    list = dao.queryBuilder().orderByRaw("name COLLATE NOCASE").where().in("tag", tagWhitelist).query();
                } else {
                    list = dao.queryBuilder().orderBy("lastModifiedDateForSorting", false).where().in("tag", tagWhitelist).query();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<Exercise>();
        }

        return list;
    }

    public long getExerciseListCount() {

        long count = 0;

        try {
            // Any exception, not only SQLException, is printed and reported as a count of 0.
            count = dao.countOf();
        } catch (Exception er) {
            er.printStackTrace();
        }

        return count;
    }

    public List<EquipmentType> findEquipment(Set<String> tags) {
        List<EquipmentType> eqt = null;

        try {
            // Matches equipment whose typeTag is in the given tags, sorted by name
            // case-insensitively. Returns null, not an empty list, if the query throws.
            eqt = equipmentDao.queryBuilder().orderByRaw("name COLLATE NOCASE").where().in("typeTag", tags).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return eqt;
    }

    public List<Exercise> findByPreferences() {

        // Grab the set from the preference
        Set<String> typeTagWhitelist = StringUtils.commaDelimitedListToSet(preferences.filteredExerciseType().get());
        // Each preference holds a comma-delimited list of tags, and an empty set switches that
        // filter off.
        Set<String> muscleTagWhitelist = StringUtils.commaDelimitedListToSet(preferences.filteredExerciseMuscle().get());
        Set<String> trainingTypeWhitelist = StringUtils.commaDelimitedListToSet(preferences.filteredExerciseTrainingType().get());

        // A range covering at least 1 to 10 counts as no skill filter. A narrower range, such as 3
        // to 7, limits skillLevel in the SQL query.
        int min = preferences.filteredExerciseMinRange().get();
        int max = preferences.filteredExerciseMaxRange().get();

        // Analytics
        ValraVanApplication app = ValraVanApplication.getInstance();

        // One analytics event is posted for each active whitelist before any query runs, so the
        // filter is recorded even if the query later fails.
        if (typeTagWhitelist.size() > 0) {
            EventBus.getDefault().post(new AnalyticsEvent(app.getResources().getString(R.string.ga_screen_exercises),
                    app.getResources().getString(R.string.ga_action_exercise_filter_exercise_type)));
        }
        if (muscleTagWhitelist.size() > 0) {
            EventBus.getDefault().post(new AnalyticsEvent(app.getResources().getString(R.string.ga_screen_exercises),
                    app.getResources().getString(R.string.ga_action_exercise_filter_muscle_group)));
        }
        if (trainingTypeWhitelist.size() > 0) {
            EventBus.getDefault().post(new AnalyticsEvent(app.getResources().getString(R.string.ga_screen_exercises),
                    app.getResources().getString(R.string.ga_action_exercise_filter_training_type)));
        }

        List<Exercise> list = null;
        List<Exercise> temp = new ArrayList<Exercise>();

        try {

            //-- Setup base query sort
            QueryBuilder<Exercise, Integer> queryBuilder;
            if (preferences.exerciseSortType().get() == SortByEvent.SORT_BY_A_TO_Z) {
                queryBuilder = dao.queryBuilder().orderByRaw("name COLLATE NOCASE");
            } else {
                queryBuilder = dao.queryBuilder().orderBy("lastModifiedDateForSorting", false);
            }

            // Only exercises with a name
            Where<Exercise, Integer> where = queryBuilder
                    .where()
                    .ne("name", "");

            // With no type tags and the full range, nothing is added beyond the name check. With
            // type tags {"2"} and range 3 to 7, the query adds exerciseType IN {"2"} and 3 <=
            // skillLevel <= 7. Type tags alone add only the IN clause, and a narrowed range alone
            // adds only the skill bounds.
            if ((!(typeTagWhitelist != null && typeTagWhitelist.size() > 0)) && (min <= 1 && max >= 10)) {
                // Neither type nor skill level filter is active
            } else {
                if (typeTagWhitelist != null && typeTagWhitelist.size() > 0 && !(min <= 1 && max >= 10)) {
                    // Both filters active
                    where
                            .and().in("exerciseType", typeTagWhitelist)
                            .and().ge("skillLevel", min)
                            .and().le("skillLevel", max);
                } else if (typeTagWhitelist != null && typeTagWhitelist.size() > 0) {
                    where.and().in("exerciseType", typeTagWhitelist);
                } else {
                    where
                            .and().ge("skillLevel", min)
                            .and().le("skillLevel", max);
                }
            }

            list = where.query();

            // An empty result is returned at once, skipping the in-memory filters below.
            if (list.size() == 0){
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // In case the rather long SQL query breaks, then we've got a set we can work with
        if (list == null) {
            // If the query threw, list is still null and falls back to every exercise in sort
            // order. That drops the name, type and skill conditions, but the training and muscle
            // filters below still apply.
            list = findAllByName();
        }

        // Now we need to filter the exercise list according to the training type and muscle tag whitelists
        for (Exercise e : list) {
            // Each flag starts false and becomes true when its whitelist is empty. An exercise is
            // kept only when both flags are true.
            boolean trainingOk = false;
            boolean muscleOk = false;

            // Testing training type
            if (trainingTypeWhitelist != null && trainingTypeWhitelist.size() >= 1) {
                if (trainingTypeWhitelist.size() > 0 && e.getTrainingStyles() != null) {
                    // Training styles are ints while the whitelist holds strings, so each style is
                    // turned into text before intersecting. For example, styles [1, 4] with
                    // whitelist {"4"} leave ["4"] and pass. Null styles leave trainingOk false.
                    List<String> trainingInts = new ArrayList<String>();

                    for (int x : e.getTrainingStyles()) {
                        trainingInts.add(x + "");
                    }

                    trainingInts.retainAll(trainingTypeWhitelist);
                    if (trainingInts.size() > 0) {
                        trainingOk = true;
                    } else {
                        trainingOk = false;
                    }
                }
            } else {
                trainingOk = true;
            }

            // Testing muscle groups
            if (muscleTagWhitelist != null && muscleTagWhitelist.size() >= 1) {
                if (muscleTagWhitelist.size() > 0) {
                    // An exercise passes on a primary muscle match, otherwise on a secondary one.
                    // retainAll runs on copies of the lists these getters return.
                    List<String> matches = e.getPrimaryMuscleGroupTags() == null ? null : new ArrayList<String>(e.getPrimaryMuscleGroupTags());
                    List<String> secondary = e.getSecondaryMuscleGroupTags() == null ? null : new ArrayList<String>(e.getSecondaryMuscleGroupTags());

                    // Example: with whitelist {"chest"}, primary ["triceps"] and secondary
                    // ["chest"], the primary list keeps nothing. The secondary list is then
                    // checked, keeps ["chest"], and the exercise passes. A null list never
                    // matches.
                    if (matches != null) {
                        matches.retainAll(muscleTagWhitelist);
                        if (matches.size() > 0) {
                            muscleOk = true;
                        } else {
                            muscleOk = false;
                        }
                    }

                    if (!muscleOk && secondary != null) {
                        secondary.retainAll(muscleTagWhitelist);
                        if (secondary.size() > 0) {
                            muscleOk = true;
                        } else {
                            muscleOk = false;
                        }
                    }
                }
            } else {
                muscleOk = true;
            }

            if (muscleOk && trainingOk) {
                temp.add(e);
            }
        }

        // Returns the filtered copy, leaving list itself unchanged.
        return temp;
    }


    /*============================================
    = Label Stuff                                =
    ============================================*/

    @Override
    public SystemCode getLabel(String type, int value) {
        SystemCode code;

        try {
            // Finds the code matching both the given type and value, or returns null when none
            // matches or the query throws.
            code = codeDao.queryBuilder().where().eq("type", type).and().eq("value", value).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            code = null;
        }

        return code;
    }
}
