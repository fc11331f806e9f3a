package com.valravan.droiduk.plan.support;

import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.Workout;

import java.util.HashMap;
import java.util.List;

/**
 * This calss will provide a set of standard CRUD methods for PremiumPlan in the database.
 */
public interface PremiumPlanDatabaseInterface {

    /**
     * Returns {@link PremiumPlan} matched to passed tag returns NULL if none
     */
    PremiumPlan get(String tag);

    /**
     * Returns {@link PremiumPlan} matched to given premium plan id return NULL if none
     */
    PremiumPlan get(int premiumPlanId);

    /**
     * Given a {@link PremiumPlan} sets its last modified date to the current date and then calls {@link #createLocally(PremiumPlan)}
     * @param object to be saved to the database
     * @return the {@link PremiumPlan} returned from the database after successful creation
     */
    PremiumPlan create(PremiumPlan object);

    /**
     * Given an object constructs a json representation of it to store in the database
     * ensures all other relevant
     * properties are populated and saves it to the database
     *
     * @param object to be saved to the database
     * @return the {@link PremiumPlan} returned from the database after successful creation
     */
    PremiumPlan createLocally(PremiumPlan object);

    /**
     * Updates passed {@link PremiumPlan} last modified date and calls {@link #updateLocally(PremiumPlan)}
     * @param object {@link PremiumPlan}to be updated in the database
     * @return {@link PremiumPlan} returned from the database after successful update
     */
    PremiumPlan update(PremiumPlan object);

    /**
     * Constructs a json representation of {@link PremiumPlan} to be stored in the database
     * @param object      to be updated in the database
     * @return the {@link PremiumPlan} returned from the database after successful update
     */
    PremiumPlan updateLocally(PremiumPlan object);

    /**
     * Deletes passed {@link PremiumPlan} from the database
     *
     * @param object {@link PremiumPlan} to be deleted
     * @return True if the premium plan was deleted else false
     */
    boolean delete(PremiumPlan object);

    /**
     * Returns all {@link PremiumPlan} in the database, newest creation date first, then by title
     */
    List<PremiumPlan> getMyPremiumPlans();

    /**
     * Return all {@link Workout} mapped in all premium plans against the mapped id
     *
     * @return {@link HashMap<String,Workout>}
     */
    HashMap<String, Workout> getAllPlansMappedWorkout();

}
