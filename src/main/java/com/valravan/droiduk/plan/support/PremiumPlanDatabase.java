package com.valravan.droiduk.plan.support;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;

/**
 * Each plan row stores a JSON copy of the plan. Reads rebuild the plan from that JSON and then
 * copy the row id onto it.
 */
@EBean
public class PremiumPlanDatabase implements PremiumPlanDatabaseInterface {
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<PremiumPlan, Integer> premiumPlanDao;
    private ObjectMapper mapper;

    public PremiumPlanDatabase() {
        mapper = new ObjectMapper();
    }

    @Override
    public List<PremiumPlan> getMyPremiumPlans() {
        List<PremiumPlan> plans = null;
        try {
            plans = new ArrayList<>();
            // Newest creation date first, then title. A plan whose JSON fails to parse is left out
            // of the list. An SQLException makes the whole result null rather than empty.
            List<PremiumPlan> _premiumPlans = premiumPlanDao.queryBuilder().orderByRaw("creationDate DESC, title").query();
            WorkoutUtility_.getInstance_(ValraVanApplication.getInstance());
            new ValraVanPreferences_(ValraVanApplication.getInstance());
            for (PremiumPlan p : _premiumPlans) {
                PremiumPlan premiumPlan = null;
                try {
                    premiumPlan = mapper.readValue(p.getJsonRepresentation(), PremiumPlan.class);
                    // Progress is computed only on this list path. The get methods return plans
                    // without it.
                    premiumPlan.calculateProgress();
                    // The row's id is copied onto the parsed plan so later update or delete calls
                    // hit this row.
                    premiumPlan.setId(p.getId());
                    plans.add(premiumPlan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            plans = null;
        }
        return plans;
    }

    /**
     * Returns {@link PremiumPlan} matched to passed tag returns NULL if none
     */
    @Override
    public PremiumPlan get(String tag) {
        PremiumPlan plan = null;
        if (tag != null) {
            try {
                // Only the first row with the tag is read. If reading or parsing fails, every row
                // with that tag is deleted and null is returned.
                PremiumPlan p = premiumPlanDao.queryBuilder().where().eq("tag", tag).queryForFirst();
                if (p != null) {
                    plan = mapper.readValue(p.getJsonRepresentation(), PremiumPlan.class);
                    plan.setId(p.getId());
                }
            } catch (Exception e) {
                try {
                    DeleteBuilder<PremiumPlan, Integer> deleteBuilder = premiumPlanDao.deleteBuilder();
                    deleteBuilder.where().eq("tag", tag);
                    deleteBuilder.delete();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
                plan = null;
            }
        }
        return plan;
    }

    /**
     * Returns {@link PremiumPlan} matched to given premium plan id return NULL if none
     */
    @Override
    public PremiumPlan get(int premiumPlanId) {
        try {
            PremiumPlan p = premiumPlanDao.queryBuilder().where().eq("_id", premiumPlanId).queryForFirst();
            if (p != null) {
                PremiumPlan plan = mapper.readValue(p.getJsonRepresentation(), PremiumPlan.class);
                plan.setId(p.getId());
                return plan;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Given a {@link PremiumPlan} sets its last modified date to the current date and then calls {@link #createLocally(PremiumPlan)}
     *
     * @param obj to be saved to the database
     * @return the {@link PremiumPlan} returned from the database after successful creation
     */
    @Override
    public PremiumPlan create(PremiumPlan obj) {
        PremiumPlan premiumPlan = null;
        try {
            // The timestamp is set before createLocally so it is included in the stored JSON.
            obj.setLastModifiedDate(ValraVanHelpers.parseDateToString(DateTime.now()));
            premiumPlan = createLocally(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return premiumPlan;
    }

    /**
     * Given an obj constructs a json representation of it to store in the database
     * ensures all other relevant
     * properties are populated and saves it to the database
     *
     * @param obj to be saved to the database
     * @return the {@link PremiumPlan} returned from the database after successful creation
     */
    @Override
    public PremiumPlan createLocally(PremiumPlan obj) {
        PremiumPlan premiumPlan = null;
        try {
            // The JSON is written after the insert and saved with a second write, so it includes
            // the id the insert assigned. If the row already exists, the stored row, not obj, is
            // the one serialized and returned.
            premiumPlan = premiumPlanDao.createIfNotExists(obj);
            premiumPlan.setJsonRepresentation(mapper.writeValueAsString(premiumPlan));
            premiumPlanDao.update(premiumPlan);
        } catch (Exception e) {
            e.printStackTrace();
            premiumPlan = null;
        }
        return premiumPlan;
    }

    /**
     * Updates passed {@link PremiumPlan} last modified date and calls {@link #updateLocally(PremiumPlan)}
     *
     * @param obj {@link PremiumPlan}to be updated in the database
     * @return always null
     */
    @Override
    public PremiumPlan update(PremiumPlan obj) {
        try {
            obj.setLastModifiedDate(ValraVanHelpers.parseDateToString(DateTime.now()));
            updateLocally(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Constructs a json representation of {@link PremiumPlan} to be stored in the database
     *
     * @param obj to be updated in the database
     * @return the {@link PremiumPlan} returned from the database after successful update
     */
    @Override
    public PremiumPlan updateLocally(PremiumPlan obj) {
        try {
            obj.setJsonRepresentation(mapper.writeValueAsString(obj));
            // Returns null when no row was updated, for example when the id is not in the table.
            if (premiumPlanDao.update(obj) <= 0) {
                obj = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * Deletes passed {@link PremiumPlan} from the database
     *
     * @param plan {@link PremiumPlan} to be deleted
     * @return True if the premium plan was deleted else false
     */
    @Override
    public boolean delete(PremiumPlan plan) {
        boolean deleted = false;
        try {
            if (premiumPlanDao.delete(plan) > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Return all {@link Workout} mapped in all premium plans against the mapped id
     *
     * @return {@link HashMap<String, Workout>}
     */
    @Override
    public HashMap<String, Workout> getAllPlansMappedWorkout() {
        HashMap<String, Workout> mappedWorkouts = new HashMap<>();
        try {
            // If getMyPremiumPlans returns null, the loop throws and the empty map is returned.
            // Plans come newest first and putAll overwrites, so for a shared key the workout from
            // the older plan is kept.
            List<PremiumPlan> list = getMyPremiumPlans();
            for (PremiumPlan premiumPlan : list) {
                mappedWorkouts.putAll(premiumPlan.getPlannedMappedWorkouts());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mappedWorkouts;
    }

    /**
     * Stores the tag and title of the first active plan in newest-first order, or empty strings if
     * none is active. animatePlan is set to true in every case.
     */
    public void syncPremiumPlanStatus(ValraVanPreferences_ preferences) {
        String planTag = "";
        String planTitle = "";
        List<PremiumPlan> planList = getMyPremiumPlans();
        if (planList != null) {
            for (PremiumPlan plan : planList) {
                if (plan.isActive()) {
                    planTag = plan.getTag();
                    planTitle = plan.getTitle();
                    break;
                }
            }
        }
        preferences.animatePlan().put(true);
        preferences.activePlanTag().put(planTag);
        preferences.activePlanName().put(planTitle);
    }
}
